/*
 * Shows a non-focusable guide popup pinned above the host activity's bottom bar, grows it in from
 * its bottom edge, and closes it when its content is tapped. show() reports a stats event, works
 * out the vertical offset from the bottom bar and any navigation bar, places the window, and then
 * starts the scale animation once the content has been laid out.
 */
package com.melrara.browser.view.dialog;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.pubparams.StatsReporter;

public class NewGuideDialog extends BasePopupWindow {

    /**
     * Kept so show() can check for a navigation bar; cleared on dismiss so the closed popup holds
     * no reference to the activity.
     */
    private Activity activity;

    public NewGuideDialog(Activity context) {
        super(context);
        this.activity = context;
        // Because the popup is neither focusable nor outside-touchable, touches outside it reach
        // the page beneath rather than closing it.
        setFocusable(false);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.MenuNewGuidePopupWindowStyle);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        this.activity = null;
    }

    @Override
    public View getContentView(Context context) {
        return ResourceUtils.inflate(R.layout.dialog_new_guide);
    }

    @Override
    public void initView(View contentView) {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show () {
        super.show();
        try {
            StatsReporter.reportEvent("lsbr_homepage_newpop");
            // The offset is measured from the screen bottom: the bottom bar height plus the
            // navigation bar height when one exists. For example, 56 px + 48 px gives 104 px, and
            // with no navigation bar the offset is just 56 px.
            int dis = ScreenUtils.hasNavigationBar(activity) ? ScreenUtils.getNavigationBarHeight() : 0;
            int offsetY = ResourceUtils.getResources().getDimensionPixelOffset(R.dimen.bottom_bar_height) + dis;
            Activity topActivity = (Activity) context;
            ViewGroup viewGroup = topActivity != null && topActivity.getWindow() != null ? (ViewGroup) topActivity.getWindow().getDecorView().getRootView() : null;
            showAtLocation(viewGroup, Gravity.BOTTOM, 0, offsetY);
            final View rootView = getContentView();
            // The content starts at zero scale, so it stays invisible until the animation runs.
            rootView.setScaleX(0);
            rootView.setScaleY(0);
            // This is posted so the content has a measured height; before layout getHeight() is 0,
            // and the pivot would sit at the top edge.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    getContentView().setPivotY(getContentView().getHeight());
                    PropertyValuesHolder sx = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
                    PropertyValuesHolder sy = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rootView, sx, sy);
                    animator.setDuration(300);
                    animator.start();
                }
            });
        } catch (Exception e) {
        }
    }
}
