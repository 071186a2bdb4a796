package com.raltarel.core.ui;

import android.os.Bundle;

/** A host that stacks core Fragments. */
public interface IFragmentInterface {
    void addFragment(String className, Bundle args);

    void addFragment(String className, Bundle args, boolean animate);

    /** animators: enter, exit, pop enter, pop exit. */
    void addFragment(String className, Bundle args, int[] animators);

    Fragment lastFragment();
}
