/*
 * Shows the browser's popup menu: a grid whose positions 0 to 7 map to actions, plus a VPN banner,
 * an account row, an ad-block entry and a saved-data line. Each tap reports a stats event and then
 * starts an activity, posts an app event or flips a setting. initView fills the saved-data line
 * and onResume refreshes the account row. onEvent redraws the VPN banner from
 * VpnConnectService.connectState or refreshes the account row. In the connected state a Timer
 * rewrites the banner description every second on the UI thread, and stopTimer ends it on other
 * states and in onDestroy.
 */
package com.melrara.browser.view.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import co.allconnected.lib.a_2;

import com.raltarel.core.msg.MsgApplication;
import com.bumptech.glide.Glide;
import com.elbebex.auth.openapi.WkLogin;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.api.utils.SpUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.activity.bookmark.FavoriteHistoryActivity;
import com.melrara.browser.activity.download.DownloadActivity;
import com.melrara.browser.activity.privacy.PrivacyActivity;
import com.melrara.browser.activity.settings.SettingActivity;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.activity.user.UserLoginActivity;
import com.melrara.browser.activity.user.UserPrefs;
import com.melrara.browser.activity.vpn.VPNContainerActivity;
import com.melrara.browser.activity.vpn.VpnServerFragment;
import com.melrara.browser.base.BaseDialog;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.browser.utils.DateUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.MenuGridView;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.framework.util.ToastUtils;
import com.belvodor.util.NetworkUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class MenuPopupDialog extends BaseDialog implements MenuGridView.OnItemClickListener {
    @Bind(R.id.mgv_gridview)
    MenuGridView mgv_gridview;

    @Bind(R.id.tv_vpn_start)
    TextView tv_vpn_start;
    @Bind(R.id.ll_vpn_container)
    LinearLayout ll_vpn_container;
    @Bind(R.id.ll_user_container)
    LinearLayout ll_user_container;
    @Bind(R.id.tv_fast_vpn_title)
    TextView tv_fast_vpn_title;
    @Bind(R.id.tv_fast_vpn_dec)
    TextView tv_fast_vpn_dec;
    @Bind(R.id.pb_vpn_loading)
    ProgressBar progressBar;
    @Bind(R.id.iv_vpn_new_icon)
    ImageView iv_vpn_new_icon;

    //节省流量
    @Bind(R.id.saved_data_detail)
    TextView saved_data_detail;

    @Bind(R.id.iv_user_new_enter)
    ImageView iv_user_new_enter;
    @Bind(R.id.tv_user_title)
    TextView tv_user_title;
    @Bind(R.id.tv_user_dec)
    TextView tv_user_dec;
    @Bind(R.id.iv_user_head)
    ImageView iv_user_head;

    /**
     * Both are non-null only while the connected-state ticker runs; startTimer replaces them and
     * stopTimer cancels and clears them.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * Optional; when it is null, onDismiss only runs the base behaviour.
     */
    private OnDialogDismissListener onDialogDismissListener;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_menu_popup;
    }

    /**
     * Registering this dialog as the grid's listener routes grid taps to onItemClick; the
     * saved-data figure is computed once here and is not refreshed while the menu stays open.
     */
    @Override
    public void initView(View root) {
        mgv_gridview.setOnItemClickListener(this);
        updateSavedDataInfo();
        EventPoster.postEvent(EventConstants.EVT_FUNCTION_HIDE_NEW_GUIDE, null, null, null);
    }

    @OnClick({R.id.layout_menu_popup_root, R.id.ll_vpn_start, R.id.ll_vpn_container, R.id.ll_user_container, R.id.ll_menu_adblock})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_menu_popup_root:
                this.dismiss();
                break;

            case R.id.ll_vpn_start:
                String fromType = null;
                // The action is chosen from the button's current text: only when it equals
                // menu_vpn_button_text, which updateVpnBanner sets in state -1, is
                // VpnConnectService started with from=1. With the connecting or connected text it
                // opens the VPN screen instead, so changing those strings or setText calls changes
                // this branch.
                if (tv_vpn_start.getText().toString().equals(ResourceUtils.getResources().getString(R.string.menu_vpn_button_text))) {
                    Intent intent = new Intent(getActivity(), VpnConnectService.class);
                    intent.putExtra("from", 1);
                    // requireNonNull throws NullPointerException when the dialog has no activity,
                    // instead of calling startService on null.
                    Objects.requireNonNull(getActivity()).startService(intent);
                    fromType = "lsbr_vpnbanner_open";
                } else {
                    startActivity(new Intent(getActivity(), VPNContainerActivity.class));
                    fromType = "lsbr_vpnbanner_detail";
                }
                StatsReporter.report(fromType);
                // The first-click flag is cleared and the badge hidden together, as in the
                // ll_vpn_container branch, so both VPN paths retire the badge the same way.
                SpUtils.putValue("key_vpn_banner_first_click", Boolean.FALSE);
                iv_vpn_new_icon.setVisibility(View.GONE);
                break;

            case R.id.ll_vpn_container:
                startActivity(new Intent(getContext(), VPNContainerActivity.class));
                SpUtils.putValue("key_vpn_banner_first_click", Boolean.FALSE);
                iv_vpn_new_icon.setVisibility(View.GONE);
                StatsReporter.report("lsbr_fucpop_vpnbannerarea");
                break;

            case R.id.ll_menu_adblock:
                Intent intent = new Intent(getContext(), SettingActivity.class);
                intent.putExtra("from", "adv_invoke");
                startActivity(intent);
                StatsReporter.report("lsbr_fucpop_adpop");
                break;

            case R.id.ll_user_container:
                // isLogin also requires a network connection, so a user with a stored token who is
                // offline is sent to the login path.
                if (isLogin()) {
                    StatsReporter.report("lsbr_account_detail");
                    startActivity(new Intent(getContext(), UserLoginActivity.class));
                } else {
                    StatsReporter.report("lsbr_account_login");
                    WkLogin.login(getActivity());
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss(this);
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        super.onEvent(eventInfo);
        switch (eventInfo.getId()) {
            case EventConstants.EVT_FUNCTION_VPN_AUTH_ERROR:
            case EventConstants.EVT_FUNCTION_VPN_CONNECTING:
            case EventConstants.EVT_FUNCTION_VPN_CONNECTED:
            case EventConstants.EVT_FUNCTION_VPN_CONNECT_ERROR:
                updateVpnBanner(VpnConnectService.connectState);
                break;
            case EventConstants.EVT_FUNCTION_UPDATE_LOGIN_MENU_UI:
                updateLoginInfo();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case 0://添加收藏
                if (view.isEnabled()) {
                    addBookmark();
                } else {
                    return;
                }
                break;

            case 1://历史记录
                StatsReporter.report("lsbr_fucpop_mh");
                startActivity(new Intent(getContext(), FavoriteHistoryActivity.class));
                break;

            case 2://无痕模式
                if (GlobalConfig.isPrivacyMode()) {
                    StatsReporter.report("lsbr_fucpop_privateout");
                    EventPoster.postEvent(EventConstants.EVT_GLOBAL_EXIT_PRIVACY);
                } else {
                    StatsReporter.report("lsbr_fucpop_private");
                    startActivity(new Intent(getContext(), PrivacyActivity.class));
                }
                break;

            case 3://下载列表
                StatsReporter.report("lsbr_fucpop_download");
                startActivity(new Intent(getContext(), DownloadActivity.class));
                break;

            case 4://设置
                StatsReporter.report("lsbr_fucpop_settings");
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            case 5://全屏
                // The toggle runs 200 ms later on the main handler, after the dismiss below has
                // been called. The flag is read before it is flipped, so the stats event names the
                // transition: with fullscreen false it reports lsbr_fucpop_fullscreen and stores
                // true.
                BrowserApp.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StatsReporter.report(UserSettings.getInstance().isFullscreen()? "lsbr_fucpop_quitefull" : "lsbr_fucpop_fullscreen");
                        UserSettings.getInstance().putBoolean("fullscreen", !UserSettings.getInstance().isFullscreen());
                        EventPoster.postEvent(EventConstants.EVT_FUNCTION_FULLSCREEN, null, null, null);
                    }
                }, 200L);
                break;

            case 6://刷新
                if (view.isEnabled()) {
                    StatsReporter.report("lsbr_fucpop_refresh");
                    EventPoster.postEvent(EventConstants.EVT_PAGE_RELOAD);
                } else {
                    return;
                }
                break;

            case 7://退出
                StatsReporter.report("lsbr_fucpop_closeapp");
                EventPoster.postEvent(EventConstants.EVT_GLOBAL_EXIT);
                break;
        }
        this.dismiss();
    }

    /**
     * Returns this so the caller can set the listener in the same expression that builds the
     * dialog.
     */
    public MenuPopupDialog setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
        return this;
    }

    @Override
    public void switchChannelMode() {
        super.switchChannelMode();
        ll_user_container.setVisibility(View.GONE);
        ll_vpn_container.setVisibility(View.GONE);
    }

    public interface OnDialogDismissListener {
        void onDismiss(MenuPopupDialog dialog);
    }

    /**
     * Toggles the current tab's page as a bookmark. A page with an empty title, or the bundled
     * home page asset, is skipped silently. An existing bookmark for the URL is deleted, otherwise
     * a new one is inserted, and a toast appears only when the DAO reports exactly one affected
     * row.
     */
    private void addBookmark() {
        MixedWebView webView = TabManager.getInstance(getActivity()).getCurrentTab().webView;
        String url = webView.getUrl();
        String title = webView.getTitle();

        if (TextUtils.isEmpty(title) || "file:///android_asset/page/home.html".equals(url)) {
            return;
        }

        if (BookmarkDao.getInstance().existsByUrl(url)) {
            StatsReporter.report("lsbr_fucpop_marked");
            BookmarkItem bookmarkItem = BookmarkDao.getInstance().findByUrl(url);
            int countNum = BookmarkDao.getInstance().delete(bookmarkItem);
            if (countNum == 1) {
                ToastUtils.show(getContext(), R.string.msg_bookmark_cancel);
            }
        } else {
            Map<String, String> event = new HashMap<>();
            event.put("url", url);
            StatsReporter.report("lsbr_fucpop_bookmarks", event);
            BookmarkItem bookmarkItem = new BookmarkItem();
            bookmarkItem.setTitle(title);
            bookmarkItem.setUrl(url);
            // The icon bytes are taken from the history entry with the same URL, since the web
            // view's title and URL are the only other page data used.
            bookmarkItem.setIconBytes(HistoryDao.getInstance().findByUrl(url).getIconBytes());
            // The creation time is wall-clock milliseconds at the moment of the tap.
            bookmarkItem.setCreateAt(System.currentTimeMillis());
            int countNum = BookmarkDao.getInstance().insert(bookmarkItem);
            if (countNum == 1) {
                StatsReporter.report("lsbr_bookmarks_added");
                ToastUtils.show(getContext(), R.string.msg_bookmark_already_added);
            }
        }
    }

    /**
     * A user counts as logged in only when NetworkUtils.isNetworkConnected(getContext()) is true and the stored token is
     * non-empty.
     */
    private boolean isLogin() {
        if(!NetworkUtils.isNetworkConnected(getContext())) {
            return false;
        }
        String token = UserPrefs.getOpenId(getContext());
        return !TextUtils.isEmpty(token);
    }

    /**
     * The connect start time is read once, before the task is built, so every tick measures from
     * the same instant. stopTimer runs first so that repeated connected events replace the ticker
     * instead of stacking timers. The first tick fires at once and then every 1000 ms.
     */
    private void startTimer() {
        final long start = SpUtils.getLong("start_connect_time");

        stopTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread; when the dialog is detached or the activity
                // is finishing, the tick is skipped but the timer keeps running.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed time is now minus the stored start; if the connection began
                        // 90,000 ms ago, formatDuration receives 90000. That value and the country
                        // name fill menu_vpn_connect_dec.
                        String key = DateUtils.formatDuration(System.currentTimeMillis() - start);
                        getActivity();
                        new a_2();
                        new co.allconnected.lib.a.a();
                        getActivity();
                        new a_2();
                        String dec = ResourceUtils.getString(R.string.menu_vpn_connect_dec, VpnServerFragment.getCountryName(new co.allconnected.lib.a.a().a), key);
                        tv_fast_vpn_dec.setText(dec);
                    }
                });
            }
        };

        mTimer.schedule(mTimerTask, 0L, 1000L);
    }

    /**
     * Each reference is cancelled and cleared only if set, so calling this with no ticker running,
     * or twice in a row, does nothing extra.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * The title and description switch between nickname plus a logged-in line and two generic
     * prompts; isLogin is checked again for the avatar, so both parts follow the same rule.
     */
    private void updateLoginInfo() {
        if (isLogin()) {
            tv_user_title.setText(UserPrefs.getNickName(getContext()));
            tv_user_dec.setText(ResourceUtils.getResources().getString(R.string.menu_user_logined));
        } else {
            tv_user_title.setText(ResourceUtils.getResources().getString(R.string.menu_user_head_text));
            tv_user_dec.setText(ResourceUtils.getResources().getString(R.string.menu_user_head_text2));
        }

        String avatarUrl = UserPrefs.getAvatar(getContext());
        // Glide loads only when logged in, the avatar URL is non-empty and the image view already
        // holds a drawable, whose minimum width and height set the requested size. Otherwise the
        // default head image is set, which also gives the next call a drawable to size from.
        if (isLogin() && !TextUtils.isEmpty(avatarUrl) && iv_user_head.getDrawable() != null) {
            Glide.with(MsgApplication.getAppContext())
                    .load(avatarUrl)
                    .override(iv_user_head.getDrawable().getMinimumWidth(), iv_user_head.getDrawable().getMinimumHeight())
                    .into(iv_user_head);
        } else {
            iv_user_head.setImageResource(R.mipmap.menu_user_head);
        }
    }

    /**
     * The byte count is scaled to the largest unit it reaches, and DecimalFormat("#") rounds to a
     * whole number using its default half-even mode. For example, 1536 bytes gives 1.5 KB, shown
     * as "2", and 2560 bytes gives 2.5 KB, shown as "2". 1024 * 1024 * 1024 is 1073741824, which
     * still fits in an int.
     */
    private void updateSavedDataInfo() {
        long saveLimit = UserSettings.getInstance().getAdBlockData();
        DecimalFormat df = new DecimalFormat("#");
        String[] result = {"0", "B"};
        if (saveLimit == 0) {
            // nothing saved yet: keep "0 B"
        } else if (saveLimit < 1024) {
            result[0] = df.format((double) saveLimit);
            result[1] = "B";
        } else if (saveLimit < 1024 * 1024) {
            result[0] = df.format(saveLimit / 1024D);
            result[1] = "KB";
        } else if (saveLimit < 1024 * 1024 * 1024) {
            result[0] = df.format(saveLimit / (1024D * 1024D));
            result[1] = "MB";
        } else {
            result[0] = df.format(saveLimit / (1024D * 1024D * 1024D));
            result[1] = "GB";
        }
        // The number and unit are inserted into the string resource and the result is parsed as
        // HTML, so the resource text can carry markup around them.
        String savedDataTxt = getString(R.string.saved_data_detail, result[0], result[1]);
        saved_data_detail.setText(Html.fromHtml(savedDataTxt));
    }

    private void updateVpnBanner(int state) {
        // State -1 restores the idle texts, hides the spinner and stops the ticker. State 0 shows
        // the spinner and puts a country name in the description, and state 1 adds a dot icon with
        // 6 dp padding and starts the ticker, which then writes the description. State 2 stops the
        // ticker and shows the error icon and texts. Other values change nothing, and an exception
        // is printed, leaving the banner partly updated.
        try {
            switch (state) {
                case -1:
                    stopTimer();
                    tv_vpn_start.setText(R.string.menu_vpn_button_text);
                    progressBar.setVisibility(View.GONE);
                    tv_fast_vpn_title.setText(R.string.menu_fast_vpn_title);
                    // Zero padding is paired with clearing every compound drawable, undoing the 6
                    // dp padding and dot icon that states 1 and 2 set.
                    tv_fast_vpn_title.setCompoundDrawablePadding(ScreenUtils.dpToPx(0F));
                    tv_fast_vpn_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tv_fast_vpn_dec.setText(ResourceUtils.getResources().getString(R.string.menu_fast_vpn_dec));
                    break;

                case 0:
                    tv_vpn_start.setText(R.string.menu_vpn_button_connecting);
                    progressBar.setVisibility(View.VISIBLE);
                    tv_fast_vpn_title.setText(R.string.vpn_connect_connecting);
                    tv_fast_vpn_title.setCompoundDrawablePadding(ScreenUtils.dpToPx(0F));
                    tv_fast_vpn_title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    getActivity();
                    new a_2();
                    new co.allconnected.lib.a.a();
                    getActivity();
                    new a_2();
                    String countryName = VpnServerFragment.getCountryName(new co.allconnected.lib.a.a().a);
                    tv_fast_vpn_dec.setText(ResourceUtils.getString(R.string.menu_vpn_connecting_dec, countryName));
                    break;

                case 1:
                    tv_vpn_start.setText(R.string.menu_vpn_button_connect_text);
                    tv_fast_vpn_title.setText(R.string.menu_vpn_connect_title);
                    tv_fast_vpn_title.setCompoundDrawablePadding(ScreenUtils.dpToPx(6F));
                    tv_fast_vpn_title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.mipmap.vpn_menu_connect_dot), null);
                    progressBar.setVisibility(View.GONE);
                    startTimer();
                    break;

                case 2:
                    stopTimer();
                    tv_vpn_start.setText(R.string.menu_vpn_button_connect_text);
                    progressBar.setVisibility(View.GONE);
                    tv_fast_vpn_title.setText(R.string.menu_vpn_connect_error_title);
                    tv_fast_vpn_title.setCompoundDrawablePadding(ScreenUtils.dpToPx(6F));
                    tv_fast_vpn_title.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.mipmap.vpn_menu_connect_error_dot), null);
                    tv_fast_vpn_dec.setText(ResourceUtils.getResources().getString(R.string.menu_vpn_connect_error_dec));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
