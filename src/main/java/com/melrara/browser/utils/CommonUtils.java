package com.melrara.browser.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.belvodor.app.ContextHolder;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.framework.util.FormatUtils;

import java.util.Locale;

public final class CommonUtils {

    public enum Country {
        CN, OTHER
    }

    /**
     * Whether this process is the app's main one, whose name is the package name.
     */
    public static boolean isMainProcess(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    name = info.processName;
                }
            }
        }
        return TextUtils.equals(name, context.getPackageName());
    }

    /**
     * The user's region as a lower-case ISO code ("us", "cn", "in", ...): the SIM's country, else
     * the locale's.
     */
    public static String getRegionCode() {
        TelephonyManager tm = (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code.toLowerCase(Locale.US);
    }

    public static Country getCountry() {
        return "cn".equals(getRegionCode()) ? Country.CN : Country.OTHER;
    }

    /**
     * Whether pages load their images now: image mode 0 always, 1 only on Wi-Fi, 2 never.
     */
    public static boolean isLoadImageEnabled() {
        int mode = UserSettings.getInstance().getBlockImages();
        return mode == 0 || mode == 1 && NetworkUtils.getNetworkType() == 1;
    }

    /**
     * Starts the app again from its launcher activity, closing the activities open now.
     */
    public static void restartApp() {
        Context context = ContextHolder.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Gives a shown dialog nine tenths of the screen's width.
     */
    public static void setDialogLayout(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            int width = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            window.setLayout(width * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Lets the user pick an app to share the text with.
     */
    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, subject);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * A byte count as {number, unit}, e.g. {"1.50", "KB"}.
     */
    public static String[] formatFileSize(long bytes) {
        return FormatUtils.formatSize(bytes).split(" ");
    }
}
