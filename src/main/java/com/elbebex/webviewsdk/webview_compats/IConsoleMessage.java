package com.elbebex.webviewsdk.webview_compats;

/**
 * A message that a page wrote to the JavaScript console.
 */
public interface IConsoleMessage {

    enum MessageLevel {TIP, LOG, WARNING, ERROR, DEBUG}

    int lineNumber();

    String message();

    MessageLevel messageLevel();

    String sourceId();
}
