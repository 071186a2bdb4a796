/*
 * Lets the user edit a title and URL received as the intent extras "title" and "url", then returns
 * the trimmed values with RESULT_OK. The "pos" extra is kept unchanged and sent back with them.
 * One TextWatcher on both fields swaps the confirm icon according to whether both fields hold
 * non-blank text. onClick moves focus between the fields, validates the input before any result is
 * set, hides the keyboard on background taps and cancels on the back image.
 */
package com.melrara.browser.activity.bookmark;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.elbebex.webviewsdk.webview_compats.IURLUtil;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.KeyboardUtils;
import com.melrara.framework.util.ToastUtils;

/**
 * @Description 收藏、历史标签编辑页
 */
public class FavoriteEditActivity extends BaseActivity {

    /**
     * Its drawable is the only feedback on the input state: iv_ok when both fields are non-blank,
     * favorite_edit_confirm otherwise.
     */
    @Bind(R.id.favorite_edit_confirm_image)
    ImageView mConfirmImage;
    @Bind(R.id.favorite_edit_title)
    EditText mEditTitle;
    @Bind(R.id.favorite_edit_url)
    EditText mEditUrl;
    /**
     * Taken from the "pos" extra (-1 when absent) and returned as-is in the result intent, so the
     * caller can match the edit to its entry.
     */
    private int position;
    /**
     * One watcher is shared by both fields, so editing either one re-checks both.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trimming makes whitespace-only input count as empty: a title of "  " with a URL of
            // "a.com" keeps the favorite_edit_confirm drawable.
            if (!TextUtils.isEmpty(mEditTitle.getText().toString().trim())
                    && !TextUtils.isEmpty(
                    mEditUrl.getText().toString().trim())) {
                mConfirmImage.setImageResource(R.drawable.iv_ok);
            } else {
                mConfirmImage.setImageResource(R.drawable.favorite_edit_confirm);
            }
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.favorite_edit_layout;
    }

    @Override
    public final void initViews() {

        Intent intent = getIntent();
        mEditTitle.setText(intent.getStringExtra("title"));
        // Places the cursor after the prefilled title. A missing extra leaves the field empty, and
        // the cursor goes to 0.
        mEditTitle.setSelection(mEditTitle.getText().length());
        mEditUrl.setText(intent.getStringExtra("url"));

        position = intent.getIntExtra("pos", -1);

        // The watchers are attached after the text is prefilled, so the prefill does not fire
        // afterTextChanged. The icon keeps its layout drawable until the first edit.
        mEditUrl.addTextChangedListener(inputWatcher);
        mEditTitle.setFocusable(true);
        mEditTitle.setFocusableInTouchMode(true);
        mEditTitle.requestFocus();
        mEditTitle.addTextChangedListener(inputWatcher);
        // Opens the keyboard on the title field because the title holds the initial focus.
        KeyboardUtils.showSoftKeyboard(mEditTitle);

    }

    /**
     * Tapping a field's wrapper sends focus and the keyboard to that field, with the cursor at the
     * end. Tapping the outer wrapper only hides the keyboard.
     */
    @OnClick(
            {R.id.favorite_edit_title_wrapper, R.id.favorite_edit_url_wrapper, R.id.favorite_edit_confirm,
                    R.id.favorite_edit_activity_wrapper, R.id.favorite_edit_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_edit_title_wrapper:
                KeyboardUtils.showSoftKeyboard(v);
                mEditTitle.setSelection(mEditTitle.getText().length());
                mEditTitle.requestFocus();
                break;
            case R.id.favorite_edit_url_wrapper:
                KeyboardUtils.showSoftKeyboard(v);
                mEditUrl.setSelection(mEditUrl.getText().length());
                mEditUrl.requestFocus();
                break;
            case R.id.favorite_edit_confirm:
                // The title is checked before the URL. The first failing check shows its toast and
                // returns, so the screen stays open without a result.
                if (TextUtils.isEmpty(mEditTitle.getText().toString().trim())) {
                    ToastUtils.show(getApplicationContext(),
                            R.string.favorite_history_favorite_edit_title_intput_tip);
                    return;
                }
                String url = mEditUrl.getText().toString().trim();
                // A non-blank URL must also pass IURLUtil.isValidUrl before it is accepted.
                if (TextUtils.isEmpty(url) || !IURLUtil.isValidUrl(url)) {
                    ToastUtils.show(getApplicationContext(),
                            R.string.favorite_history_favorite_edit_url_input_tip);
                    return;
                }

                // The values are trimmed again here, so the caller gets exactly the text that
                // passed validation.
                Intent intent = new Intent();
                intent.putExtra("title", mEditTitle.getText().toString().trim());
                intent.putExtra("url", mEditUrl.getText().toString().trim());
                intent.putExtra("pos", position);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.favorite_edit_activity_wrapper:
                KeyboardUtils.hideSoftKeyboard(v);
                break;
            case R.id.favorite_edit_back:
                // The back image sets RESULT_CANCELED with no data before it closes the screen.
                setResult(RESULT_CANCELED, null);
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen without calling setResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the exposure stat on every resume, including a return from the background.
        StatsReporter.report("lsbr_editadd_expo");
    }
}
