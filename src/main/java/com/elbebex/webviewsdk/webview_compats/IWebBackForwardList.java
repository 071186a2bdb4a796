package com.elbebex.webviewsdk.webview_compats;

/**
 * A web view's back/forward history.
 */
public interface IWebBackForwardList {
    int getCurrentIndex();

    IWebHistoryItem getCurrentItem();

    IWebHistoryItem getItemAtIndex(int index);

    int getSize();
}
