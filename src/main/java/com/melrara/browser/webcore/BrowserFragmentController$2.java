package com.melrara.browser.webcore;

import com.melrara.browser.R;
import com.melrara.browser.activity.fragment.TabCardFragment;
import com.melrara.browser.activity.fragment.TabListFragment;
import com.melrara.browser.activity.fragment.WebFragment;

/**
 * Each fragment is created at most once and kept on the controller, so later runs reuse the same
 * instances for their containers.
 */
public final class BrowserFragmentController$2 implements Runnable {
    final BrowserFragmentController controller;

    public BrowserFragmentController$2(BrowserFragmentController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (controller.tabCardFragment == null) {
            controller.tabCardFragment = new TabCardFragment();
        }
        controller.fragmentManager.beginTransaction()
                .replace(R.id.fragment_tab_container, controller.tabCardFragment)
                .hide(controller.tabCardFragment)
                .commitNowAllowingStateLoss();
        if (controller.webFragment == null) {
            controller.webFragment = new WebFragment();
        }
        controller.fragmentManager.beginTransaction()
                .replace(R.id.fragment_web_container, controller.webFragment)
                .hide(controller.webFragment)
                .commitNowAllowingStateLoss();

        if (controller.tabListFragment == null) {
            controller.tabListFragment = new TabListFragment();
        }
        controller.fragmentManager.beginTransaction()
                .replace(R.id.fragment_tab_list_container, controller.tabListFragment)
                .hide(controller.tabListFragment)
                .commitNowAllowingStateLoss();
    }
}
