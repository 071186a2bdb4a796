/*
 * Collects two answers, a birth city and a lucky number, and either stores them as the privacy
 * question or checks them against the stored one, depending on mode. The host sets mode before the
 * view is built. initView sets up the title bar, hides the error labels on touch and keeps the
 * submit button enabled only while both fields have text. onClick then either saves a JSON object
 * with birth_city and lucky_num keys (SET) or compares the typed text with the stored JSON
 * (RESET), and reports the outcome through callback. Answers that matched are kept in fields so
 * initView can refill them when the view is built again.
 */
package com.melrara.browser.activity.privacy;

import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.view.TitleBarView;

public class SetSecretFragment extends BaseFragment {

    @Bind(R.id.tbv_security)
    TitleBarView tbv_security;
    @Bind(R.id.fake_status_bar)
    View fake_status_bar;
    @Bind(R.id.tv_set_secret_dec)
    TextView tv_set_secret_dec;
    @Bind(R.id.et_birth_city)
    EditText et_birth_city;
    @Bind(R.id.tv_birth_city_error)
    TextView tv_birth_city_error;
    @Bind(R.id.et_lucky_num)
    EditText et_lucky_num;
    @Bind(R.id.tv_lucky_num_error)
    TextView tv_lucky_num_error;
    @Bind(R.id.btn_secret_submit)
    Button btn_secret_submit;

    /**
     * Set only when both RESET answers match; initView puts these values back into the fields when
     * they are non-empty.
     */
    private String savedBirthCity;
    private String savedLuckyNum;

    /**
     * Attached by the host activity's createFragment. If it is null, SET mode still saves the
     * question, but nothing is told about the result.
     */
    SecretCallback callback;

    /**
     * Read in initView for the title and description and again in onClick, so it must be set
     * before the view is built.
     */
    public Status mode = Status.SET;

    public static SetSecretFragment newInstance() {
        return new SetSecretFragment();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_set_secret;
    }

    @Override
    public final void initView(View v) {
        applyStatusBar(fake_status_bar, ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.white));
        // Starts disabled; only the text watchers below turn it on, once both fields hold text.
        btn_secret_submit.setEnabled(false);
        // RESET changes both the title and the description text, while SET changes only the title
        // and keeps the layout's description.
        if (mode == Status.RESET) {
            tbv_security.setTitle(ResourceUtils.getResources().getString(R.string.privacy_reset_question_title));
            tv_set_secret_dec.setText(R.string.privacy_reset_question_dec);
        } else {
            tbv_security.setTitle(ResourceUtils.getResources().getString(R.string.privacy_setting_security_title));
        }
        tbv_security.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
            @Override
            public void onBackClick() {
                // Hands off to the activity, so the title-bar arrow follows the same back handling
                // as the system back key.
                getActivity().onBackPressed();
            }
        });
        // Returning false leaves the touch unconsumed, so the field still takes focus; touching
        // either field clears both error labels.
        et_lucky_num.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tv_lucky_num_error.setVisibility(View.GONE);
                tv_birth_city_error.setVisibility(View.GONE);
                return false;
            }
        });

        et_birth_city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                tv_birth_city_error.setVisibility(View.GONE);
                tv_lucky_num_error.setVisibility(View.GONE);
                return false;
            }
        });

        et_lucky_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_lucky_num_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers apply the same rule. For example, city "Paris" with an empty
                // number keeps the button disabled until something is typed in the number field.
                boolean isEnable = true;
                if (TextUtils.isEmpty(et_birth_city.getText().toString()) ||
                        TextUtils.isEmpty(et_lucky_num.getText().toString())) {
                    isEnable = false;
                }
                btn_secret_submit.setEnabled(isEnable);
            }
        });

        et_birth_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_birth_city_error.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isEnable = true;
                if (TextUtils.isEmpty(et_birth_city.getText().toString()) ||
                        TextUtils.isEmpty(et_lucky_num.getText().toString())) {
                    isEnable = false;
                }
                btn_secret_submit.setEnabled(isEnable);
            }
        });
        // Restoring runs after the watchers are attached, so setText also reruns the enable check
        // and turns the button on when both values come back.
        if (!TextUtils.isEmpty(savedBirthCity)) {
            et_birth_city.setText(savedBirthCity);
        }
        if (!TextUtils.isEmpty(savedLuckyNum)) {
            et_lucky_num.setText(savedLuckyNum);
        }
    }


    @OnClick(R.id.btn_secret_submit)
    public void onClick(View v) {
        if (v.getId() == R.id.btn_secret_submit) {
            // Repeats the button rule, so an empty field never reaches the save or compare step.
            if (TextUtils.isEmpty(et_birth_city.getText().toString()) ||
                    TextUtils.isEmpty(et_lucky_num.getText().toString())) {
                return;
            }
            if (mode == Status.RESET) {
                // Expects the stored question to be JSON with birth_city and lucky_num string
                // keys, as written by the SET branch below.
                JSONObject object = JSON.parseObject(UserSettings.getInstance().getPrivacyQuestion());
                String birthCity = object.getString("birth_city");
                String luckyNum = object.getString("lucky_num");
                // Each wrong answer is cleared and flagged on its own, so only the failed field
                // has to be retyped; clearing it also disables the button through the watcher.
                if (!TextUtils.equals(birthCity, et_birth_city.getText().toString())) {
                    et_birth_city.setText("");
                    tv_birth_city_error.setText(R.string.privacy_question_error_text);
                    tv_birth_city_error.setVisibility(View.VISIBLE);
                    tv_birth_city_error.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context,
                            R.color.privacy_question_error_text));
                }
                if (!TextUtils.equals(luckyNum, et_lucky_num.getText().toString())) {
                    et_lucky_num.setText("");
                    tv_lucky_num_error.setText(R.string.privacy_question_error_text);
                    tv_lucky_num_error.setVisibility(View.VISIBLE);
                    tv_lucky_num_error.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context,
                            R.color.privacy_question_error_text));
                }
                // Compares against the current field text, and a mismatched field was just
                // emptied, so this passes only when both answers matched exactly, with case kept
                // and no trimming. For example, with "Paris"/"7" stored, typing "paris"/"7" clears
                // the city and stops here.
                if (TextUtils.equals(birthCity, et_birth_city.getText().toString()) && TextUtils.equals(luckyNum, et_lucky_num.getText().toString())) {
                    savedBirthCity = et_birth_city.getText().toString();
                    savedLuckyNum = et_lucky_num.getText().toString();
                    JSONObject birthObj = new JSONObject();
                    birthObj.put("birth_city", et_birth_city.getText().toString());
                    birthObj.put("lucky_num", et_lucky_num.getText().toString());
                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            } else {
                // Overwrites any stored question without checking it, then reports false.
                JSONObject birthObj = new JSONObject();
                birthObj.put("birth_city", et_birth_city.getText().toString());
                birthObj.put("lucky_num", et_lucky_num.getText().toString());
                UserSettings.getInstance().setPrivacyQuestion(birthObj.toJSONString());
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface SecretCallback {
        /**
         * @param result 秘密问题的结果，true 重置时验证通过，false 首次设置成功
         */
        void onResult(boolean result);
    }

    /**
     * SET writes new answers; RESET checks typed answers against the stored ones.
     */
    public enum Status {
        SET,
        RESET
    }

}
