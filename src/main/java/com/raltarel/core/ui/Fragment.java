package com.raltarel.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.ui.widget.ActionTopBarView;

/**
 * A fragment of the feed's screens. It may be hosted by a FragmentActivity, which stacks it, or
 * shown bare inside a pager page, which hands it its context and activity instead of attaching it.
 */
public class Fragment extends android.app.Fragment {
    protected Context mContext;
    private Activity attachedActivity;
    private String customTag;
    private ActionTopBarView actionTopBarView;
    private final long createTime = SystemClock.elapsedRealtime();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        attachedActivity = activity;
    }

    /** The attached context, else the one handed in with setContext. */
    @Override
    public Context getContext() {
        Context context = super.getContext();
        return context != null ? context : mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void attachActivity(Activity activity) {
        attachedActivity = activity;
    }

    public void setCustomTag(String tag) {
        customTag = tag;
    }

    String getCustomTag() {
        return customTag != null ? customTag : getClass().getName() + "-" + hashCode();
    }

    /** Milliseconds since the fragment was created. */
    public long getDuration() {
        return SystemClock.elapsedRealtime() - createTime;
    }

    public ActionTopBarView getActionTopBarView() {
        return actionTopBarView;
    }

    private ActionTopBarView createActionTopBarView() {
        actionTopBarView = new ActionTopBarView(mContext);
        actionTopBarView.setOnItemClickListener(new ActionTopBarView.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                if (!onOptionsItemSelected(item) && item.getItemId() == ActionTopBarView.HOME_ID) {
                    finish();
                }
            }
        });
        return actionTopBarView;
    }

    /** The content below an action bar. */
    public View attachActionBarView(View content) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(createActionTopBarView(), new LinearLayout.LayoutParams(-1, -2));
        layout.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
        return layout;
    }

    /** The content with a transparent action bar over its top. */
    public View attachActionBarViewOverlay(View content) {
        FrameLayout layout = new FrameLayout(mContext);
        layout.addView(content, new FrameLayout.LayoutParams(-1, -1));
        createActionTopBarView().setBackgroundColor(Color.TRANSPARENT);
        layout.addView(actionTopBarView, new FrameLayout.LayoutParams(-1, -2));
        return layout;
    }

    /** The content in a layout that closes the fragment when it is dragged right from its left edge. */
    public View attachSwipeBackLayout(View content) {
        SwipeBackLayout layout = new SwipeBackLayout(mContext);
        layout.addView(content, new FrameLayout.LayoutParams(-1, -1));
        return layout;
    }

    private IFragmentInterface host() {
        Activity activity = getActivity() != null ? getActivity() : attachedActivity;
        return activity instanceof IFragmentInterface ? (IFragmentInterface) activity : null;
    }

    /** The fragment below this one in the host's stack. */
    public Fragment preFragment() {
        IFragmentInterface host = host();
        return host instanceof FragmentActivity ? ((FragmentActivity) host).preFragment(this) : null;
    }

    /** Takes this fragment off its host's stack. */
    public void finish() {
        IFragmentInterface host = host();
        if (host instanceof FragmentActivity) {
            ((FragmentActivity) host).removeFragment(this);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private class SwipeBackLayout extends FrameLayout {
        private final int edge = ViewConfiguration.get(getContext()).getScaledEdgeSlop() * 2;
        private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private float downX = -1;

        SwipeBackLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX() <= edge ? ev.getX() : -1;
            }
            return downX >= 0 && ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getX() - downX > slop;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (downX < 0 || content == null) {
                return false;
            }
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    downX = -1;
                    if (dx > getWidth() / 3f) {
                        finish();
                    } else {
                        content.setTranslationX(0);
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
