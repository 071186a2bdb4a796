/*
 * Base for the home screen fragments: it reports exposure, switches privacy mode, shows a timed
 * animated privacy hint, and reacts to app events by showing itself or updating the search bar
 * icon. When the activity is created, it takes the TabManager that onEvent later reads. It also
 * starts a background task that moves old recommend-edit flags, seeds the recommendations database
 * with up to 10 configured items if this user and channel are not yet marked, reads the stored
 * list back, and posts a speed-dial change event on the main thread.
 */
package com.melrara.browser.activity.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.melrara.api.task.TaskExecutor;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.activity.privacy.PrivacyActivity;
import com.melrara.browser.activity.recommend.RecommendHelper;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.SearchBar;
import com.melrara.browser.webcore.MixedWebView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHomeFragment extends BaseFragment {

    /**
     * Set by subclasses; left null when a subclass has no search bar, which onEvent checks.
     */
    protected SearchBar searchBar = null;
    /**
     * When false, the go-home event does not bring this fragment forward.
     */
    protected boolean homeActive = true;
    private TabManager tabManager = null;

    public enum HomeState {
        DEFAULT,// 默认首页
        VIDEO,// 视频首页
    }

    /**
     * 初始化view
     */
    @Override
    public void initView(View rootView) {
        // Reported each time the view is set up, so subclasses that override this must call super
        // to keep the report.
        StatsReporter.report("lsbr_homepage_expo");
    }

    /**
     * Entering privacy mode opens its own activity; leaving it only posts a global exit event for
     * other listeners to handle.
     */
    protected final void togglePrivacyMode() {
        if (!GlobalConfig.isPrivacyMode()) {
            StatsReporter.report("lsbr_homepage_private");
            startActivity(new Intent(getActivity(), PrivacyActivity.class));
        } else {
            StatsReporter.report("lsbr_homepage_privateout");
            EventPoster.postEvent(EventConstants.EVT_GLOBAL_EXIT_PRIVACY, null, null, null);
        }
    }

    /**
     * The hint is shown only if it was never clicked and more than 60 × 60 × 1000 = 3,600,000 ms
     * have passed since it last appeared; failures are printed and swallowed.
     */
    protected final void showPrivacyHint(final View privacyView) {
        try {
            // 定时提示（间隔60分钟、点击后不再提示）
            final boolean click = SpUtils.getBoolean("key_home_privacy_view_click");
            if (!click) {
                final long now = System.currentTimeMillis();
                final long last = SpUtils.getLong("key_home_privacy_show_time");
                final long duration = now - last;
                if (duration > 60 * 60 * 1000) {
                    // 1.5秒后显示
                    SpUtils.putValue("key_home_privacy_show_time", System.currentTimeMillis());
                    // INVISIBLE rather than GONE keeps the view laid out, so getWidth below
                    // returns its real width for the slide-in.
                    privacyView.setVisibility(View.INVISIBLE);
                    privacyView.postDelayed(new Runnable() {
                        public void run() {
                            // The delayed run can fire after the activity is gone, so it skips the
                            // animation then.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                privacyView.setVisibility(View.VISIBLE);
                                // Slides the view in from one full width to the right over 250 ms.
                                ObjectAnimator tranAnim = ObjectAnimator.ofFloat(privacyView, "translationX",
                                        new float[]{privacyView.getWidth(), 0});
                                tranAnim.setDuration(250);
                                tranAnim.addListener(new AnimatorListenerAdapter() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (privacyView != null) {
                                            privacyView.clearAnimation();
                                            // After the slide, a horizontal shake of up to 10px
                                            // runs through 5 cycles in 1000 ms, starting after a
                                            // further 1000 ms.
                                            Animation animation2 =
                                                    new TranslateAnimation(0, 10, 0, 0);
                                            CycleInterpolator cycleInterpolator =
                                                    new CycleInterpolator(5);
                                            animation2.setInterpolator(cycleInterpolator);
                                            animation2.setDuration(1000);
                                            animation2.setStartOffset(1000);
                                            privacyView.setAnimation(animation2);
                                        }
                                    }
                                });
                                tranAnim.start();
                            }
                        }
                    }, 1500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventPoster.postEvent(EventConstants.EVT_MAIN_HOME_INIT, null, null, null);
        // onEvent reads this field when a tab switch arrives, so that event must not come before
        // this point.
        tabManager = TabManager.getInstance(getContext());
        TaskExecutor.getInstance().execute(new TaskExecutor.BackgroundTask<List<RecommendItem>>() {
            @Override
            public List<RecommendItem> doInBackground() {
                UserSettings settings = UserSettings.getInstance();
                // Older flags are moved: the global flag is checked first, then the per-user one;
                // whichever is found marks recommendations as edited and is then removed.
                if (settings.prefs.getBoolean("key_recommend_edit", false)) {
                    settings.setRecommendEdited();
                    settings.prefs.edit().remove("key_recommend_edit").apply();
                } else if (settings.prefs.getBoolean(
                            "key_recommend_edit_" + GlobalConfig.currentUser, false)) {
                    settings.setRecommendEdited();
                    settings.prefs.edit().remove("key_recommend_edit_" + GlobalConfig.currentUser).apply();
                }
                // Seeding is gated on a per-user, per-channel flag.
                if (!settings.prefs.getBoolean(
                        "key_recommend_edit_" + GlobalConfig.currentUser + "_"
                                + GlobalConfig.recommendChannel, false)) {
                    // 获取配置的推荐列表
                    List<RecommendItem> retRecommendList = RecommendHelper.getConfiguredRecommendItems();

                    if (retRecommendList != null && retRecommendList.size() > 0) {
                        // 只添加前10条
                        ArrayList<RecommendItem> ritems = new ArrayList<>();
                        // Walks the whole list but keeps only the first 10 entries, each marked as
                        // not deletable.
                        for (int n = 0; n < retRecommendList.size(); n++) {
                            if (n < 10) {
                                retRecommendList.get(n).setCanDelete(0);
                                ritems.add(retRecommendList.get(n));
                            }
                        }
                        // 把推荐添加进数据库
                        RecommendDao.getInstance().saveAll(ritems);
                        // 并标记添加过
                        UserSettings.getInstance().setRecommendEdited();
                    }
                }
                //从数据库中读取最新内容
                List<RecommendItem> recommendItems = RecommendDao.getInstance().findAll();
                return recommendItems;
            }

            @Override
            public void onPostExecute(List<RecommendItem> recommendItems) {
                super.onPostExecute(recommendItems);
                // 通知刷新首页
                EventPoster.postEvent(EventConstants.EVT_HOME_SPEEDDIAL_CHANGED, null, null, null);
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(EventInfo event) {
        super.onEvent(event);
        switch (event.getId()) {
            case EventConstants.EVT_FUNCTION_GO_HOME:
                if (homeActive) {
                    showFragment();
                }
                break;
            case EventConstants.EVT_FUNCTION_TAB_SWITCH:
                // 关闭Tab后拉起当前页处理（首页+视频）
                MixedWebView webView = null;
                if (tabManager.getCurrentTab() != null)
                    webView = tabManager.getCurrentTab().webView;
                // Acts only when the current tab shows the bundled home page or has no URL yet.
                if (webView != null && ("file:///android_asset/page/home.html".equals(webView.getRealUrl()) || TextUtils.isEmpty(webView.getRealUrl()))) {
                    // A VideoListFragment shows itself only in the VIDEO state; every other
                    // fragment shows itself whatever the state.
                    if (tabManager.homeState == TabManager.HomeState.VIDEO && this instanceof VideoListFragment) {
                        showFragment();
                        return;
                    }
                    if (!VideoListFragment.class.isInstance(this)) {
                        showFragment();
                    }
                }
                break;
            case EventConstants.EVT_HOME_SEARCH_ENGINE_CHANGED:
                if (searchBar != null)
                    searchBar.changeSearchEngineIcon();
                break;
        }
    }

}
