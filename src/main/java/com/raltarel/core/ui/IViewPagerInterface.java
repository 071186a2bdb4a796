package com.raltarel.core.ui;

import android.content.Context;
import android.os.Bundle;

/** A fragment hosted as a page of a pager. */
public interface IViewPagerInterface {
    void onSelected(Context context, Bundle args);

    void onUnSelected(Context context, Bundle args);

    void onReSelected(Context context, Bundle args);

    void onPageScrolled(Context context, float offset);
}
