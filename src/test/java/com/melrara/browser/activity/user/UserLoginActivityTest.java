package com.melrara.browser.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belvodor.app.ContextHolder;
import com.belvodor.util.PreferenceHelper;
import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.view.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextHolder.class)
public class UserLoginActivityTest {

    @Test
    public void theSignedInProfileIsShownAndLogOutForgetsTheAccount() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.getInstance().context = app;
        UserSettings.initInstance(app);
        // What FeedLoginActivity stores from the sign-in server's answers.
        UserPrefs.setOpenId(app, "oid-1");
        PreferenceHelper.setStringValue(app, "com.hot.browser.intl_login", "nickName", "Ada Reader");
        PreferenceHelper.setStringValue(app, "com.hot.browser.intl_login", "sex", "female");

        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(app, UserLoginActivity.class)).setup().get();
        assertEquals("Ada Reader", ((TextView) activity.findViewById(R.id.user_nick_name_value)).getText().toString());
        assertEquals("female", ((TextView) activity.findViewById(R.id.user_gender_value)).getText().toString());

        activity.findViewById(R.id.bt_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(UserLoginActivity.class.getName());
        dialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", UserPrefs.getOpenId(app));
        assertTrue(activity.isFinishing());
    }
}
