package com.melrara.browser.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.tab.TabPage;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.webcore.MixedWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the bottom toolbar: inflates getLayoutID(), follows the current tab and its web view,
 * and stays on EventBus while its view exists.
 */
public abstract class BaseBottomBarFragment extends Fragment {
    protected TabManager tabManager;
    protected TabPage currentTab;
    protected MixedWebView currentWebView;

    public abstract int getLayoutID();

    public void initView(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutID(), container, false);
        tabManager = TabManager.getInstance(getActivity());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-reads the current tab and its web view, then updates the buttons.
     */
    public void refreshButtons() {
        currentTab = tabManager.getCurrentTab();
        currentWebView = currentTab == null ? null : currentTab.webView;
        updateButtonStatus();
    }

    public void updateButtonStatus() {
    }

    public void showBottomBar() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomBar() {
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInfo info) {
    }
}
