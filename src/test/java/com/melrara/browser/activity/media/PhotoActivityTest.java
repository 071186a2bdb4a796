package com.melrara.browser.activity.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.framework.download.db.DownloadTask;
import com.melrara.framework.util.IntentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private DownloadTask jpeg(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return new DownloadTask(0, name, "https://pictures.example/" + name, file.getPath(), false, 0);
    }

    private static String title(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        String found = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += title(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void aDownloadedPictureOpensInThePagerOverTheDownloadedPictures() throws Exception {
        List<DownloadTask> tasks = new ArrayList<>();
        tasks.add(jpeg("a.jpg"));
        tasks.add(jpeg("b.jpg"));
        tasks.add(jpeg("c.jpg"));
        Intent intent = IntentUtils.createOpenIntent(context, tasks.get(1).getFullPath(), tasks);
        ResolveInfo viewer = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals(PhotoActivity.class.getName(), viewer.activityInfo.name);

        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        assertEquals(3, activity.mViewPager.getAdapter().getCount());
        assertEquals(1, activity.mViewPager.getCurrentItem());
        assertEquals("2/3", title(activity.mTitleBarView));
        for (int i = 0; i < activity.mViewPager.getChildCount(); i++) {
            assertNotNull(((ImageView) activity.mViewPager.getChildAt(i)).getDrawable());
        }

        activity.mViewPager.setCurrentItem(2);
        assertEquals("3/3", title(activity.mTitleBarView));

        View page = activity.mViewPager.getChildAt(activity.mViewPager.getChildCount() - 1);
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(activity.isFinishing());
    }
}
