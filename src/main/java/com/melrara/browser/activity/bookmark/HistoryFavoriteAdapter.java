/*
 * Supplies the ViewPager with two page fragments: favorites at index 0 and history at index 1. The
 * caller creates these fragments and the adapter returns those same instances. The page titles
 * come from string resources in the same order, and getCount follows the length of the titles
 * array.
 */
package com.melrara.browser.activity.bookmark;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melrara.browser.R;

public class HistoryFavoriteAdapter extends FragmentPagerAdapter {

    private BrowserHistoryPage historyPage;
    private BrowserFavoritePage favoritePage;

    /**
     * Its length, 2, is the page count, and its indexes match the positions used in getItem.
     */
    private String[] titles = new String[2];

    public HistoryFavoriteAdapter(Context context, FragmentManager fm,
            BrowserHistoryPage historyPage, BrowserFavoritePage favoritePage) {
        super(fm);

        this.historyPage = historyPage;
        this.favoritePage = favoritePage;

        titles[0] = context.getResources().getString(R.string.favorite_history_favorite);
        titles[1] = context.getResources().getString(R.string.favorite_history_history);
    }

    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * Positions other than 0 and 1 return null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return favoritePage;
            case 1:
                return historyPage;
            default:
                return null;
        }
    }
}
