/*
 * Looks up a class by name at run time and calls its createWKAPI(Context, String) method with the
 * given context and id. Any failure, including an absent class or method, is only logged, so the
 * app keeps running without it.
 */
package com.melrara.browser.sdk;

import android.content.Context;

import com.melrara.framework.util.LogUtil;

import java.lang.reflect.Method;

public final class WkApiInitializer {

    public static void initWkApi(Context context, String stubSdkId) {
        try {
            Class wkClass = Class.forName("com.elbebex.conn.sdk.WkApplication");
            Method createApi = wkClass.getMethod("createWKAPI", Context.class, String.class);
            createApi.setAccessible(true);
            createApi.invoke(wkClass, context, stubSdkId);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
