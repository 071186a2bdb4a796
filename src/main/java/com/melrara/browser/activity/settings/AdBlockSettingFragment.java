/*
 * Shows the ad-block settings: an on/off switch with a help popup, a whitelist entry visible only
 * while blocking is on, and counters for blocked ads and data with a reset button.
 * setupSettingItems syncs the switch with the stored setting and attaches the listeners. It runs
 * in initView and again in onResume, so changes made elsewhere show when the user returns.
 * updateCountText reads the stored totals and runs whenever the fragment becomes visible, after a
 * reset, and on the ad-block info event.
 */
package com.melrara.browser.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.view.dialog.SettingItemDetailDialog;

import java.util.HashMap;
import java.util.Map;

public class AdBlockSettingFragment extends BaseFragment {
    @Bind(R.id.adblock_enable)
    LSettingItem mEnableAdBlock;
    @Bind(R.id.adb_count_text)
    TextView mCountText;
    @Bind(R.id.adb_center_text)
    TextView mCountTotalText;
    @Bind(R.id.adb_unit)
    TextView mCountUnit;
    @Bind(R.id.adb_whitehost_list)
    LSettingItem mWhiteHostList;
    
    @Override
    public int getLayoutId() {
        return R.layout.fragment_adblock_setting;
    }

    @Override
    public void initView(View view) {
        setupSettingItems();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateCountText();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            updateCountText();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateCountText();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupSettingItems();
    }

    private void setupSettingItems() {
        // Both the switch state and the whitelist visibility come from the stored flag. INVISIBLE
        // keeps the whitelist's space in the layout while it is hidden.
        mEnableAdBlock.setCheckedState(settings.isAdBlock());
        boolean isAutoList = settings.isAdBlock();
        mWhiteHostList.setVisibility(isAutoList ? View.VISIBLE : View.INVISIBLE);

        mEnableAdBlock.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                Map<String, String> map = new HashMap<String, String>();
                // The report sends auto=0 when blocking is switched on and auto=1 when it is
                // switched off. The branch then stores the new flag and shows or hides the
                // whitelist entry.
                if (checked) {
                    map.put("auto", "0");
                    StatsReporter.report("lsbr_ad_auto", map);
                    settings.setAdBlock(true);
                    mEnableAdBlock.setCheckedState(true);
                    mWhiteHostList.setVisibility(View.VISIBLE);
                } else {
                    map.put("auto", "1");
                    StatsReporter.report("lsbr_ad_auto", map);
                    settings.setAdBlock(false);
                    mWhiteHostList.setVisibility(View.INVISIBLE);
                }
            }
        });

        mEnableAdBlock.setOnLSettingItemQueryClick(new LSettingItem.ItemQueryListener() {
            @Override
            public void onQueryClick(View view) {
                String message = getString(R.string.adblock_alert);
                // The tapped query view is passed to show.
                SettingItemDetailDialog dialog = new SettingItemDetailDialog(getActivity(), message);
                dialog.show(view);
            }
        });
        
        mWhiteHostList.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                Intent i = new Intent();
                i.setClass(getContext(), AdvWhiteManageActivity.class);
                startActivity(i);
            }
        });
    }
    
    /**
     * Asks for confirmation before resetting. Touching outside cannot dismiss the dialog, so only
     * its two buttons close it.
     */
    @OnClick({R.id.adb_clear})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.adb_clear: {
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle(getString(R.string.reset_adblock_count));
                builder.setGravity(Gravity.CENTER);
                builder.setCanceledOnTouchOutside(false);
                builder.setConfirmButton(R.string.base_ok, new CustomDialog.OnDialogConfirmClickListener() {
                    @Override
                    public void confirm(CustomDialog dialog) {
                        // Sets the stored count to 0 and passes -1L to addAdBlockData. The labels
                        // are refreshed before dismissing, so the new values appear at once.
                        settings.setAdBlockCount(0);
                        settings.addAdBlockData(-1L);
                        updateCountText();
                        dialog.dismiss();
                    }
                });
                builder.setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                    @Override
                    public void cancle(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEvent(EventInfo event) {
        // Refreshes the counters when ad-block info changes, then passes every event on to the
        // base class.
        if (event.getId() == EventConstants.EVT_FUNCTION_UPDATEADBLOCKINFO) {
            updateCountText();
        }
        super.onEvent(event);
    }

    /**
     * Builds the count label from the prefix string, the raw count and the suffix string; a count
     * of 42 becomes prefix + "42" + suffix. formatFileSize splits the stored data amount into a
     * number (index 0) and a unit (index 1), which are shown in separate views.
     */
    final void updateCountText() {
        int count = settings.getAdBlockCount();
        String[] sizeAndUnit = CommonUtils.formatFileSize(settings.getAdBlockData());
        mCountText.setText(ResourceUtils.getResources().getString(R.string.adb_count_text) + count + ResourceUtils.getResources().getString(R.string.adb_count_text_end));
        mCountTotalText.setText(sizeAndUnit[0]);
        mCountUnit.setText(sizeAndUnit[1]);
    }
}
