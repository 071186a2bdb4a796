/*
 * Subclass of AbstractConfig whose load and update callbacks both ignore the JSON they receive, so
 * it keeps no home data state.
 */
package com.melrara.browser.config;

import android.content.Context;

import com.elbebex.core.config.AbstractConfig;

import org.json.JSONObject;

public class HomeDataConfig extends AbstractConfig {
    public HomeDataConfig(Context context) {
        super(context);
    }

    @Override
    public void onLoad(JSONObject jsonObject) {

    }

    @Override
    public void onUpdate(JSONObject jsonObject) {

    }
}
