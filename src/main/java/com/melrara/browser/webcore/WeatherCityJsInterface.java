/*
 * Object exposed to page JavaScript: its changedCity call opens ChangeCityActivity from the
 * context it holds. With a null context, the call does nothing.
 */
package com.melrara.browser.webcore;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.melrara.browser.activity.weather.ChangeCityActivity;

public final class WeatherCityJsInterface {
    private Context context;

    public WeatherCityJsInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public final void changedCity() {
        Context ctx = this.context;
        if (ctx != null) {
            ctx.startActivity(new Intent(ctx, ChangeCityActivity.class));
        }
    }
}
