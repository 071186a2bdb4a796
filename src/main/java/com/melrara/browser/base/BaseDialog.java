/*
 * Base dialog fragment. Subclasses supply a layout id and initView; the base inflates the layout,
 * binds views, and picks the window animation from gravity. In onStart it stretches the window to
 * full width with light dimming and a transparent background. It is registered with EventBus from
 * onCreate to onDestroy, and onStop dismisses the dialog if it is showing.
 */
package com.melrara.browser.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.bean.EventInfo;
import com.melrara.framework.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseDialog extends DialogFragment {

    /**
     * Set before the dialog is shown. CENTER selects the BaseCenterDialogStyle animation in
     * onCreateView and any other value selects BaseDialogStyle. onStart also applies it as the
     * window gravity.
     */
    public int gravity = Gravity.BOTTOM;
    /**
     * Read only in onCreateView, so changing it after the view exists has no effect.
     */
    public boolean isCanceledOnTouchOutside = true;

    public abstract int getLayoutID();
    public abstract void initView(View view);

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ScreenUtils.adaptWidth(getActivity(), getActivity().getApplication());
	}

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (gravity == Gravity.CENTER) {
            this.getDialog().getWindow().getAttributes().windowAnimations = R.style.BaseCenterDialogStyle;
        } else {
            this.getDialog().getWindow().getAttributes().windowAnimations = R.style.BaseDialogStyle;
        }

        View view = inflater.inflate(this.getLayoutID(), container, false);
        ButterKnife.bind(this, view);
        this.initView(view);
        // switchChannelMode runs after initView, so an override can adjust views that initView has
        // already set up.
        switchChannelMode();

        // If any step fails, for example when no titleDivider id or view exists, the catch prints
        // the error and the inflated view is still returned.
        try {
            this.getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Resources resources = this.getDialog().getContext().getResources();
            final int identifier = resources.getIdentifier("android:id/titleDivider", null, null);
            this.getDialog().findViewById(identifier).setBackgroundColor(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventInfo eventInfo) {
    }

    public void onStart() {
        super.onStart();
        final Window window = this.getDialog().getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = gravity;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A dim amount of 0.3f shades the content behind the dialog to 30 percent of full dimming.
        attributes.dimAmount = 0.3f;
        window.setAttributes(attributes);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void onStop() {
        super.onStop();
        // When the host stops, the dialog is dismissed rather than left showing.
        if (this.getDialog() != null && this.getDialog().isShowing()) {
            this.getDialog().dismiss();
        }
    }

    /**
     * An empty hook, called from onCreateView after initView.
     */
    protected void switchChannelMode() {}

    /**
     * A null context returns silently. A context that is not a FragmentActivity makes the cast
     * throw; the exception is caught and logged, and nothing is shown.
     */
    public void show(final Context context, final String tag) {
        if (context == null) {
            return;
        }
        try {
            super.show(((FragmentActivity) context).getSupportFragmentManager(), tag);
        } catch (Exception ex) {
            LogUtil.logInfo("context is not a FragmentActivity's child class");
        }
    }
}
