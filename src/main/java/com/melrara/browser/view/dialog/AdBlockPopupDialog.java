/*
 * Shows an anchored popup with the current page's blocked-ad count, the running total, an on/off
 * switch for ad blocking and a whitelist toggle for the web view's page. The base constructor
 * inflates and binds the layout and runs initView before this class stores the web view, so only
 * updateView may use it. The switch writes the setting, reports a stats event and closes the
 * popup, while the two text items pass the codes 3 and 4 to an optional listener.
 */
package com.melrara.browser.view.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.activity.settings.LSettingItem;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.NetworkProbe;
import com.melrara.browser.webcore.MixedWebView;

import java.lang.ref.WeakReference;

public class AdBlockPopupDialog extends BasePopupWindow {

    @Bind(R.id.tv_adblock_pop_1)
    TextView mPageAdvCounts;
    @Bind(R.id.tv_adblock_pop_2)
    TextView mTotalAdvCounts;
    @Bind(R.id.tv_adblock_pop_3)
    LSettingItem mAdBlockSwitch;
    @Bind(R.id.tv_adblock_pop_4)
    TextView mWhiteList;
    /**
     * Held weakly so the popup does not keep the web view alive; updateView dereferences it each
     * time it runs.
     */
    private WeakReference<MixedWebView> mWebView = null;
    public OnAdBlockPopupItemListener onAdBlockPopupItemListener;

    public AdBlockPopupDialog(Context context, MixedWebView webView) {
        super(context);
        // Assigned before updateView because updateView reads it; initView, called from the base
        // constructor, has already run and cannot use it.
        mWebView =  new WeakReference<MixedWebView>(webView);
        updateView();
        // Set once construction is done so the base show and dismiss dim the activity to ALPHA_BG
        // and later restore it.
        isTranslucent = true;
    }

    @Override
    public View getContentView(Context context) {
        return ResourceUtils.inflate(R.layout.dialog_adv_block_popup);
    }

    @Override
    public void initView(View contentView) {
        mAdBlockSwitch.setCheckedState(UserSettings.getInstance().isAdBlock() ? true : false);
        mAdBlockSwitch.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                String status = "";
                if (isChecked) {
                    UserSettings.getInstance().setAdBlock(true);
                    // The event reports status 1 for enabled and 2 for disabled.
                    status = "1";
                } else {
                    UserSettings.getInstance().setAdBlock(false);
                    status = "2";
                }

                StatsReporter.onEvent("lsbr_addressbar_adswitch", "status", status);

                dismiss();
            }
        });
    }

    @OnClick({R.id.tv_adblock_pop_4, R.id.tv_adblock_pop_5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_adblock_pop_4:
                if(null != onAdBlockPopupItemListener) {
                    onAdBlockPopupItemListener.onAdBlockPopupItem(3);
                }
                break;
            // Closes the popup first and then notifies, whereas the whitelist item above notifies
            // without closing.
            case R.id.tv_adblock_pop_5:
                dismiss();
                if(null != onAdBlockPopupItemListener) {
                    onAdBlockPopupItemListener.onAdBlockPopupItem(4);
                }
                break;
        }
    }

    public void setOnAdBlockPopupItemListener(OnAdBlockPopupItemListener listener) {
        this.onAdBlockPopupItemListener = listener;
    }

    public void show(View anchor) {
        // The base show only dims the activity; the popup itself appears through the drop-down
        // call, shifted up by 10 pixels and aligned to the anchor's end.
        super.show();
        showAsDropDown(anchor, 0, -10, Gravity.TOP|Gravity.END);
    }

    public void updateView() {
        // The label offers removal when the page's host is already whitelisted and adding
        // otherwise; both counts are then placed into format strings and rendered as HTML.
        if(NetworkProbe.isHostWhitelisted(mWebView.get().getUrl())) {
            mWhiteList.setText(R.string.adblock_pop_remove_whitelist);
        } else {
            mWhiteList.setText(R.string.adblock_pop_add_whitelist);
        }
        String strPage = ResourceUtils.getString(R.string.adblock_pop_page_counts, mWebView.get().getBlockedAdvCounts());
        mPageAdvCounts.setText(Html.fromHtml(strPage));

        String strTotal = ResourceUtils.getString(R.string.adblock_pop_total_counts, UserSettings.getInstance().getAdBlockCount());
        mTotalAdvCounts.setText(Html.fromHtml(strTotal));
    }

    public interface OnAdBlockPopupItemListener {
        void onAdBlockPopupItem(int type);
    }

}
