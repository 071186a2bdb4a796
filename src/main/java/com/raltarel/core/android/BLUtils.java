package com.raltarel.core.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Collection;

public class BLUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Calls the target's public method of that name and argument count; null when that fails. */
    public static Object invokeMethod(Object target, String name, Object... args) {
        int count = args != null ? args.length : 0;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == count) {
                try {
                    return method.invoke(target, args);
                } catch (Exception e) {
                    BLLog.e(e);
                    return null;
                }
            }
        }
        BLLog.e("no method %s with %d arguments", name, count);
        return null;
    }

    /** The asset's bytes, or null when it is absent. */
    public static byte[] readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            BLFile.copy(in, out);
            return out.toByteArray();
        } catch (Exception e) {
            BLLog.e(e);
            return null;
        }
    }

    public static boolean safeStartActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            BLLog.e(e);
            return false;
        }
    }
}
