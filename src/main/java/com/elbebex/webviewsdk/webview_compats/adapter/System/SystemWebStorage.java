package com.elbebex.webviewsdk.webview_compats.adapter.System;

import com.elbebex.webviewsdk.webview_compats.IWebStorage;

/**
 * The platform's web storage as IWebStorage.
 */
public class SystemWebStorage implements IWebStorage {
}
