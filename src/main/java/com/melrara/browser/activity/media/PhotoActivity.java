/*
 * Shows one image or a swipeable set of local image files, chosen by the launching intent.
 * initViews always requires a non-empty "path" extra, showing a toast and finishing otherwise.
 * When there is no "imagelist" extra, the single PhotoView shows "path": http and https addresses
 * load through Glide with a loading text in place, and any other value is set as a URI directly.
 * With a list, one PhotoView per file is prebuilt into photoViews, which PhotoPagerAdapter hands
 * to the ViewPager, and the title bar tracks the 1-based page number over the total.
 */
package com.melrara.browser.activity.media;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.belvodor.http.BelvodorLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.raltarel.third.photoview.OnPhotoTapListener;
import com.raltarel.third.photoview.PhotoView;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.view.TitleBarView;
import com.melrara.framework.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

    @Bind(R.id.photo)
    PhotoView mPhoto;

    @Bind(R.id.photo_show_loading)
    TextView mLoadingTextView;

    @Bind(R.id.tbv_setting)
    TitleBarView mTitleBarView;

    @Bind(R.id.vp)
    ViewPager mViewPager;

    /**
     * Reads photoViews each time the pager asks, so the views must exist before setAdapter is
     * called.
     */
    private PhotoPagerAdapter adapter = new PhotoPagerAdapter();

    /**
     * Prebuilt pages, one per entry of imagePaths and in the same order, so a pager position is
     * also a list index.
     */
    private List<ImageView> photoViews = new ArrayList<>();
    /**
     * Replaced by the intent's list in initViews; a null list there selects single-image mode.
     */
    private List<String> imagePaths = new ArrayList<>();

    private int currentIndex = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_photo;
    }

    @Override
    public final void initViews() {
        mTitleBarView.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mTitleBarView.setDividerVisibility(false);
        // The list mode also passes through this check, so callers must send a non-empty "path"
        // even when they send "imagelist".
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("path"))) {
            ToastUtils.show(getApplicationContext(), R.string.app_open_fail);
            finish();
        } else {
            imagePaths = getIntent().getStringArrayListExtra("imagelist");
            if (imagePaths == null) {
                mViewPager.setVisibility(View.GONE);
                String path = getIntent().getStringExtra("path");
                // Only these two prefixes go through Glide; any other string, such as a content or
                // file URI, is parsed and set on the view synchronously.
                if (path.startsWith("http://") || path.startsWith("https://")) {
                    try {
                        // The photo stays hidden behind the loading text until onResourceReady
                        // swaps them; on failure the text changes to the failure tip and the photo
                        // stays hidden.
                        mPhoto.setVisibility(View.GONE);
                        mLoadingTextView.setVisibility(View.VISIBLE);
                        Uri uri = Uri.parse(path);
                        Glide.with(mPhoto.getContext())
                            .from(Uri.class)
                            .load(uri)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    mLoadingTextView.setText(ResourceUtils.getContext().getString(R.string.download_photo_fail_tips));
                                }

                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    mPhoto.setImageDrawable(resource);
                                    mLoadingTextView.setVisibility(View.GONE);
                                    mPhoto.setVisibility(View.VISIBLE);
                                }
                            });
                    } catch (Exception e) {
                        BelvodorLog.error(e.toString());
                    }
                } else {
                    mPhoto.setImageURI(Uri.parse(path));
                }
            } else {
                mPhoto.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                // Falls back to the first page when "curIndex" is absent.
                currentIndex = getIntent().getIntExtra("curIndex", 0);
                for (int i = 0; i < imagePaths.size(); i++) {
                    PhotoView photo = new PhotoView(this);
                    photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photo.setOnPhotoTapListener(new OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(ImageView view, float x, float y) {
                            // A tap anywhere on a page closes the viewer.
                            finish();
                        }
                    });
                    // List entries are treated as plain file paths and wrapped with fromFile,
                    // unlike the single "path", which is parsed as a URI.
                    Uri uri = Uri.fromFile(new File(imagePaths.get(i)));
                    photo.setImageURI(uri);
                    photo.setVisibility(View.VISIBLE);
                    photoViews.add(photo);
                }
                mViewPager.setAdapter(adapter);
                mViewPager.setCurrentItem(currentIndex, true);
                // Shown 1-based: curIndex 2 with five images gives "3/5".
                mTitleBarView.setTitle(currentIndex + 1 + "/" + imagePaths.size());
            }
        }

        // Registered in both modes; in single-image mode the pager is hidden and has no adapter,
        // so it never fires.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                mTitleBarView.setTitle(index + 1 + "/" + imagePaths.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    /**
     * Serves the prebuilt views instead of inflating; destroyItem only detaches a view from the
     * container, and it stays in photoViews so instantiateItem can add it again later.
     */
    final class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = photoViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }
    }
}
