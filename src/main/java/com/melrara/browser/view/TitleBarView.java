/*
 * Builds a title bar from XML attributes: an optional back button at the start, an optional
 * centered title, an optional confirm button at the end and a divider along the bottom that is
 * always there. The constructor sets dp-based defaults, getAttr overrides them from attributes,
 * and initView then creates and adds each child, the divider last. Back clicks go to the
 * registered listener or else to the host Activity's onBackPressed. Confirm clicks reach their
 * listener only while the confirm icon or text is visible. The public setters work on children
 * that initView created and, in several cases, assume those children exist.
 */
package com.melrara.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;

public class TitleBarView extends RelativeLayout {
    private String TAG = TitleBarView.class.getSimpleName();

    private ImageView ivBack;
    private ImageView ivConfirm;
    private TextView tvTitle;
    private TextView tvConfirm;
    private View divider;

    // 按钮内边距
    private int btnPadding;

    // 按钮图片资源及尺寸
    private int backImageRes = 0;
    private int backImageSize = 0;
    private int confirmImageRes = 0;
    private int confirmImageSize = 0;

    private int confirmTextId;
    // 标题内容
    private String title;

    private int titleSize;
    private int titleColor;

    private int dividerHeight;
    private int confirmTextSize;
    private int confirmTextColor;

    // 按钮响应区域宽度
    private int backWidth = 0;
    private int confirmWidth = 0;

    private OnTitleBarBackListener titleBarBackListener;
    private OnTitleBarConfirmListener titleBarConfirmListener;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults are turned into px here because getAttr uses them as fallbacks: 50 dp touch
        // widths, 20 dp icons, 16 dp text and 10 dp button padding.
        backWidth = ScreenUtils.dpToPx(50f);
        backImageSize = ScreenUtils.dpToPx(20f);
        confirmWidth = ScreenUtils.dpToPx(50f);
        confirmImageSize = ScreenUtils.dpToPx(20f);

        titleSize = ScreenUtils.dpToPx(16f);
        btnPadding = ScreenUtils.dpToPx(10f);

        getAttr(attrs);
        initView();
    }

    private void getAttr(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBarView);

        backImageRes = ta.getResourceId(R.styleable.TitleBarView_backImage, 0);
        backImageSize = ta.getDimensionPixelOffset(R.styleable.TitleBarView_backImageSize, backImageSize);

        confirmTextId = ta.getResourceId(R.styleable.TitleBarView_confirmText, 0);
        // titleSize still holds the 16 dp default here, because barTitleSize is read later, so a
        // custom title size does not carry over to the confirm text.
        confirmTextSize = ta.getDimensionPixelOffset(R.styleable.TitleBarView_confirmTextSize, titleSize);
        // A color of 0 means not set: initConfirm and initTitle skip setTextColor for it, so each
        // TextView keeps its theme color.
        confirmTextColor = ta.getColor(R.styleable.TitleBarView_confirmTextColor, 0);
        confirmImageRes = ta.getResourceId(R.styleable.TitleBarView_confirmImage, 0);
        confirmImageSize = ta.getDimensionPixelSize(R.styleable.TitleBarView_confirmImageSize, confirmImageSize);

        title = ta.getString(R.styleable.TitleBarView_titleText);
        titleSize = ta.getDimensionPixelOffset(R.styleable.TitleBarView_barTitleSize, titleSize);
        titleColor = ta.getColor(R.styleable.TitleBarView_barTitleColor, 0);

        // The divider is 1 px thick unless the attribute is given.
        dividerHeight = ta.getDimensionPixelOffset(R.styleable.TitleBarView_driverHeight, 1);

        ta.recycle();
    }

    /**
     * Children are added in this order, so later ones draw over earlier ones where they overlap.
     */
    private void initView() {
        initBack();
        initTitle();
        initConfirm();
        initDivider();
    }

    private void initBack() {
        // Without a back image nothing is added, and the bar has no back click at all.
        if (backImageRes > 0) {
            // The FrameLayout is the 50 dp wide, full-height touch target and carries the
            // listener, so taps around the centered 20 dp icon also count.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(backWidth, LayoutParams.MATCH_PARENT);
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            FrameLayout frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(backImageSize, backImageSize);
            frameParams.gravity = Gravity.CENTER;
            ivBack = new ImageView(getContext());
            ivBack.setImageResource(backImageRes);
            frameLayout.addView(ivBack, frameParams);
            this.addView(frameLayout, relativeParams);
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleBarBackListener != null) {
                        titleBarBackListener.onBackClick();
                    } else {
                        ((Activity) view.getContext()).onBackPressed();
                    }
                }
            });
        }
    }

    private void initConfirm() {
        // When both an image and a text are given, only the image button is built.
        if (confirmImageRes != 0 || confirmTextId != 0) {
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            vp.addRule(RelativeLayout.ALIGN_PARENT_END);
            FrameLayout frameLayout = new FrameLayout(getContext());
            // The width wraps the content but never drops below 50 dp, with 10 dp of padding on
            // each side.
            frameLayout.setMinimumWidth(confirmWidth);
            frameLayout.setPadding(btnPadding, 0, btnPadding, 0);
            if (confirmImageRes != 0) {
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(confirmImageSize, confirmImageSize);
                fl.gravity = Gravity.CENTER;
                ivConfirm = new ImageView(getContext());

                ivConfirm.setImageResource(confirmImageRes);
                frameLayout.addView(ivConfirm, fl);
                this.addView(frameLayout, vp);
            } else if (confirmTextId != 0) {

                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.CENTER;
                tvConfirm = new TextView(getContext());
                tvConfirm.setText(confirmTextId);
                tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, confirmTextSize);
                if (confirmTextColor != 0) {
                    tvConfirm.setTextColor(confirmTextColor);
                }

                frameLayout.addView(tvConfirm, fl);
                this.addView(frameLayout, vp);
            }

            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (titleBarConfirmListener != null) {
                        // view is the FrameLayout, whose only child is the icon or the text;
                        // hiding that child through setConfirmVisiable or an empty setConfirmText
                        // makes the click do nothing.
                        if(view instanceof ViewGroup) {
                            View v = ((ViewGroup) view).getChildAt(0);
                            if (v.getVisibility() == VISIBLE) {
                                titleBarConfirmListener.onConfirmClick();
                            }
                            return;
                        }
                        titleBarConfirmListener.onConfirmClick();
                    }
                }
            });
        }
    }

    private void initDivider() {
        divider = new View(getContext());
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        vp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The color is resolved through the application context held by AppContextHolder, not
        // through this view's context.
        divider.setBackgroundColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_line_color));
        this.addView(divider, vp);
    }

    private void initTitle() {
        // tvTitle exists only when the layout supplied a non-empty title.
        if (!TextUtils.isEmpty(title)) {
            RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            vp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle = new TextView(getContext());
            tvTitle.setText(title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            if (titleColor != 0) {
                tvTitle.setTextColor(titleColor);
            }
            this.addView(tvTitle, vp);
        }
    }

    public void setDividerVisibility(boolean vis) {
        if (divider != null) {
            divider.setVisibility(vis ? VISIBLE : GONE);
        }
    }

    /**
     * Takes a View visibility constant and affects only an image confirm button; a text button is
     * left unchanged.
     */
    public void setConfirmVisiable(int visible) {
        if (ivConfirm != null) {
            ivConfirm.setVisibility(visible);
        }
    }

    /**
     * Empty or null text is ignored and keeps the current title; tvTitle must exist, which needs
     * titleText set in XML.
     */
    public void setTitle(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvTitle.setText(text);
        }
    }

    /**
     * Needs a text confirm button. Empty text hides it, which also disables its click, and a later
     * non-empty call sets the text but leaves it hidden.
     */
    public void setConfirmText(String text){
        if (!TextUtils.isEmpty(text)) {
            tvConfirm.setText(text);
        }else {
            tvConfirm.setVisibility(GONE);

        }
    }

    /**
     * The new resource is stored only when an image confirm button exists; otherwise the call is
     * ignored.
     */
    public void setConfirmImageRes(int confirmImageRes) {
        if (ivConfirm != null) {
            this.confirmImageRes = confirmImageRes;
            ivConfirm.setImageResource(this.confirmImageRes);
        }
    }

    /**
     * Needs a text confirm button, since tvConfirm is used without a null check.
     */
    public void setConfirmTextColor(int textColor) {
        this.tvConfirm.setTextColor(textColor);
    }

    /**
     * Passing null brings back the default onBackPressed behavior.
     */
    public void setTitleBarBackListener(OnTitleBarBackListener backListener) {
        this.titleBarBackListener = backListener;
    }

    /**
     * With no listener set, confirm clicks are ignored.
     */
    public void setTitleBarConfirmListener(OnTitleBarConfirmListener onTitleBarConfirmListener) {
        this.titleBarConfirmListener = onTitleBarConfirmListener;
    }

    public interface OnTitleBarBackListener {
        void onBackClick();
    }

    public interface OnTitleBarConfirmListener {
        void onConfirmClick();
    }
}
