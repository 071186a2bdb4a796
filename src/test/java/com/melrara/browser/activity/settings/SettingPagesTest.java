package com.melrara.browser.activity.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.belvodor.app.ContextHolder;
import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.framework.download.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings pages that SettingActivity shows as pages "2" and "3". */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class SettingPagesTest {
    private Application app;
    private UserSettings settings;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = app;
        settings = UserSettings.initInstance(app);
    }

    private void show(Fragment page) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    private static void tap(Fragment page, int row) {
        page.getView().findViewById(row).findViewById(R.id.rootLayout).performClick();
    }

    @Test
    public void thePopUpAndOtherAppSwitchesStoreTheirFlagsInverted() {
        PrivacySettingFragment page = new PrivacySettingFragment();
        show(page);
        tap(page, R.id.disable_popwin);
        tap(page, R.id.external_app);
        tap(page, R.id.dnt_setting);

        assertTrue(settings.isNewWindows());
        assertFalse(settings.isExternalApp());
        assertTrue(settings.isDoNotTrack());
    }

    @Test
    public void theWifiOnlySwitchIsTheFlagDownloadsAskFor() {
        DownloadSettingFragment page = new DownloadSettingFragment();
        show(page);
        assertTrue(PrefsHelper.getBoolean(app, "WIFI_REQUIRED", true));
        tap(page, R.id.wifi_download);

        assertFalse(PrefsHelper.getBoolean(app, "WIFI_REQUIRED", true));
    }
}
