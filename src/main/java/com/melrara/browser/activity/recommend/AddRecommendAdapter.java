/*
 * Pager adapter for the add-card screen's three tabs. Titles come from string resources in the
 * constructor. getItem returns the fragment fields the activity assigns after construction, so
 * they must be set before the pager first asks for a page.
 */
package com.melrara.browser.activity.recommend;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrara.browser.R;

import java.lang.ref.WeakReference;

/**
 * 用于多页面推荐卡片
 *
 */

public class AddRecommendAdapter extends FragmentPagerAdapter {

    /**
     * 标题数组
     */
    private String[] titles = new String[3];
    /**
     * Context is held weakly and read only inside the constructor, while the caller's context is
     * alive.
     */
    private WeakReference<Context> contextRef;

    public AddRecommendAdapter(Context context, FragmentManager fm) {
        super(fm);
        contextRef = new WeakReference<>(context);
        titles[0] = this.contextRef.get().getResources().getString(R.string.recommend_existed);
        titles[1] = this.contextRef.get().getResources().getString(R.string.recommend_frombookmark);
        titles[2] = this.contextRef.get().getResources().getString(R.string.recommend_fromhistory);

    }

    /**
     * Positions 0, 1 and 2 map to these fields, and getItem returns null for any other position.
     * getCount is fixed at 3 by the titles array.
     */
    AddedRecommendFragment existedFragment = null;
    BookmarkRecommendFragment bookmarkFragment = null;
    HistoryRecommendFragment historyFragment = null;

    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                return existedFragment;
            case 1:
                return bookmarkFragment;
            case 2:
                return historyFragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }


    @Override
    public CharSequence getPageTitle(int pos) {
        return titles[pos];
    }
}
