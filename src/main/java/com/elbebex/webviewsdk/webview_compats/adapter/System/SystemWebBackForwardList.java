/*
 * Presents a framework WebBackForwardList as IWebBackForwardList, forwarding index and size
 * queries and wrapping history entries in SystemWebHistoryItem.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.WebBackForwardList;

import com.elbebex.webviewsdk.webview_compats.IWebBackForwardList;
import com.elbebex.webviewsdk.webview_compats.IWebHistoryItem;

public class SystemWebBackForwardList implements IWebBackForwardList {

    private WebBackForwardList mList;

    public SystemWebBackForwardList(WebBackForwardList list) {
        this.mList = list;
    }

    @Override
    public int getCurrentIndex() {
        return this.mList.getCurrentIndex();
    }

    @Override
    public IWebHistoryItem getCurrentItem() {
        // A new wrapper is created on every call, so two calls for the same entry return different
        // objects; for an empty list the framework returns null, and that null is passed into the
        // wrapper.
        return new SystemWebHistoryItem(this.mList.getCurrentItem());
    }

    @Override
    public IWebHistoryItem getItemAtIndex(int index) {
        return new SystemWebHistoryItem(this.mList.getItemAtIndex(index));
    }

    @Override
    public int getSize() {
        return this.mList.getSize();
    }
}
