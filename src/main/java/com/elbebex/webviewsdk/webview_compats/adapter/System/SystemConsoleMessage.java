/*
 * Exposes a framework ConsoleMessage through the IConsoleMessage interface by forwarding each
 * getter to the wrapped message.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.ConsoleMessage;

import com.elbebex.webviewsdk.webview_compats.IConsoleMessage;

public class SystemConsoleMessage implements IConsoleMessage {
    private ConsoleMessage mMessage;

    public SystemConsoleMessage(ConsoleMessage message) {
        this.mMessage = message;
    }

    @Override
    public int lineNumber() {
        return this.mMessage.lineNumber();
    }

    @Override
    public String message() {
        return mMessage.message();
    }

    @Override
    public MessageLevel messageLevel() {
        // Levels are matched by enum constant name, so valueOf throws IllegalArgumentException if
        // MessageLevel has no constant with the same name as the framework's level.
        return MessageLevel.valueOf(mMessage.messageLevel().name());
    }

    @Override
    public String sourceId() {
        return mMessage.sourceId();
    }
}
