/*
 * Renders a browser address bar showing the current page's title, load progress, a refresh/stop
 * toggle and an ad-block indicator, and turns taps on it into app events, stats, dialogs and
 * activity starts. The host supplies the current page through setMixedWebView, load progress
 * through setProgress and titles through setText. The ad-block icon methods read the URL and
 * blocked count from that web view. The refresh/stop button keeps its mode in a view tag that both
 * setProgress and onClick rewrite. The more button opens a popup whose inner adapter and view
 * holder build the menu and dismiss the popup on a tap.
 */
package com.melrara.browser.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.allconnected.lib.VpnClient;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.activity.search.SearchActivity;
import com.melrara.browser.activity.tab.TabManager;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.service.VpnConnectService;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.NetworkProbe;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBar extends LinearLayout {
    /**
     * Tag values for the refresh/stop button: STATUS_STOP means a tap stops loading,
     * STATUS_REFRESH means a tap reloads.
     */
    private static final int STATUS_STOP = 1;
    private static final int STATUS_REFRESH = 2;

    @Bind(R.id.fl_vpn_indicator) View fl_vpn_indicator;
    @Bind(R.id.iv_default_loading) ImageView iv_default_loading;
    @Bind(R.id.tv_address_title) TextView tv_address_title;
    @Bind(R.id.progress_bar) ProgressBar progress_bar;
    @Bind(R.id.iv_address_bar_refresh_stop) ImageView iv_address_bar_refresh_stop;
    @Bind(R.id.fl_address_bar_refresh_stop) View fl_address_bar_refresh_stop;
    @Bind(R.id.fl_address_bar_adblock) View fl_address_bar_adblock;
    @Bind(R.id.iv_address_bar_adblock_icon) ImageView iv_address_bar_adblock_icon;

    private float currentViewProgress;
    private float progressStep = 5;
    private boolean isProgressFinished = false;
    /**
     * Holds the popup opened by showOverflowView so a menu item tap can dismiss it; it is replaced
     * on each open and set to null after a tap.
     */
    private PopupWindow mPopupWindow;

    /**
     * Page whose URL and blocked-ad count drive the root-view tap, sharing and the ad-block icon;
     * null until setMixedWebView is called.
     */
    private MixedWebView mixedWebView;

    public AddressBar(Context context) {
        this(context, null);
    }

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes this layout the bar's children, and binding must
        // follow it because the binder looks the ids up among those children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_address_bar, this, true);
        ButterKnife.bind(this, this);

        // Seeding the tag here keeps the Integer unboxing in onClick from meeting a null tag if
        // the button is tapped before any setProgress call.
        fl_address_bar_refresh_stop.setTag(R.id.address_bar_refresh_stop, STATUS_STOP);
        iv_default_loading.setImageResource(GlobalConfig.isPrivacyMode() ? R.drawable.input_privacy_icon : R.drawable.app_web_browser);
    }

    @OnClick({R.id.rl_address_root_view, R.id.fl_address_bar_refresh_stop, R.id.fl_address_bar_more,
            R.id.fl_address_bar_adblock, R.id.fl_vpn_indicator})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_address_bar_adblock: {
                // FL Address Bar Adblock按钮点击
                // 统计页面
                StatsReporter.onEvent("lsbr_searchbar_ad");
                // adblock action
                EventPoster.postEvent(EventConstants.EVT_FUNCTION_ADV_POP);
                break;
            }
            case R.id.fl_address_bar_more: {
                // FL Address Bar More按钮点击
                // 统计页面
                StatsReporter.onEvent("lsbr_searchbar_more");
                showOverflowView();
                break;
            }
            case R.id.fl_address_bar_refresh_stop: {
                // FL Address Bar刷新、停止 按钮点击事件
                int status = (Integer) fl_address_bar_refresh_stop.getTag(R.id.address_bar_refresh_stop);
                // The tag records what the button does now, and each branch flips both the tag and
                // the icon so the next tap does the opposite; for example a tap while the tag is
                // STATUS_STOP posts a page stop, then shows the refresh icon and stores
                // STATUS_REFRESH.
                if (status == STATUS_STOP) {
                    // stop loading
                    EventPoster.postEvent(EventConstants.EVT_PAGE_STOP);
                    fl_address_bar_refresh_stop.setTag(R.id.address_bar_refresh_stop, STATUS_REFRESH);
                    iv_address_bar_refresh_stop.setImageResource(R.drawable.address_bar_refresh);
                } else {
                    StatsReporter.onEvent("lsbr_searchbar_refresh");
                    // reload
                    EventPoster.postEvent(EventConstants.EVT_PAGE_RELOAD);
                    fl_address_bar_refresh_stop.setTag(R.id.address_bar_refresh_stop, STATUS_STOP);
                    iv_address_bar_refresh_stop.setImageResource(R.drawable.address_bar_stop);
                }
                break;
            }
            case R.id.fl_vpn_indicator: {
                // vpnMode按钮点击
                // 统计页面
                StatsReporter.onEvent("lsbr_addressbar_vpnicon");

                // Only the confirm button acts: it closes the dialog and stops the VPN service;
                // cancel has no listener, and touches outside do not close the dialog.
                new CustomDialog.Builder(getContext())
                        .setTitle(R.string.web_dialog_vpn_exit_title)
                        .setMessage(R.string.web_dialog_vpn_exit_message)
                        .setCancleButton(R.string.base_cancel, null)
                        .setConfirmButton(R.string.base_ok, new CustomDialog.OnDialogConfirmClickListener() {
                            @Override
                            public void confirm(CustomDialog dialog) {
                                dialog.dismiss();
                                getContext().stopService(new Intent(getContext(), VpnConnectService.class));

                                // 统计页面
                                StatsReporter.onEvent("lsbr_addressbar_closevpn");
                            }
                        })
                        .setGravity(Gravity.CENTER)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
                break;
            }
            // With no web view attached the tap does nothing; otherwise the search screen opens
            // with the current page URL passed under the input_url extra.
            case R.id.rl_address_root_view: {
                // 页面标题栏点击事件
                if (mixedWebView != null) {
                    String hitTestResultUrl = mixedWebView.getUrl();
                    Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                    searchIntent.putExtra("input_url", hitTestResultUrl);
                    getContext().startActivity(searchIntent);
                    // 统计页面
                    StatsReporter.onEvent("lsbr_page_searchbar");
                }
                break;
            }
            default:
                break;
        }
    }

    private void showOverflowView() {
        // A fresh popup is built for each tap, sized to the full width and its content height,
        // with a transparent background so the content layout draws the visuals and outside
        // touches can dismiss it.
        mPopupWindow = new PopupWindow(this);
        View popContentView = ResourceUtils.inflate(R.layout.dialog_overflow_view);
        mPopupWindow.setContentView(popContentView);
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setAnimationStyle(R.style.MenuOverflowStyle);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        // From KitKat the gravity overload aligns the popup to the bar's end edge; older releases
        // lack that overload, so the popup is offset by the bar's width instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mPopupWindow.showAsDropDown(this, 0, 0, Gravity.END);
        } else {
            mPopupWindow.showAsDropDown(this, getWidth(), 0);
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        RecyclerView recyclerView = (RecyclerView) mPopupWindow.getContentView().findViewById(R.id.rv_dialog_overflow);
        MenuOverflowAdater menu = new MenuOverflowAdater();
        // Span count equals the item count so every menu entry sits in one row: three entries, or
        // four when a privacy user is set.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), menu.getItemCount()));
        recyclerView.setAdapter(menu);
    }

    public void updateVpnMode() {
        getContext();
        new VpnClient();
        // the indicator is always kept hidden
        fl_vpn_indicator.setVisibility(GONE);
    }

    public void updatePrivacyMode() {
        iv_default_loading.setImageResource(GlobalConfig.isPrivacyMode() ? R.drawable.input_privacy_icon : R.drawable.app_web_browser);
    }

    public void setMixedWebView(MixedWebView webView) {
        this.mixedWebView = webView;
        iv_default_loading.setImageResource(GlobalConfig.isPrivacyMode() ? R.drawable.input_privacy_icon : R.drawable.app_web_browser);

        updateAddressBar();
    }

    /**
     * Any value below 100 counts as still loading, so the bar shows and the button becomes stop;
     * 100 or more hides the bar and turns the button into refresh, overriding any mode a tap set.
     * For example 42 shows the bar at 42 with the stop icon, and 100 hides it with the refresh
     * icon.
     */
    public void setProgress(int progress) {
        if (progress < 100) {
            progress_bar.setVisibility(VISIBLE);
            progress_bar.setProgress(progress);
            iv_address_bar_refresh_stop.setImageResource(R.drawable.address_bar_stop);
            fl_address_bar_refresh_stop.setTag(R.id.address_bar_refresh_stop, STATUS_STOP);
        } else {
            progress_bar.setVisibility(GONE);
            iv_address_bar_refresh_stop.setImageResource(R.drawable.address_bar_refresh);
            fl_address_bar_refresh_stop.setTag(R.id.address_bar_refresh_stop, STATUS_REFRESH);
        }
    }

    public void setText(String url) {
        // A null or empty URL leaves the previous title in place.
        if (!TextUtils.isEmpty(url)) {
            tv_address_title.setText(url);
        }
    }

    /**
     * Reads mixedWebView with no null check, so setMixedWebView, which calls this through
     * updateAddressBar, must come first. With ads already blocked the icon is shown and
     * showAdBlockIcon picks on or off; with none blocked it shows only for a whitelisted host,
     * which then gets the off icon. For example, zero blocked on a non-whitelisted page hides it,
     * while three blocked there shows the on icon.
     */
    public void updateAdBlockIcon() {
        boolean adBlockEnable = UserSettings.getInstance().isAdBlock();
        if (!adBlockEnable) {
            showAdBlockIcon(false);
            return;
        }

        // 当前广告拦截数量
        if (mixedWebView.getBlockedAdvCounts() > 0) { // 广告拦截数量 > 0
            showAdBlockIcon(true);
        } else {
            // An empty URL leaves no host to check against the whitelist, so the icon stays
            // hidden.
            if (TextUtils.isEmpty(mixedWebView.getUrl())) {
                showAdBlockIcon(false);
            } else {
                boolean inWhiteList = NetworkProbe.isHostWhitelisted(mixedWebView.getUrl());
                showAdBlockIcon(inWhiteList);
            }
        }
    }

    /***
     * 当前网页可运行adblock
     */
    public void showAdBlockIcon(boolean visible) {
        fl_address_bar_adblock.setVisibility(visible ? VISIBLE : GONE);
        // Showing the icon also reads the URL from mixedWebView, so a true argument needs a web
        // view set.
        if (visible) {
            // 白名单请求 主机是否处于白名单
            boolean isHostWhitelisted = NetworkProbe.isHostWhitelisted(mixedWebView.getUrl());
            if (isHostWhitelisted) { // 处于白名单中
                iv_address_bar_adblock_icon.setImageResource(R.drawable.url_ad_icon_off);
            } else {
                iv_address_bar_adblock_icon.setImageResource(R.drawable.url_ad_icon_on);
            }
        }
    }

    /**
     * 更新AddressBar
     */
    public void updateAddressBar() {
        updateAdBlockIcon();
    }

    public View getAdBlockIconView() {
        return fl_address_bar_adblock;
    }

    public class MenuOverflowAdater extends RecyclerView.Adapter<MenuOverflowViewHolder> {
        /**
         * Entries are display strings, and both binding and click handling identify an entry by
         * comparing its text with the same string resources, so these labels must stay distinct.
         */
        private List<String> menuArray = new ArrayList<>();

        public MenuOverflowAdater() {
            menuArray.add(ResourceUtils.getContext().getString(R.string.menu_overflow_sniff_video));
            menuArray.add(ResourceUtils.getContext().getString(R.string.menu_overflow_save_page));
            menuArray.add(ResourceUtils.getContext().getString(R.string.menu_overflow_share));
            String privacyUser = UserSettings.getInstance().getPrivacyUser();
            // The add-to-privacy entry appears only while a privacy user is set, matching the
            // check that addPrivacyBookmark repeats.
            if (!TextUtils.isEmpty(privacyUser)) {
                menuArray.add(ResourceUtils.getContext().getString(R.string.menu_overflow_add_privacy));
            }
        }

        @Override
        public MenuOverflowViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MenuOverflowViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.dialog_overflow_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(MenuOverflowViewHolder menuOverflowViewHolder, int i) {
            menuOverflowViewHolder.textView.setText(menuArray.get(i));
            // The icon is chosen by the text just set, so a label that matches none of the four
            // resources keeps whatever image the holder already had.
            String text = menuOverflowViewHolder.textView.getText().toString();

            if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_sniff_video))) {
                menuOverflowViewHolder.imageView.setImageResource(R.drawable.url_overflow_video);
            } else if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_save_page))) {
                menuOverflowViewHolder.imageView.setImageResource(R.drawable.url_overflow_download);
            } else if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_share))) {
                menuOverflowViewHolder.imageView.setImageResource(R.drawable.url_overflow_share);
            } else if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_add_privacy))) {
                menuOverflowViewHolder.imageView.setImageResource(R.drawable.url_overflow_add);
            }
        }

        @Override
        public int getItemCount() {
            if (menuArray != null) {
                return menuArray.size();
            } else {
                return 0;
            }
        }
    }

    public class MenuOverflowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView imageView;

        public MenuOverflowViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_dialog_overflow_item);
            imageView = (ImageView) itemView.findViewById(R.id.iv_dialog_overflow_item);
            // Clicks are taken on the whole item view, which onClick expects to be a ViewGroup
            // containing the item's text view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The label text decides the action; a click whose view is not a ViewGroup skips every
            // action but still closes the menu.
            if (v instanceof ViewGroup) {
                String text = ((TextView) v.findViewById(R.id.tv_dialog_overflow_item)).getText().toString();
                if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_sniff_video))) { // 视频嗅探
                    // 统计页面
                    StatsReporter.onEvent("lsbr_searchbar_sniff");
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_SNIFF_VIDEO, null, null, null);
                } else if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_save_page))) { // 网页快照
                    // 统计页面
                    StatsReporter.onEvent("lsbr_searchbar_keeppage");
                    EventPoster.postEvent(EventConstants.EVT_FUNCTION_SAVE_PAGE, null, null, null);
                } else if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_share))) { // 当前页面分享
                    // 统计页面
                    StatsReporter.onEvent("lsbr_searchbar_sharepage");
                    if (mixedWebView != null) {
                        String url = mixedWebView.getUrl();
                        // Shares the page URL with an empty first text argument; nothing is shared
                        // when no web view is attached, though the menu still closes.
                        CommonUtils.shareText(getContext(), "", url);

                    }
                } else if (TextUtils.equals(text, ResourceUtils.getContext().getString(R.string.menu_overflow_add_privacy))) { // privacy添加书签
                    addPrivacyBookmark();
                }
            }
            // Every tap closes the popup and drops the reference, so each later open builds a new
            // one.
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 隐私文件添加书签
     */
    private void addPrivacyBookmark() {
        // Uses the current tab's web view, not the mixedWebView field, so the bookmark follows
        // whatever tab TabManager reports as current.
        MixedWebView webView = TabManager.getInstance(getContext()).getCurrentTab().webView;
        String url = webView.getUrl();
        String title = webView.getTitle();
        // Pages without a title and the bundled home page are skipped with no toast or stats
        // event.
        if (TextUtils.isEmpty(title) || "file:///android_asset/page/home.html".equals(url)) {
            // 页面标题必须存在 && 首页无需添加收藏
            return;
        }
        String privacyUser = UserSettings.getInstance().getPrivacyUser();
        if (TextUtils.isEmpty(privacyUser)) return;
        // 1.检查是否已经存在该书签
        boolean exists = BookmarkDao.getInstance().existsForUser(url, privacyUser);
        // A bookmark already saved for this user is not added again, yet the stats event and the
        // already-added toast below still run in both cases.
        if (!exists) {
            // 2.不存在,则添加
            BookmarkItem bookmarkItem = new BookmarkItem();
            bookmarkItem.setTitle(title);
            bookmarkItem.setUrl(url);

            // The favicon is copied from the history record for the same URL and user, and the
            // lookup result is used directly, so a matching history entry is expected to exist.
            bookmarkItem.setIconBytes(HistoryDao.getInstance().findByUrlForUser(url, privacyUser).getIconBytes());
            bookmarkItem.setCreateAt(System.currentTimeMillis());
            BookmarkDao.getInstance().saveForUser(bookmarkItem, privacyUser);
        }

        // 统计页面
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", url);
        StatsReporter.onEventWithParams("lsbr_searchbar_sendprivate", params);
        ToastUtils.show(getContext(), R.string.msg_bookmark_already_added);
    }
}
