/*
 * Collects a feedback text and a contact string and uploads them through UploadFeedbackTask. A
 * TextWatcher on the content field attaches the title bar's confirm listener only while the
 * trimmed content is non-empty, so confirm does nothing until text is entered. The confirm handler
 * hides the keyboard, sets the submitting flag and starts the task. uploadCallback either finishes
 * the activity on success or clears the flag so the user can try again. onDestroy drops the
 * listener references.
 */
package com.melrara.browser.activity.settings;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.Bind;

import com.belvodor.http.Callback;
import com.belvodor.widget.ToastHelper;
import com.elbebex.core.feedback.UploadFeedbackTask;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.view.TitleBarView;

public class FeedbackActivity extends BaseActivity {
    /**
     * Stops a second upload from starting while one is pending. It is set in onConfirmClick and
     * cleared only by the failure branch of uploadCallback, because success closes the screen.
     */
    private boolean submitting = false;

    @Bind(R.id.feedback_content)
    EditText mFeedbackContent;

    @Bind(R.id.feedback_contact)
    EditText mFeedbackContact;

    @Bind(R.id.tbv_feedback)
    TitleBarView tbv_feedback;

    private TitleBarView.OnTitleBarConfirmListener confirmListener = new TitleBarView.OnTitleBarConfirmListener() {
        @Override
        public void onConfirmClick() {
            if (!submitting) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFeedbackContent.getWindowToken(), 0);

                // The content is trimmed, but the contact is sent exactly as typed.
                String content = mFeedbackContent.getText().toString().trim();
                String contact = mFeedbackContact.getText().toString();
                submitting = true;
                UploadFeedbackTask task = new UploadFeedbackTask(uploadCallback);
                // The task receives its values in this order: content, contact, then the fixed
                // third value.
                String[] para = {content, contact, "1"};

                task.execute(para);
            }
        }
    };

    private TitleBarView.OnTitleBarBackListener backListener = new TitleBarView.OnTitleBarBackListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    private Callback uploadCallback = new Callback() {
        @Override
        public void run(int what, String msg, Object info) {
            switch (what) {
                // Code 1 counts as success: a toast is shown and the screen closes. Any other code
                // counts as failure and clears submitting, so confirm works again.
                case 1:
                    ToastHelper.show(R.string.feedback_send_ok);
                    finish();
                    break;
                default:
                    ToastHelper.show(R.string.feedback_send_failed);
                    submitting = false;
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Only the content field counts, since the contact field has no watcher.
                // Whitespace-only content is treated as empty: "   " trims to "" and detaches the
                // confirm listener.
                boolean isNotEmpty = mFeedbackContent != null
                        && !TextUtils.isEmpty(mFeedbackContent.getText().toString().trim());
                updateConfirmButton(isNotEmpty);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Confirm is switched on and off by swapping the listener, not by disabling the view. Enabling
     * sets the active color and attaches confirmListener; disabling grays the text and passes
     * null.
     */
    private void updateConfirmButton(boolean stat) {
        if (stat) {
            tbv_feedback.setConfirmTextColor(getResources().getColor(R.color.favorite_history_tab_strip));
            tbv_feedback.setTitleBarConfirmListener(confirmListener);
        } else {
            tbv_feedback.setConfirmTextColor(getResources().getColor(R.color.menu_text_disable_color));
            tbv_feedback.setTitleBarConfirmListener(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        // The confirm listener is not attached here. It appears only after a text change makes the
        // content non-empty.
        tbv_feedback.setTitleBarBackListener(backListener);
        mFeedbackContent.addTextChangedListener(textWatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        confirmListener = null;
        backListener = null;
        textWatcher = null;
        super.onDestroy();
    }

    @Override
    public void onEvent(EventInfo e) {

    }
}
