package com.raltarel.feed.ui.componets;

import android.os.Bundle;

/** A page of the feed's pager (or of the small-video pager), told about its life and selection. */
public interface IPage {
    void onCreate(Bundle bundle);

    void onDestroy();

    void onSelected();

    void onUnSelected();

    void onReSelected();

    boolean onBackPressed();

    void onHiddenChanged(boolean hidden);

    void onPause();

    void onResume();
}
