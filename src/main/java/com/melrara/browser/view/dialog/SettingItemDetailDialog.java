/*
 * Popup that shows a piece of detail text for a setting, opened as a drop-down under an anchor
 * view. It is either end-aligned or horizontally centred with offsets chosen by the caller.
 */
package com.melrara.browser.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;

public class SettingItemDetailDialog extends BasePopupWindow {

    @Bind(R.id.tv_setting_item_more_detail)
    TextView tv_setting_item_detail;

    public SettingItemDetailDialog(Context context, String detail) {
        super(context);
        // A null or empty detail leaves the layout's own text in place.
        if (!TextUtils.isEmpty(detail)) {
            tv_setting_item_detail.setText(detail);
        }
    }

    @Override
    public View getContentView(Context context) {
        return ResourceUtils.inflate(R.layout.dialog_setting_item_detail);
    }

    @Override
    public void initView(View contentView) {

    }

    public void show(View anchor) {
        // Uses a fixed 10 px gap below the anchor and aligns to the anchor's end.
        showAsDropDown(anchor, 0, 10, Gravity.END);
    }

    public void show (View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff, Gravity.CENTER_HORIZONTAL);
    }

}
