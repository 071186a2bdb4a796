/*
 * Lets the user pick which browser data to wipe (input history, HTTP cache, cookies with web
 * storage, and history) and runs the wipe on confirm. Each of the four switches writes its boolean
 * into settings and recolors the title bar's confirm text, which is grayed out when all four are
 * off. Pressing confirm with nothing selected only shows a toast. Otherwise a centered dialog asks
 * for confirmation, and its OK button calls the matching BrowserDataCleaner methods through one
 * temporary web view. The switches are rebuilt from settings in initViews and again in every
 * onResume.
 */
package com.melrara.browser.activity.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.utils.BrowserDataCleaner;
import com.melrara.browser.view.TitleBarView;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.webcore.MixedWebView;
import com.melrara.framework.util.ToastUtils;

public class ClearDataActivity extends BaseActivity {
    @Bind(R.id.tbv_cleardata)
    TitleBarView tbv_cleardata;
    @Bind(R.id.clear_input)
    LSettingItem mClearInput;
    @Bind(R.id.clear_cache)
    LSettingItem mClearCache;
    @Bind(R.id.clear_history)
    LSettingItem mClearHistory;
    @Bind(R.id.clear_cookie)
    LSettingItem mClearCookies;

    private TitleBarView.OnTitleBarConfirmListener mConfirmListener = new TitleBarView.OnTitleBarConfirmListener() {
        @Override
        public void onConfirmClick() {
            // This is the same four-way check as updateConfirmColor: the toast and early return
            // happen only when every option is off.
            if (!settings.isClearInput() && !settings.isClearCache() && !settings.isClearHistory() && !settings.isClearCookies()) {
                ToastUtils.show(ClearDataActivity.this.getApplicationContext(), R.string.clear_no_selection);
                return;
            }

            final CustomDialog.Builder builder = new CustomDialog.Builder(ClearDataActivity.this);
            builder.setTitle(ClearDataActivity.this.getString(R.string.clear_prompt));
            builder.setGravity(Gravity.CENTER);
            // Touches outside the dialog do not dismiss it, so only its two buttons close it.
            builder.setCanceledOnTouchOutside(false);
            builder.setConfirmButton(R.string.base_ok, new CustomDialog.OnDialogConfirmClickListener() {
                @Override
                public void confirm(CustomDialog dialog) {
                    // 取消对话框
                    dialog.dismiss();
                    // 执行清理动作
                    MixedWebView tempView = new MixedWebView(ClearDataActivity.this);
                    if (settings.isClearInput()) {
                        BrowserDataCleaner.clearInputHistory();
                    }
                    if (settings.isClearCache()) {
                        BrowserDataCleaner.clearHttpCache(tempView);
                    }
                    if (settings.isClearCookies()) {
                        // The cookie option also wipes web storage; there is no separate switch
                        // for that.
                        BrowserDataCleaner.clearCookies(tempView);
                        BrowserDataCleaner.clearWebStorage(tempView);
                    }
                    if (settings.isClearHistory()) {
                        BrowserDataCleaner.clearHistory(tempView);
                    }
                    tempView.destroy();
                    // The success toast appears 2000 ms later, posted through a Handler on the
                    // current thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(ClearDataActivity.this.getApplicationContext(), R.string.clear_success);
                        }
                    }, 2000);
                }
            });
            builder.setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                @Override
                public void cancle(CustomDialog dialog) {
                    dialog.dismiss(); // 取消对话框
                }
            });
            final CustomDialog dialog = builder.create();
            dialog.show();
        }
    };
    private TitleBarView.OnTitleBarBackListener mBackListener = new TitleBarView.OnTitleBarBackListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    /**
     * Gray when all four flags are false, and the active color as soon as any one is true; for
     * example, only cache checked gives the active color.
     */
    private void updateConfirmColor() {
        if (!settings.isClearInput() && !settings.isClearCache() && !settings.isClearHistory() && !settings.isClearCookies()) {
            tbv_cleardata.setConfirmTextColor(getResources().getColor(R.color.menu_text_disable_color));
        } else {
            tbv_cleardata.setConfirmTextColor(getResources().getColor(R.color.favorite_history_tab_strip));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_clear_data;
    }

    @Override
    public final void initViews() {
        setupSettingItems();
        tbv_cleardata.setTitleBarBackListener(mBackListener);
        tbv_cleardata.setTitleBarConfirmListener(mConfirmListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEvent(EventInfo e) {
        super.onEvent(e);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading here makes the switches match the stored settings after returning to this
        // screen; the click listeners are simply replaced.
        setupSettingItems();
    }

    private void setupSettingItems() {
        mClearInput.setCheckedState(settings.isClearInput());
        mClearInput.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                // Each click stores the new state under its key and immediately recomputes the
                // confirm color.
                settings.putBoolean("clearInput", isChecked);
                updateConfirmColor();
            }
        });
        mClearCache.setCheckedState(settings.isClearCache());
        mClearCache.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.putBoolean("clearCache", isChecked);
                updateConfirmColor();
            }
        });
        mClearHistory.setCheckedState(settings.isClearHistory());
        mClearHistory.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.putBoolean("clearHistory", isChecked);
                updateConfirmColor();
            }
        });
        mClearCookies.setCheckedState(settings.isClearCookies());
        mClearCookies.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean isChecked) {
                settings.putBoolean("clearCookies", isChecked);
                updateConfirmColor();
            }
        });
        // Runs once after all four items are set, so the initial color matches the stored flags.
        updateConfirmColor();
    }
}
