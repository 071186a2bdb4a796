/*
 * Drop-down menu of three privacy options that passes the tapped option to a registered listener
 * as index 0, 1 or 2. initView hides the third option when the user settings already hold a
 * privacy question, and show() anchors the menu to a view with top-end gravity.
 */
package com.melrara.browser.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.prefs.UserSettings;

public class PrivacyPopupDialog extends BasePopupWindow {
    @Bind(R.id.tv_privacy_v2_pop_3)
    TextView tv_privacy_v2_pop_3;

    public OnPrivacyPopupItemListener onPrivacyPopupItemListener;

    public PrivacyPopupDialog(Context context) {
        super(context);
    }

    @Override
    public View getContentView(Context context) {
        return ResourceUtils.inflate(R.layout.dialog_privacy_popup);
    }

    @Override
    public void initView(View contentView) {
        tv_privacy_v2_pop_3 = (TextView) contentView.findViewById(R.id.tv_privacy_v2_pop_3);
        // A non-empty stored question hides the third option; when none is set, all three options
        // are shown.
        if (!TextUtils.isEmpty(UserSettings.getInstance().getPrivacyQuestion())) {
            tv_privacy_v2_pop_3.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.tv_privacy_v2_pop_1, R.id.tv_privacy_v2_pop_2, R.id.tv_privacy_v2_pop_3})
    public void onClick(View view) {
        // Each option view is mapped to its index. If no listener has been set, a tap does
        // nothing.
        switch (view.getId()) {
            case R.id.tv_privacy_v2_pop_1:
                if (onPrivacyPopupItemListener != null) {
                    onPrivacyPopupItemListener.onPrivacyPopupItem(0);
                }
                break;
            case R.id.tv_privacy_v2_pop_2:
                if (onPrivacyPopupItemListener != null) {
                    onPrivacyPopupItemListener.onPrivacyPopupItem(1);
                }
                break;
            case R.id.tv_privacy_v2_pop_3:
                if (onPrivacyPopupItemListener != null) {
                    onPrivacyPopupItemListener.onPrivacyPopupItem(2);
                }
                break;
        }
    }

    public void show(View anchor) {
        // Both offsets are zero, so placement comes only from the anchor and the top-end gravity.
        showAsDropDown(anchor, 0, 0, Gravity.TOP | Gravity.END);
    }

    public void setOnPrivacyPopupItemListener(OnPrivacyPopupItemListener onPrivacyPopupItemListener) {
        this.onPrivacyPopupItemListener = onPrivacyPopupItemListener;
    }

    /**
     * Receives 0, 1 or 2 for the first, second or third option.
     */
    public interface OnPrivacyPopupItemListener {
        void onPrivacyPopupItem(int type);
    }
}
