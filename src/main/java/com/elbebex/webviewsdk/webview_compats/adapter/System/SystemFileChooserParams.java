/*
 * Wraps the framework's file chooser parameters as IWebChromeClient.FileChooserParams, forwarding
 * each query and createIntent to the wrapped object.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.content.Intent;
import android.webkit.WebChromeClient;

import com.elbebex.webviewsdk.webview_compats.IWebChromeClient;

public class SystemFileChooserParams extends IWebChromeClient.FileChooserParams {

    /**
     * The field and constructor are package-private, so instances are created inside this package,
     * as SystemWebChromeClient.onShowFileChooser does.
     */
    WebChromeClient.FileChooserParams mFileChooserParams;

    SystemFileChooserParams(WebChromeClient.FileChooserParams params) {
        this.mFileChooserParams = params;
    }

    @Override
    public Intent createIntent() {
        // The Intent comes from the framework, which builds it from these same parameters for
        // starting a file picker.
        return this.mFileChooserParams.createIntent();
    }

    @Override
    public String[] getAcceptTypes() {
        return this.mFileChooserParams.getAcceptTypes();
    }

    @Override
    public String getFilenameHint() {
        return this.mFileChooserParams.getFilenameHint();
    }

    @Override
    public int getMode() {
        return this.mFileChooserParams.getMode();
    }

    @Override
    public CharSequence getTitle() {
        return this.mFileChooserParams.getTitle();
    }

    @Override
    public boolean isCaptureEnabled() {
        return this.mFileChooserParams.isCaptureEnabled();
    }
}
