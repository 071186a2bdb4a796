/*
 * Feeds the two download tabs to a ViewPager: position 0 returns downloadingFragment and position
 * 1 returns finishedFragment. Both fields are package-visible so the activity can swap in new
 * fragments and then call notifyDataSetChanged.
 */
package com.melrara.browser.activity.download;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melrara.browser.R;

public class DownloadAdapter extends FragmentStatePagerAdapter {
    /**
     * The array length fixes the page count at 2; titles are read from string resources once, in
     * the constructor.
     */
    private String[] titles = new String[2];
    Fragment downloadingFragment;
    Fragment finishedFragment;

    public DownloadAdapter(Context context, FragmentManager supportFragmentManager,
                            Fragment downloadingFragment, Fragment finishedFragment) {
        super(supportFragmentManager);
        this.downloadingFragment = downloadingFragment;
        this.finishedFragment = finishedFragment;

        titles[0] = context.getResources().getString(R.string.download_downloading_now);
        titles[1] = context.getResources().getString(R.string.download_already_download);
    }

    @Override
    public final Fragment getItem(int i) {
        switch (i) {
            case 0:
                return downloadingFragment;
            case 1:
                return finishedFragment;
        }
        // Any position other than 0 or 1 yields null.
        return null;
    }

    // Forces the pager to recreate its pages after notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

}
