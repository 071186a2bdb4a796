package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.JsPromptResult;

import com.elbebex.webviewsdk.webview_compats.IJsPromptResult;

/**
 * Adapts a platform JsPromptResult to IJsPromptResult.
 */
public class SystemJsPromptResult extends SystemJsResult implements IJsPromptResult {

    public SystemJsPromptResult(JsPromptResult result) {
        super(result);
    }
}
