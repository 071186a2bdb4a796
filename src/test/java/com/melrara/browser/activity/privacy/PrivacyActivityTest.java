package com.melrara.browser.activity.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.view.PassCodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @After
    public void reset() {
        GlobalConfig.reset();
    }

    private static void type(PassCodeView view, String code) {
        for (char c : code.toCharArray()) {
            view.append(String.valueOf(c));
        }
    }

    @Test
    public void aPasscodeIsCreatedThenOpensTheSpaceAndAWrongOneIsRefused() {
        Application app = RuntimeEnvironment.getApplication();

        // First visit (menu item "private mode"): the passcode is created, entered twice.
        PrivacyActivity create = Robolectric.buildActivity(PrivacyActivity.class, new Intent(app, PrivacyActivity.class)).setup().get();
        PassCodeView code = create.findViewById(R.id.pcv_password);
        type(code, "1357");
        type(code, "1357");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1357", UserSettings.getPrivacyCode());
        assertEquals("1357", GlobalConfig.currentUser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(create.isFinishing());

        GlobalConfig.reset();
        PrivacyActivity login = Robolectric.buildActivity(PrivacyActivity.class, new Intent(app, PrivacyActivity.class)).setup().get();
        code = login.findViewById(R.id.pcv_password);
        type(code, "2468");
        assertEquals(app.getString(R.string.privacy_v2_input_password_error),
                ((TextView) login.findViewById(R.id.tv_input_password_dec)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(code, "1357");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1357", GlobalConfig.currentUser);
        // back waits for the switching screen's timed close
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentByTag(SwitchPrivacyFragment.class.getSimpleName()).isVisible());
    }
}
