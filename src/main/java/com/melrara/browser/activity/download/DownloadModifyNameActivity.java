/*
 * Lets the user rename a download: the caller passes the current file name and an optional type
 * label as intent extras. The name is pre-filled with the cursor placed before the extension.
 * Confirming checks the text and posts the new name as a download-rename event, then closes the
 * screen; back closes it without posting.
 */
package com.melrara.browser.activity.download;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.view.TitleBarView;
import com.melrara.framework.util.ToastUtils;

public class DownloadModifyNameActivity extends BaseActivity {
	@Bind(R.id.tbv_setting)
	TitleBarView tbv_setting;
	@Bind(R.id.modify_name)
	EditText       mEtName;
	@Bind(R.id.type)
	TextView       mType;
	@Bind(R.id.name_title)
	TextView       mNameTitle;

	@Override
	public final int getLayoutId() {
		return R.layout.activity_modify_name;
	}

	@Override
	public final void initViews() {
		String originName = getIntent().getStringExtra("ORIGIN_NAME_TAG");
		mEtName.setText(originName);
		mEtName.addTextChangedListener(new TextWatcher() {

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public final void afterTextChanged(Editable s) {
				// The confirm icon follows the raw text, so whitespace-only input still shows the
				// normal icon even though confirm later rejects it after trimming.
				tbv_setting.setConfirmImageRes(TextUtils.isEmpty(mEtName.getText()) ? R.drawable
						.favorite_edit_confirm : R.drawable.iv_ok);
			}
		});
		// The cursor goes before the last dot so the extension is kept by default; for
		// "report.pdf" the index is 6, right after "report", and a name with no dot puts the
		// cursor at its end.
		int index = originName.lastIndexOf(".");
		if (index == -1)
			index = originName.length();
		mEtName.setSelection(index);
		String type_name = getIntent().getStringExtra("TYPE_NAME");
		// The type line is shown only when the extra is non-empty, and then the name title gets a
		// 4dp top margin to sit below it; otherwise the type line is removed from layout.
		if (!TextUtils.isEmpty(type_name)) {
			mType.setText(getString(R.string.type_desc, type_name));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNameTitle.getLayoutParams();
			layoutParams.topMargin = ScreenUtils.dpToPx(4.0F);
			mNameTitle.setLayoutParams(layoutParams);
		} else {
			mType.setVisibility(View.GONE);
		}
		tbv_setting.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
			@Override
			public final void onBackClick() {
				finish();
			}
		});

		tbv_setting.setTitleBarConfirmListener(new TitleBarView.OnTitleBarConfirmListener() {
			@Override
			public final void onConfirmClick() {
				// Blank input after trimming and any name containing "../" are both rejected with
				// the same empty-filename toast, and the screen stays open.
				if (TextUtils.isEmpty(mEtName.getText().toString().trim()) || mEtName.getText()
				                                                                     .toString()
				                                                                     .contains
						("../")) {
					ToastUtils.show(DownloadModifyNameActivity.this, R.string.tips_empty_filename);
					return;
				}
				// The event carries the untrimmed text, so leading or trailing spaces reach the
				// receiver unchanged.
				EventPoster.postEvent(EventConstants.EVT_FUNCTION_DOWNLOAD_MODIFY_NAME, mEtName.getText().toString(), null, null);
				finish();
			}
		});
	}
}
