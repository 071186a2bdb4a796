/*
 * Shows a navigation icon tile in one of two ways. If the item names an icon that exists under the
 * asset folder, Glide loads it into the image view. Otherwise the tile shows the first character
 * of the item's title on a background. Both children fill the frame, and loadUrl switches their
 * visibility so only one shows. The text size and colour attributes are the defaults for the text
 * form.
 */
package com.melrara.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrara.api.utils.FileUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.activity.recommend.RecommendHelper;
import com.melrara.browser.bean.RecommendItem;

import java.io.File;

/**
 * 导航动态图标布局
 */
public class RecommendImageView extends FrameLayout {
    /**
     * Asset subfolder where icon file names are looked up and from which they are loaded.
     */
    public static final String HOME_ICON = "home_conf/app";
    private TextView mTextView;
    private ImageView mImageView;
    private int textSize;
    private int textColor;

    public RecommendImageView(Context context) {
        this(context, null);
    }

    public RecommendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity, or this cast throws ClassCastException.
        ScreenUtils.adaptWidth((Activity) context, BrowserApp.getInstance());
        getAttr(attrs);
        initView();
    }

    private void getAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RecommendImageView);
        // The text size defaults to 15 dp and the text colour to white.
        textSize = ta.getDimensionPixelOffset(R.styleable.RecommendImageView_textSize, ScreenUtils.dpToPx(15.0F));
        textColor = ta.getColor(R.styleable.RecommendImageView_textColor, Color.WHITE);
        ta.recycle();
    }

    /**
     * Shows the title's first character, so the title must be non-empty and non-null. A colour of
     * 0 is treated as unset: the attribute colour and the default background are used. Any other
     * colour is applied together with the background that RecommendHelper maps from the item's
     * icon resource.
     */
    private void showCustomView(RecommendItem item) {
        mImageView.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(item.getTitle().substring(0, 1));
        if (item.getColor() == 0) {
            mTextView.setTextColor(textColor);
            mTextView.setBackgroundResource(R.drawable.app_web_browser);
        } else {

            mTextView.setTextColor(item.getColor());
            int iconResId = RecommendHelper.getIconResource(item.getIconRes());
            mTextView.setBackgroundResource(iconResId);
        }
    }

    public void initView() {

        mImageView = new ImageView(getContext());
        // FIT_XY stretches the image to fill the view inside the 2 dp padding on every side.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int padding = ScreenUtils.dpToPx(2.0F);
        mImageView.setPadding(padding, padding, padding, padding);
        addView(mImageView, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setLines(1);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setTextColor(textColor);
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // The text view is inset by the same 2 dp through margins, so its background covers the
        // same area as the padded image.
        params.gravity = Gravity.CENTER;
        params.bottomMargin = padding;
        params.rightMargin = padding;
        params.topMargin = padding;
        params.leftMargin = padding;
        addView(mTextView, params);
    }

    public void loadUrl(RecommendItem item) {
        if (null == item) {
            return;
        }
        if (!TextUtils.isEmpty(item.getIcon()) && FileUtils.existsInAssets(HOME_ICON, item.getIcon())) {
            mTextView.setVisibility(GONE);
            mImageView.setVisibility(VISIBLE);
            Glide.with(getContext())
                    .load("file:///android_asset/" + HOME_ICON + File.separator + item.getIcon())
                    .crossFade()
                    .into(mImageView);
        } else {
            showCustomView(item);
        }
    }

}
