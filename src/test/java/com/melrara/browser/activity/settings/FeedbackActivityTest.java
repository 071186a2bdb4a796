package com.melrara.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.melrara.browser.R;
import com.melrara.standin.FeedbackEndpoint;
import com.melrara.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void server() throws IOException {
        StandInServer.shared();
    }

    /** Taps the confirm button that TitleBarView builds in code, with no id: its last frame. */
    private static void confirm(View titleBar) {
        ViewGroup bar = (ViewGroup) titleBar;
        for (int i = bar.getChildCount() - 1; i >= 0; i--) {
            if (bar.getChildAt(i) instanceof FrameLayout) {
                bar.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void feedbackSentReachesTheServerWithItsFieldsAndTheResultIsShown() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)).setup().get();
        // a message of spaces leaves the confirm button off
        int before = FeedbackEndpoint.FEEDBACK.size();
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("   ");
        confirm(activity.findViewById(R.id.tbv_feedback));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, FeedbackEndpoint.FEEDBACK.size());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.feedback_content)).setText("  Pages load slowly  ");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("ada@example.test");
        confirm(activity.findViewById(R.id.tbv_feedback));
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Map<String, String> sent = FeedbackEndpoint.FEEDBACK.get(FeedbackEndpoint.FEEDBACK.size() - 1);
        assertEquals("Pages load slowly", sent.get("content"));
        assertEquals("ada@example.test", sent.get("contact"));
        assertEquals("1", sent.get("feedbackType"));
        assertEquals(activity.getString(R.string.feedback_send_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
