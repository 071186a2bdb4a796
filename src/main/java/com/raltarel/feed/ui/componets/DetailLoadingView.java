package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.raltarel.feed.R;

/** White cover with a centred spinner, shown while a detail page loads. */
public class DetailLoadingView extends FrameLayout {

    private ProgressBar progressBar;

    public DetailLoadingView(Context context) {
        super(context);
        setBackgroundResource(R.color.araapp_framework_white_color);
        setClickable(true);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startAnimation() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopAnimation() {
        progressBar.setVisibility(View.GONE);
    }
}
