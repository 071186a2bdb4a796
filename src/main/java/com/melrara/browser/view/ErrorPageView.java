package com.melrara.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.melrara.browser.R;

/**
 * Shown by MixedWebView in place of a page that failed to load.
 */
public class ErrorPageView extends TextView {
    public ErrorPageView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.web_error_page_message);
        setBackgroundColor(Color.WHITE);
    }
}
