package com.melrara.browser.activity.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout of the tab list.
 */
public class TabListLinearLayoutManger extends LinearLayoutManager {
    public TabListLinearLayoutManger(Context context) {
        super(context, VERTICAL, false);
    }
}
