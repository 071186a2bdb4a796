package com.melrara.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrara.browser.ChangeLanguageHelper;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.utils.EventPoster;

/**
 * When the system language changes and the app follows it (language setting 0), asks the browser
 * to restart (event 3006) so the new language applies.
 */
public final class LocaleChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())
                && UserSettings.getInstance().getLanguage() == ChangeLanguageHelper.CHANGE_LANGUAGE_DEFAULT) {
            EventPoster.postEvent(EventConstants.EVT_GLOBAL_CHANGE_LANGUAGE);
        }
    }
}
