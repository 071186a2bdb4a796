/*
 * Turns the stored language code into a Locale and applies it. It either updates a context's
 * resources in place or, from API 24, builds a new configuration context and sets the process-wide
 * default LocaleList.
 */
package com.melrara.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.melrara.browser.prefs.UserSettings;

import java.util.Locale;

public class ChangeLanguageHelper {

    /**
     * Codes stored in UserSettings; getLanguageType always returns one of these five.
     */
    public static final int CHANGE_LANGUAGE_DEFAULT = 0;
    public static final int CHANGE_LANGUAGE_ENGLISH = 1;
    public static final int CHANGE_LANGUAGE_CHINA = 2;
    public static final int CHANGE_LANGUAGE_CHINA_TW = 3;
    public static final int CHANGE_LANGUAGE_INDONESIA = 4;

    /**
     * A stored value outside 0 to 4 falls back to English; for example, a stored 7 returns 1,
     * which maps to Locale.ENGLISH.
     */
    private static int getLanguageType() {
        UserSettings settings = UserSettings.getInstance();

        if (settings.getLanguage() == CHANGE_LANGUAGE_ENGLISH) {
            return CHANGE_LANGUAGE_ENGLISH;
        } else if (settings.getLanguage() == CHANGE_LANGUAGE_CHINA) {
            return CHANGE_LANGUAGE_CHINA;
        } else if (settings.getLanguage() == CHANGE_LANGUAGE_CHINA_TW) {
            return CHANGE_LANGUAGE_CHINA_TW;
        } else if (settings.getLanguage() == CHANGE_LANGUAGE_DEFAULT) {
            return CHANGE_LANGUAGE_DEFAULT;
        } else if (settings.getLanguage() == CHANGE_LANGUAGE_INDONESIA) {
            return CHANGE_LANGUAGE_INDONESIA;
        }
        return CHANGE_LANGUAGE_ENGLISH;
    }

    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        int lang_type = getLanguageType();
        switch (lang_type) {
            case CHANGE_LANGUAGE_CHINA:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case CHANGE_LANGUAGE_CHINA_TW:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case CHANGE_LANGUAGE_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case CHANGE_LANGUAGE_DEFAULT:
                // System resources are read instead of the app's, so the device locale is used
                // rather than a default that wrapContext may have replaced.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    locale = Resources.getSystem().getConfiguration().getLocales().get(0);
                } else {
                    locale = Locale.getDefault();
                }
                // Only the country decides: en_TW gives Traditional Chinese, fr_FR gives English,
                // and any locale with country ID gives in_ID.
                String countryCode = locale.getCountry();
                if ("CN".equals(countryCode)) {
                    locale = Locale.SIMPLIFIED_CHINESE;
                } else if ("TW".equals(countryCode)) {
                    locale = Locale.TRADITIONAL_CHINESE;
                } else if ("ID".equals(countryCode)) {
                    locale = new Locale("in", "ID");
                } else {
                    locale = Locale.ENGLISH;
                }
                break;
            case CHANGE_LANGUAGE_INDONESIA:
                locale = new Locale("in", "ID");
                break;
            // getLanguageType only returns 0 to 4, so this branch is not reached.
            default:
                locale = Locale.ENGLISH;
                break;
        }
        return locale;
    }

    /**
     * 修改app语言
     */
    public static void updateLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = getLocale();
        // setLocale needs API 17; older versions assign the public locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Writes the changed configuration back to the same Resources, so the passed context
        // itself changes language.
        context.getResources().updateConfiguration(config, dm);
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context wrapContext(Context context) {
        Resources res = context.getResources();
        Locale locale = getLocale();
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        // Also changes the process-wide default LocaleList, so later Locale.getDefault() calls
        // reflect it.
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);

        // Callers must use the returned context; BrowserApp does this by attaching it as its base.
        context = context.createConfigurationContext(configuration);
        return context;
    }
}
