package com.elbebex.webviewsdk.webview_compats;

/**
 * The user's answer to a page's JavaScript prompt.
 */
public interface IJsPromptResult extends IJsResult {
}
