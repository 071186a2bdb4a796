/*
 * Hosts the browser settings screens as fragments swapped into the R.id.settingmain container,
 * with a TitleBarView whose text follows the fragment on screen. The main list fragment receives
 * settingListener as its navigator, and its navigateTo calls map item ids to fragments, record
 * each fragment's title and replace the container. An intent extra "from" picks the first screen:
 * an empty value shows the main list from initViews, and "adv_invoke" jumps straight to ad
 * blocking from onCreate or onNewIntent. Back presses pop the container and then restore the title
 * bar from the fragment now on top.
 */
package com.melrara.browser.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.view.TitleBarView;

import java.util.List;

public class SettingActivity extends BaseActivity {
    @Bind(R.id.tbv_setting)
    TitleBarView tbv_setting;
    /**
     * The main list fragment is built once and reused. The download, privacy, ad block and
     * developer fragments are rebuilt on every navigation, and the about fragment is cached after
     * its first use.
     */
    MainSettingFragment mainFragment = null;
    DownloadSettingFragment downloadFragment = null;
    PrivacySettingFragment privacyFragment = null;
    AdBlockSettingFragment adBlockFragment = null;
    AboutFragment aboutFragment = null;
    DeveloperModeFragment developerFragment = null;
    /**
     * Fragment most recently chosen by navigateTo; an item id that matches no branch reuses it.
     */
    com.melrara.browser.base.BaseFragment mainCrrentFragment = null;

    /**
     * Reads the current intent, so onNewIntent must call setIntent before this for a re-delivered
     * launch to be seen. The fragment also stores the title, so onBackPressed can restore it when
     * a later screen is popped.
     */
    private void openAdBlockIfRequested() {
        String from = getIntent().getStringExtra("from");
        if (TextUtils.equals(from, "adv_invoke")) {
            BaseFragment fragment = getAdBlockFragment();
            replaceFragment(R.id.settingmain, fragment, fragment.getClass().getSimpleName());
            tbv_setting.setTitle(getString(R.string.adblock));
            fragment.title = getString(R.string.adblock);
        }
    }

    private MainSettingFragment getMainFragment() {
        if (mainFragment == null) {
            mainFragment = new MainSettingFragment();
        }
        return mainFragment;
    }

    /**
     * Returns a fresh instance on every call, so each visit starts from a newly built fragment
     * rather than retained state.
     */
    private AdBlockSettingFragment getAdBlockFragment() {
        if (adBlockFragment != null) {
            adBlockFragment = null;
        }
        adBlockFragment = new AdBlockSettingFragment();
        return adBlockFragment;
    }

    SettingItemListener settingListener = new SettingItemListener() {
        @Override
        public final void navigateTo(String itemId) {
            // Id "1" selects the main list, "2" download, "3" privacy, "4" ad block, "5" about and
            // "6" developer mode. An id matching none leaves the previous mainCrrentFragment with
            // an empty title; if nothing was chosen before, the field is still null and the title
            // assignment below throws.
            String title = "";
            if (itemId == "2") {
                if (downloadFragment != null) {
                    downloadFragment = null;
                }
                downloadFragment = new DownloadSettingFragment();
                mainCrrentFragment = downloadFragment;
                title = getString(com.melrara.browser.R.string.download_setting);
            } else if (itemId == "3") {
                if (privacyFragment != null) {
                    privacyFragment = null;
                }
                privacyFragment = new PrivacySettingFragment();
                mainCrrentFragment = privacyFragment;
                title = getString(com.melrara.browser.R.string.privacy_setting);
            } else if (itemId == "4") {
                mainCrrentFragment = getAdBlockFragment();
                title = getString(com.melrara.browser.R.string.adblock);
            } else if (itemId == "5") {
                if (aboutFragment == null) {
                    aboutFragment = new AboutFragment();
                }
                mainCrrentFragment = aboutFragment;
                title = getString(com.melrara.browser.R.string.about);
            } else if (itemId == "6") {
                if (developerFragment != null) {
                    developerFragment = null;
                }
                developerFragment = new DeveloperModeFragment();
                mainCrrentFragment = developerFragment;
                title = getString(com.melrara.browser.R.string.dev_mode);
            } else if (itemId == "1") {
                mainCrrentFragment = getMainFragment();
                title = getString(com.melrara.browser.R.string.setting);
            }
            // The title is written to both the fragment and the bar; the fragment's copy is what
            // onBackPressed reads when this screen is later uncovered.
            mainCrrentFragment.title = title;
            tbv_setting.setTitle(title);
            replaceFragment(R.id.settingmain, mainCrrentFragment, mainCrrentFragment.getClass().getSimpleName());
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        // Acts only when launched with "from" set to "adv_invoke"; the ordinary main list comes
        // from initViews.
        openAdBlockIfRequested();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent inside openAdBlockIfRequested sees the new
        // extras instead of the original launch ones.
        setIntent(intent);
        openAdBlockIfRequested();
    }

    @Override
    public final void initViews() {
        // Any non-empty "from" skips the main list and leaves the container to
        // openAdBlockIfRequested. The navigator is attached here because the main list is where
        // navigation starts.
        String from = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(from)) {
            BaseFragment fragment = getMainFragment();
            fragment.title = getString(com.melrara.browser.R.string.setting);
            ((MainSettingFragment) fragment).navigator = settingListener;
            replaceFragment(R.id.settingmain, fragment, fragment.getClass().getSimpleName());
        }
        // The back arrow goes through onBackPressed, so it also restores the title.
        tbv_setting.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
            @Override
            public final void onBackClick() {
                SettingActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        // The debug-menu hide event backs out one screen, like a back press, before the base class
        // handles the event.
        if (eventInfo.getId() == EventConstants.EVT_FUNCTION_HIDE_DEBUG_MENU) {
            onBackPressed();
        }
        super.onEvent(eventInfo);
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the back stack count and entries read below already reflect the
        // pop. The top entry's name is used as a fragment tag, which matches when replaceFragment
        // names the entry with the tag it was given, the fragment's simple class name. If the pop
        // leaves no entries and exactly one fragment, that fragment's title is used; otherwise,
        // with no fragment found, the bar keeps its text.
        super.onBackPressed();

        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment lastFragment = null;
        int backStackCount = fragmentManager.getBackStackEntryCount();
        List<Fragment> fragmentList = fragmentManager.getFragments();

        //判断返回栈
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackCount - 1);           //根据标记获取backStack中的当前顶端fragment
            String lastFragInTag = (entry.getName());
            lastFragment = (BaseFragment) fragmentManager.findFragmentByTag(lastFragInTag);                         //获取当前展示的fragment
        } else if (fragmentList.size() == 1) {
            lastFragment = (BaseFragment) fragmentList.get(0);
        }
        if (lastFragment != null) {
            tbv_setting.setTitle(lastFragment.title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
