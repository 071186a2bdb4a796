package com.raltarel.core.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.ui.widget.ActionTopBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that stacks core Fragments under an action bar: each added fragment hides the one
 * below it, and back takes the top one off (the last one closes the activity).
 */
public class FragmentActivity extends Activity implements IFragmentInterface {
    private final List<Fragment> fragments = new ArrayList<>();
    private ActionTopBarView actionTopBar;
    private FrameLayout container;
    private long createTime;
    private long resumeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = SystemClock.elapsedRealtime();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        actionTopBar = new ActionTopBarView(this);
        actionTopBar.setOnItemClickListener(new ActionTopBarView.OnItemClickListener() {
            @Override
            public void onItemClick(MenuItem item) {
                if (!onOptionsItemSelected(item)) {
                    onBackPressed();
                }
            }
        });
        root.addView(actionTopBar, new LinearLayout.LayoutParams(-1, -2));
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
    }

    public void hideActionTopBar() {
        actionTopBar.setVisibility(View.GONE);
    }

    /** Milliseconds since the activity was created. */
    public long getDuration() {
        return SystemClock.elapsedRealtime() - createTime;
    }

    /** Milliseconds since the activity was last resumed. */
    public long getSnapDuration() {
        return SystemClock.elapsedRealtime() - resumeTime;
    }

    @Override
    public void addFragment(String className, Bundle args) {
        addFragment(className, args, false);
    }

    @Override
    public void addFragment(String className, Bundle args, boolean animate) {
        addFragment(className, args, animate ? new int[] {android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out} : null);
    }

    @Override
    public void addFragment(String className, Bundle args, int[] animators) {
        Fragment fragment = (Fragment) android.app.Fragment.instantiate(this, className, args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (animators != null && animators.length == 4) {
            transaction.setCustomAnimations(animators[0], animators[1], animators[2], animators[3]);
        }
        Fragment last = lastFragment();
        if (last != null) {
            transaction.hide(last);
        }
        transaction.add(container.getId(), fragment, fragment.getCustomTag()).commitAllowingStateLoss();
        fragments.add(fragment);
    }

    @Override
    public Fragment lastFragment() {
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    Fragment preFragment(Fragment fragment) {
        int index = fragments.indexOf(fragment);
        return index > 0 ? fragments.get(index - 1) : null;
    }

    void removeFragment(Fragment fragment) {
        int index = fragments.indexOf(fragment);
        if (index < 0) {
            return;
        }
        fragments.remove(index);
        if (fragments.isEmpty()) {
            finish();
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction().remove(fragment);
        Fragment last = lastFragment();
        if (index == fragments.size()) {
            transaction.show(last);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        Fragment last = lastFragment();
        if (last != null) {
            removeFragment(last);
        } else {
            super.onBackPressed();
        }
    }
}
