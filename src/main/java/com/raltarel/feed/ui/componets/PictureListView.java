/*
 * Shows a black full-screen pager of images, one PhotoView per URL, each loaded from the image
 * loader's file cache when present and from the network otherwise. load supplies the URL list,
 * select jumps to a page, and a page listener keeps currentIndex and the bottom-left "n/total"
 * counter in step with swipes. The bottom-right download button queues a SaveImageTask for the
 * current URL on the master executor. onDragScroll fades the background and both overlays as the
 * pager is dragged vertically, and the view returned by getDragContentView is what gets dragged.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.R;
import com.raltarel.feed.task.SaveImageTask;
import com.raltarel.third.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

/**
 * 大图浏览ui容器
 */

public class PictureListView extends RelativeLayout {
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private OnClickListener clickListener;
    private TextView downloadButton, pageCounter;
    private ArrayList<String> imageUrls;
    /**
     * Zero-based index of the shown page, written both by swipes and by select, and read by the
     * download button.
     */
    private int currentIndex;

    public PictureListView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(context);
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                if (adapter != null && pageCounter != null) {
                    // The counter is one-based: page 0 of 5 shows "1/5".
                    pageCounter.setText((position + 1) + "/" + adapter.getCount());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addView(viewPager);

        pageCounter = new TextView(context);
        pageCounter.setGravity(Gravity.CENTER);
        pageCounter.setTextColor(Color.parseColor("#ffffff"));
        pageCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(14));
        LayoutParams pageCounterParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pageCounterParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        pageCounterParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        pageCounterParams.setMargins(BLDensity.dp2px(16), BLDensity.dp2px(0), BLDensity.dp2px(0), BLDensity.dp2px(10));
        addView(pageCounter, pageCounterParams);

        downloadButton = new TextView(context);
        downloadButton.setText(R.string.appara_feed_photo_download);
        downloadButton.setGravity(Gravity.CENTER);
        downloadButton.setBackgroundColor(getResources().getColor(R.color.araapp_feed_transparent));
        downloadButton.setPadding(BLDensity.dp2px(15), BLDensity.dp2px(11), BLDensity.dp2px(16), BLDensity.dp2px(10));
        downloadButton.setTextColor(getResources().getColor(R.color.araapp_image_save_selecter));
        downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(14));
        LayoutParams params = new LayoutParams(0, 0);
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        addView(downloadButton, params);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves only when currentIndex falls inside the loaded list, so clicks before load
                // or on an empty list do nothing.
                if (imageUrls != null && currentIndex >= 0 && imageUrls.size() > 0 && currentIndex < imageUrls.size()) {
                    saveImage(imageUrls.get(currentIndex));
                }
            }
        });
    }

    /**
     * Empty or null URLs are ignored; the save itself runs on the master executor, not the UI
     * thread.
     */
    public static void saveImage(String url) {
        if (TextUtils.isEmpty(url)) return;
        MsgApplication.getMasterExecutor().execute(new SaveImageTask(url));
    }

    /**
     * 拖动部分
     */
    public View getDragContentView() {
        return viewPager;
    }

    /**
     * The same list object backs both imageUrls and the adapter, and notifyDataSetChanged makes
     * the pager rebuild its pages.
     */
    public void load(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
        adapter.setUrls(imageUrls);
        adapter.notifyDataSetChanged();
    }

    /**
     * With a 2000 px screen and top 100, k is 0.15, so the background alpha is 249 and the
     * overlays are at 0.7; at top 400, k is 0.6, the background alpha is 163 and the overlays are
     * hidden (0.7 minus 0.9 is clamped to 0); beyond 667 px, k is capped at 1 and the background
     * is fully clear.
     */
    public void onDragScroll(float top) {
        float k = Math.abs(top * 3 / BLDensity.getScreenHeight());
        if (k > 1) k = 1;
        setBackgroundColor(Color.argb((int) (255 * (1 - k * k)), 0, 0, 0));
        float alpha = 1 - k * 2;
        if (alpha < 0) alpha = 0;
        pageCounter.setAlpha(alpha);
        downloadButton.setAlpha(alpha);
    }

    public void select(int index) {
        currentIndex = index;
        if (adapter != null && pageCounter != null) {
            pageCounter.setText((index + 1) + "/" + adapter.getCount());
        }
        // Jumps without animation; the counter is set here because the page listener may not fire
        // for a jump.
        viewPager.setCurrentItem(index, false);
    }

    /**
     * Stores the listener for the photo pages instead of attaching it to this container, and only
     * pages instantiated after this call get it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<String> urls = new ArrayList<String>();

        public PhotoPagerAdapter() {
        }

        /**
         * A null list empties the list currently held; otherwise the caller's list is kept by
         * reference, not copied.
         */
        public void setUrls(ArrayList<String> urls) {
            if (urls == null) {
                this.urls.clear();
            } else {
                this.urls = urls;
            }
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container != null && object instanceof View) {
                container.removeView((View) object);
            }
        }
        @Override
        public void finishUpdate(ViewGroup container) {
            // Exceptions from the base class are logged and swallowed, so a failed page update
            // does not escape to the pager.
            try {
                super.finishUpdate(container);
            } catch (Exception e) {
                BLLog.e("Exception:"+e.getMessage());
            }
        }
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            if (clickListener != null) {
                photoView.setOnClickListener(clickListener);
            }
            // A cached file is set straight onto the view; otherwise the URL is loaded
            // asynchronously into it.
            File imageFile = BLImageLoader.getInstance().getFileCache(urls.get(position));
            if (imageFile != null) {
                BLImageLoader.getInstance().setImage(imageFile, photoView, null);
            } else {
                BLImageLoader.getInstance().loadImage(urls.get(position), 0, photoView);
            }
            container.addView(photoView);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the PhotoView itself as the page key, so identity comparison
            // is enough.
            return arg0 == arg1;
        }
    }
}
