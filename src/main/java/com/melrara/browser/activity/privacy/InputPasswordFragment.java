/*
 * Runs a passcode screen whose behaviour depends on the Status held in status. updateStatusUi sets
 * the title, tips, hint, forget link and the code loaded into PassCodeView for the current status,
 * then raises the keyboard. The PassCodeView callbacks branch on the same status. In REGISTER,
 * LOGIN, RESET, SET_SECRET and FORGET, a finished entry is stored through
 * UserSettings.setPrivacyUser and handed to the host listener. PRE_RESET moves on to RESET.
 * RESET_SPACE asks for confirmation, then deletes that user's data and switches to REGISTER. A
 * keyboard watcher keeps the hint block above the soft keyboard.
 */
package com.melrara.browser.activity.privacy;

import android.animation.ObjectAnimator;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.SpUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseFragment;
import com.melrara.browser.bean.BookmarkItem;
import com.melrara.browser.bean.InputRecentItem;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.database.BookmarkDao;
import com.melrara.browser.database.HistoryDao;
import com.melrara.browser.database.InputRecentDao;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.KeyboardHeightWatcher;
import com.melrara.browser.utils.KeyboardUtils;
import com.melrara.browser.view.PassCodeView;
import com.melrara.browser.view.TitleBarView;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.view.dialog.PrivacyPopupDialog;
import com.melrara.framework.download.DownloadManager2;
import com.melrara.framework.download.TaskDao;
import com.melrara.framework.download.db.DownloadDbHelper;
import com.melrara.framework.util.LogUtil;
import com.melrara.framework.util.ToastUtils;

import java.util.List;

public class InputPasswordFragment extends BaseFragment {

    @Bind(R.id.pcv_password)
    PassCodeView pcv_password;

    @Bind(R.id.tbv_password)
    TitleBarView tbv_password;

    @Bind(R.id.fake_status_bar)
    View fake_status_bar;

    @Bind(R.id.tv_input_password_tips)
    TextView tv_input_password_tips;
    @Bind(R.id.tv_input_password_dec)
    TextView tv_input_password_dec;
    @Bind(R.id.tv_forget_password)
    TextView tv_forget_password;
    @Bind(R.id.rl_privacy_setting_v2_dec)
    View rl_privacy_setting_v2_dec;


    /**
     * Set by the host; onInputFinish calls it without a null check, so it must be assigned before
     * any entry can finish, while onClick tolerates it being null.
     */
    PasswordStatusListener listener;
    /**
     * Set by onInputError and cleared by onInputFirstComplete and onInputFinish; in REGISTER and
     * FORGET it decides whether typing hides the hint line.
     */
    private boolean hasInputError = false;

    /**
     * Public and read by initView through updateStatusUi, so a host that wants another starting
     * status must set it before the view is created.
     */
    public Status status = Status.LOGIN;

    public static InputPasswordFragment newInstance() {
        return new InputPasswordFragment();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_input_password;
    }

    @Override
    public final void initView(View view) {
        applyStatusBar(fake_status_bar, ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.white));
        // Runs before the listeners below are attached, so the initial setup triggers no
        // PassCodeView callbacks from here.
        updateStatusUi();
        tbv_password.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        tbv_password.setTitleBarConfirmListener(new TitleBarView.OnTitleBarConfirmListener() {
            @Override
            public void onConfirmClick() {
                // more
                StatsReporter.onEvent("lsbr_private_more");
                final PrivacyPopupDialog popupDialog = new PrivacyPopupDialog(getActivity());
                popupDialog.setOnPrivacyPopupItemListener(new PrivacyPopupDialog.OnPrivacyPopupItemListener() {
                    @Override
                    public void onPrivacyPopupItem(int index) {
                        popupDialog.dismiss();
                        // Menu positions map to change password, reset space and set secret; any
                        // other index only dismisses the popup.
                        switch (index) {
                            case 0:
                                // reset password
                                pcv_password.reset();
                                status = Status.PRE_RESET;
                                updateStatusUi();
                                StatsReporter.onEvent("lsbr_private_change");
                                break;
                            case 1:
                                // reset space
                                pcv_password.reset();
                                status = Status.RESET_SPACE;
                                updateStatusUi();
                                StatsReporter.onEvent("lsbr_resetprivate_confirm");
                                break;
                            case 2:
                                // set secret
                                pcv_password.reset();
                                status = Status.SET_SECRET;
                                updateStatusUi();
                                StatsReporter.onEvent("lsbr_safecd_confirm");
                                break;
                        }
                    }
                });
                popupDialog.show(tbv_password);
            }
        });
        pcv_password.setOnPassCodeListener(new PassCodeView.OnPassCodeListener() {
            @Override
            public void onInputChanged() {
                // In REGISTER and FORGET the hint stays visible while the first code is empty and
                // no error is shown, and once an error was shown the next keystroke hides it; in
                // every other status typing hides the hint.
                if (status == Status.REGISTER || status == Status.FORGET) {
                    if (TextUtils.isEmpty(pcv_password.getFirstCode()) && !hasInputError) {
                        tv_input_password_dec.setVisibility(View.VISIBLE);
                        return;
                    }
                    // without a previous error the hint stays as it is
                    if (!hasInputError) {
                        return;
                    }
                }
                tv_input_password_dec.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onInputError() {
                hasInputError = true;
                // The seven statuses split into two groups: those that set a new code ask for it
                // again, and those that check an existing code report a wrong code.
                if (status == Status.REGISTER || status == Status.RESET || status == Status.FORGET) {
                    tv_input_password_tips.setText(R.string.privacy_setting_v2_password_again);
                    tv_input_password_dec.setVisibility(View.VISIBLE);
                    tv_input_password_dec.setText(ResourceUtils.getContext().getString(R.string.privacy_setting_v2_password_error));
                    tv_input_password_dec.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.error_red));
                } else if (status == Status.LOGIN || status == Status.PRE_RESET || status == Status.RESET_SPACE || status == Status.SET_SECRET) {
                    tv_input_password_dec.setVisibility(View.VISIBLE);
                    tv_input_password_dec.setText(ResourceUtils.getContext().getString(R.string.privacy_v2_input_password_error));
                    tv_input_password_dec.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.error_red));
                }
            }

            @Override
            public void onInputFirstComplete() {
                hasInputError = false;
                if (status == Status.REGISTER || status == Status.FORGET) {
                    tv_input_password_dec.setVisibility(View.INVISIBLE);
                    tv_input_password_tips.setText(R.string.privacy_setting_v2_password_again);
                    // Alpha is zeroed so that startTipsFadeIn below brings the new prompt in from
                    // transparent; in RESET the alpha is left as is and the animation still
                    // restarts from 0.
                    tv_input_password_tips.setAlpha(0);
                    if (status == Status.REGISTER) {
                        StatsReporter.onEvent("lsbr_newprivate_pswd2");
                    }
                } else if (status == Status.RESET) {
                    tv_input_password_dec.setVisibility(View.INVISIBLE);
                    tv_input_password_tips.setText(R.string.privacy_v2_new_password_again);
                    StatsReporter.onEvent("lsbr_changeprivate_new2");
                }
                startTipsFadeIn();
            }

            @Override
            public void onInputFinish(String code) {
                hasInputError = false;
                // The code is stored and the host told before the event checks, which read status
                // again after the listener call.
                if (status == Status.REGISTER || status == Status.LOGIN
                    || status == Status.RESET || status == Status.SET_SECRET
                    || status == Status.FORGET) {
                    UserSettings.setPrivacyUser(code);
                    listener.onStatusChanged(status);
                    if (status == Status.RESET) {
                        StatsReporter.onEvent("lsbr_changeprivate_success");
                    }
                    if (status == Status.REGISTER) {
                        StatsReporter.onEvent("lsbr_newprivate_switch");
                    }
                    if (status == Status.SET_SECRET) {
                        StatsReporter.onEvent("lsbr_newprivate_safecd", "from", "2");
                    }
                }else if (status == Status.PRE_RESET) {
                    // Clears the code that updateStatusUi loaded for PRE_RESET before switching to
                    // RESET, where the new code is typed.
                    pcv_password.setPassword("");
                    // Status changes here without updateStatusUi, so the title and prompt are set
                    // by hand and the keyboard is not re-raised.
                    status = Status.RESET;
                    tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_v2_reset_password_title));
                    tv_input_password_tips.setText(ResourceUtils.getContext().getString(R.string.privacy_v2_new_password));
                    startTipsFadeIn();
                    StatsReporter.onEvent("lsbr_changeprivate_new1");
                } else if (status == Status.RESET_SPACE) {
                    // Finishing the entry only opens this dialog; cancelling leaves status at
                    // RESET_SPACE and nothing is deleted.
                    new CustomDialog.Builder(getContext())
                        .setTitle(R.string.privacy_v2_dialog_reset_space_title)
                        .setMessage(R.string.privacy_v2_dialog_reset_space_message)
                        .setConfirmButton(R.string.privacy_v2_dialog_reset_space_confirm, new CustomDialog.OnDialogConfirmClickListener() {
                            @Override
                            public void confirm(CustomDialog dialog) {
                                dialog.dismiss();
                                // wipe all data stored for the private space user
                                String userName = UserSettings.getPrivacyUser();
                                HistoryDao.getInstance().deleteAllForUser(userName);
                                BookmarkDao bookmarkDao = BookmarkDao.getInstance();
                                // Each table has its own try, so a failure in one is logged and
                                // the remaining deletions still run; bookmarks are deleted one row
                                // at a time, the others as a list.
                                try {
                                    List<BookmarkItem> list = bookmarkDao.dao.queryBuilder().where().eq("user", userName).query();
                                    for (int i = 0; i < list.size(); i++) {
                                        bookmarkDao.delete(list.get(i));
                                    }
                                } catch (Exception e) {
                                    LogUtil.logException(e);
                                }
                                RecommendDao recommendDao = RecommendDao.getInstance();
                                try {
                                    List<RecommendItem> list = recommendDao.dao.queryBuilder().where().eq("user", userName).query();
                                    if (list != null) {
                                        recommendDao.deleteList(list);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                InputRecentDao inputRecentDao = InputRecentDao.getInstance();
                                try {
                                    List<InputRecentItem> list = inputRecentDao.dao.queryBuilder().where().eq("user", userName).query();
                                    if (list != null) {
                                        inputRecentDao.deleteList(list);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                DownloadDbHelper.dropTaskTable(TaskDao.getInstance(DownloadManager2.getInstance().context).getDatabase(), userName);
                                UserSettings.getInstance().putBoolean("key_recommend_edit_" + SpUtils.getString("key_privacy_user") + "_" + GlobalConfig.recommendChannel,
                                    false);
                                SpUtils.remove("key_privacy_user");
                                SpUtils.remove("key_privacy_code");
                                SpUtils.remove("key_privacy_question");
                                SpUtils.putValue("key_privacy_first_use", Boolean.TRUE);
                                // Back to REGISTER, so updateStatusUi clears the passcode and
                                // shows the create-space prompts.
                                status = Status.REGISTER;
                                updateStatusUi();
                                StatsReporter.onEvent("lsbr_resetprivate_success");
                                ToastUtils.show(getActivity(), R.string.privacy_v2_msg_reset_space_success);
                            }
                        })
                        .setCancleButton(R.string.privacy_v2_dialog_reset_space_cancel, null)
                        .setGravity(Gravity.CENTER)
                        .setCanceledOnTouchOutside(false)
                        .create()
                        .show();
                    StatsReporter.onEvent("lsbr_resetprivate_prompt");
                }
            }

        });
        // The watcher is built with the activity as it is at init time, and its listener is
        // assigned after construction.
        FragmentActivity activity = getActivity();
        KeyboardHeightWatcher.KeyboardListener keyboardListener = new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (getActivity() != null) {
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Lifts the hint block above the keyboard: if dpToPx(25) returns 75 and the
                    // keyboard is 800 px tall, the bottom margin becomes 875 px.
                    linearParams.bottomMargin = ScreenUtils.dpToPx(25.0F) + height;
                    rl_privacy_setting_v2_dec.setLayoutParams(linearParams);
                }
                LogUtil.logInfo("keyBoardShow...." + height);
            }

            @Override
            public void onKeyboardHidden(int height) {
                if (getActivity() != null) {
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                    // With the keyboard gone the margin returns to the plain 25 dp.
                    linearParams.bottomMargin = ScreenUtils.dpToPx(25.0F);
                    rl_privacy_setting_v2_dec.setLayoutParams(linearParams);
                }
                LogUtil.logInfo("keyBoardHide...." + height);
            }
        };
        new KeyboardHeightWatcher(activity).listener = keyboardListener;
        // Tapping anywhere on the fragment's root view brings the keyboard back for the passcode
        // field.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showSoftKeyboard(pcv_password);
            }
        });
        // setFlags replaces the paint's whole flag set with underline only.
        tv_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @OnClick(R.id.tv_forget_password)
    public void onClick(View view) {
        if (view.getId() == R.id.tv_forget_password) {
            StatsReporter.onEvent("lsbr_private_forget");
            if (listener != null) {
                // Recovery needs a saved security question; without one only a toast and an event
                // result. If no listener is set, only the first event is reported.
                if (!TextUtils.isEmpty(UserSettings.getPrivacyQuestion())) {
                    listener.onForgetPassword();
                } else {
                    ToastUtils.show(getActivity(), R.string.privacy_v2_msg_not_set_secret);
                    StatsReporter.onEvent("lsbr_forget_nosafecd");
                }
            }
        }

    }

    private void updateStatusUi() {
        String eventIdStr = "";
        if (status == Status.REGISTER) {
            // REGISTER starts from an empty code, since there is nothing stored to match.
            pcv_password.setPassword("");
            tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_setting_v2_title));
            tv_input_password_tips.setText(ResourceUtils.getContext().getString(R.string.privacy_setting_v2_create_space));
            tv_input_password_dec.setText(ResourceUtils.getContext().getString(R.string.privacy_setting_v2_init_password));
            tv_input_password_dec.setVisibility(View.VISIBLE);
            tv_input_password_dec.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_text_grey_color));
            tv_forget_password.setVisibility(View.GONE);
            tbv_password.setConfirmVisiable(View.GONE);
            eventIdStr = "lsbr_newprivate_pswd1";
        } else if (status == Status.FORGET) {
            tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_v2_reset_space_title));
            tbv_password.setConfirmVisiable(View.INVISIBLE);
            tv_forget_password.setVisibility(View.GONE);
            pcv_password.setPassword("");
        } else if (status == Status.RESET_SPACE) {
            // RESET_SPACE, PRE_RESET, SET_SECRET and the final branch load the stored code into
            // the passcode view.
            pcv_password.setPassword(UserSettings.getPrivacyCode());
            tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_v2_reset_space_title));
            tv_input_password_tips.setText(ResourceUtils.getContext().getString(R.string.privacy_v2_reset_password_tips));
            tv_input_password_dec.setVisibility(View.INVISIBLE);
            tv_forget_password.setVisibility(View.GONE);
            tbv_password.setConfirmVisiable(View.INVISIBLE);
        } else if (status == Status.PRE_RESET) {
            pcv_password.setPassword(UserSettings.getPrivacyCode());
            tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_v2_reset_password_title));
            tv_input_password_tips.setText(ResourceUtils.getContext().getString(R.string.privacy_v2_reset_password_tips));
            tv_input_password_dec.setVisibility(View.INVISIBLE);
            tv_forget_password.setVisibility(View.GONE);
            tbv_password.setConfirmVisiable(View.INVISIBLE);
            eventIdStr = "lsbr_changeprivate_confirm";
        } else if (status == Status.SET_SECRET) {
            pcv_password.setPassword(UserSettings.getPrivacyCode());
            tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_v2_set_secret_title));
            tv_input_password_tips.setText(ResourceUtils.getContext().getString(R.string.privacy_v2_reset_password_tips));
            tv_forget_password.setVisibility(View.GONE);
            rl_privacy_setting_v2_dec.setVisibility(View.GONE);
            tv_input_password_dec.setVisibility(View.INVISIBLE);
            tbv_password.setConfirmVisiable(View.INVISIBLE);
        } else {
            tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_login_title));
            tv_input_password_tips.setText(R.string.privacy_login_input_dec);
            tv_input_password_dec.setVisibility(View.INVISIBLE);
            tv_forget_password.setVisibility(View.VISIBLE);
            pcv_password.setPassword(UserSettings.getPrivacyCode());
            rl_privacy_setting_v2_dec.setVisibility(View.GONE);
            tbv_password.setConfirmVisiable(View.VISIBLE);
            if (status == Status.LOGIN) {
                eventIdStr = "lsbr_oldprivate_pswd";
            }
        }
        // Only these three statuses fade the prompt in on entry; for REGISTER and FORGET the fade
        // runs from onInputFirstComplete.
        if (status == Status.PRE_RESET || status == Status.RESET_SPACE || status == Status.SET_SECRET) {
            startTipsFadeIn();
        }
        if (!TextUtils.isEmpty(eventIdStr)) {
            StatsReporter.onEvent(eventIdStr);
        }
        // Overrides the login title set in the else branch above and hides the forget link, which
        // that branch had shown.
        if (status == Status.RESET) {
            tbv_password.setTitle(ResourceUtils.getContext().getString(R.string.privacy_reset_password_title));
            tv_forget_password.setVisibility(View.GONE);
        }
        // The keyboard is raised 300 ms later and skipped if the fragment has lost its activity or
        // the activity is finishing.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    KeyboardUtils.showSoftKeyboard(pcv_password);
                }
            }
        }, 300);
    }

    /**
     * Always animates from fully transparent to opaque over 1000 ms, whatever the tip's current
     * alpha.
     */
    private void startTipsFadeIn() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(tv_input_password_tips, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(1000);
        alphaAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the bound view may be null by this point.
        if (pcv_password != null) {
            pcv_password.reset();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any typed digits whenever the fragment returns to the foreground.
        pcv_password.setText("");
    }

    /**
     * Selects both the setup in updateStatusUi and the branch each PassCodeView callback takes.
     */
    public enum Status {
        REGISTER, LOGIN, PRE_RESET, RESET, RESET_SPACE, SET_SECRET, FORGET
    }

    /**
     * onStatusChanged receives the status current when an entry finished; onForgetPassword fires
     * only when a security question exists.
     */
    public interface PasswordStatusListener {
        void onStatusChanged(Status status);
        void onForgetPassword();
    }

}
