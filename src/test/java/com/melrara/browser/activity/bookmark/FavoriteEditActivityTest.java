package com.melrara.browser.activity.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melrara.browser.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteEditActivityTest {

    @After
    public void enableClicksAgain() {
        // ButterKnife lets the next click through once the main looper has run
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FavoriteEditActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteEditActivity.class);
        intent.putExtra("title", "Old");
        intent.putExtra("url", "https://old.example/");
        intent.putExtra("pos", 2);
        return Robolectric.buildActivity(FavoriteEditActivity.class, intent).setup().get();
    }

    @Test
    public void theEditedTitleAndUrlGoBackWithTheRow() {
        FavoriteEditActivity activity = open();
        ((EditText) activity.findViewById(R.id.favorite_edit_title)).setText(" New title ");
        ((EditText) activity.findViewById(R.id.favorite_edit_url)).setText("https://new.example/");
        activity.findViewById(R.id.favorite_edit_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("New title", result.getStringExtra("title"));
        assertEquals("https://new.example/", result.getStringExtra("url"));
        assertEquals(2, result.getIntExtra("pos", -1));
    }

    @Test
    public void anAddressThatIsNoUrlIsRefused() {
        FavoriteEditActivity activity = open();
        ((EditText) activity.findViewById(R.id.favorite_edit_url)).setText("no address");
        activity.findViewById(R.id.favorite_edit_confirm).performClick();

        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        assertEquals(activity.getString(R.string.favorite_history_favorite_edit_url_input_tip),
                ShadowToast.getTextOfLatestToast());
    }
}
