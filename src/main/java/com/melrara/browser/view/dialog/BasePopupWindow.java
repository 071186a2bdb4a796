/*
 * Base for popup windows that inflate their own layout, bind its views with ButterKnife and can
 * dim the hosting activity while shown. The constructor fixes the window behaviour, asks the
 * subclass for a content view and then calls initView, all before any subclass constructor body
 * runs. show() only applies the dim and dismiss() unbinds the views and undoes it, so subclasses
 * call show() and then display the window themselves.
 */
package com.melrara.browser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public abstract class BasePopupWindow extends PopupWindow {
    protected Context context;
    public static final float ALPHA_BG = 0.7f;
    protected boolean isTranslucent = false;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.MenuPopupWindowStyle);

        View contentView = getContentView(context);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Passes the view just installed by setContentView; fields that a subclass sets in its own
        // constructor are still unassigned at this point.
        initView(getContentView());
    }

    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        if (activity != null && !activity.isFinishing()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            // Exact comparison: 1.0f clears the dim flag, while any other value, such as ALPHA_BG
            // of 0.7, sets it alongside the lowered alpha.
            if (bgAlpha == 1) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    public abstract View getContentView(Context context);
    public abstract void initView(View contentView);

    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
        // Only translucent popups created with an Activity context change the window alpha in
        // show(), so only they restore it here.
        if(isTranslucent && context instanceof Activity) {
            // restore the activity's full opacity
            setBackgroundAlpha((Activity)context, 1.0f);
        }
    }

    public void show() {
        if(isTranslucent && context instanceof Activity) {
            // dim the activity behind the popup
            setBackgroundAlpha((Activity)context, ALPHA_BG);
        }
    }
}
