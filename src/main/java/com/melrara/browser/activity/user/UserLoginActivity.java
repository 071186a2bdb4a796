/*
 * Shows the profile that FeedLoginActivity saved in the shared login preferences and lets the user
 * log out. initViews reads the nickname, avatar URL and gender, wraps them in a
 * UserPrefs.UserInfo, and fills only the non-empty ones, so the layout's own content stays
 * otherwise. The avatar is loaded with Glide, with a fixed image on failure. The logout button
 * opens a confirmation dialog, whose confirm action clears the stored open id and closes the
 * screen.
 */
package com.melrara.browser.activity.user;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.raltarel.core.msg.MsgApplication;
import com.belvodor.util.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrara.api.AppContextHolder;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.view.dialog.CustomDialog;

/**
 * 用户信息详情
 */
public class UserLoginActivity extends BaseActivity {

    @Bind(R.id.user_nick_name_value)
    TextView user_nick_name_value;

    @Bind(R.id.user_gender_value)
    TextView user_gender_value;

    @Bind(R.id.user_head_image_value)
    ImageView user_head_image_value;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_user_login_detail;
    }

    @Override
    public final void initViews() {
        // The keys nickName, avatar and sex match the ones written by FeedLoginActivity's profile
        // step, and "" is returned for any missing key.
        String nickName = PreferenceHelper.getStringValue(this, "com.hot.browser.intl_login","nickName", "");
        String avatarUrl = PreferenceHelper.getStringValue(this, "com.hot.browser.intl_login","avatar", "");
        String gender = PreferenceHelper.getStringValue(this, "com.hot.browser.intl_login","sex", "");
        UserPrefs.UserInfo userInfo = new UserPrefs.UserInfo(nickName, avatarUrl, gender);
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            user_nick_name_value.setText(userInfo.nickName);
        }

        if (!TextUtils.isEmpty(userInfo.gender)) {
            user_gender_value.setText(userInfo.gender);
        }

        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            // The request is bound to the application context, so it follows the application's
            // lifecycle rather than this activity's.
            Glide.with(MsgApplication.getAppContext()).load(userInfo.avatarUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                             boolean isFromMemoryCache, boolean isFirstResource) {
                            user_head_image_value.setImageDrawable(resource);
                            // Returning false lets Glide also deliver the drawable to the target
                            // view in its usual way.
                            return false;
                        }

                        @Override
                        public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            user_head_image_value.setImageResource(R.mipmap.menu_user_head);
                            // Returning true marks the failure as handled, so Glide applies none
                            // of its own error handling after the fallback image is set.
                            return true;
                        }
                    }).into(user_head_image_value);
        }
    }

    @OnClick({R.id.bt_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_logout:
                // The dialog body is inflated with no parent, so this call does not apply any
                // layout parameters set on its root.
                View container = LayoutInflater.from(UserLoginActivity.this)
                        .inflate(R.layout.dialog_logout_message, null, false);
                CustomDialog.Builder builder = new CustomDialog.Builder(UserLoginActivity.this);
                builder.setView(container)
                        .setConfirmButtonColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_theme_color))
                        .setConfirmButton(R.string.base_exit, new CustomDialog.OnDialogConfirmClickListener() {
                            @Override
                            public final void confirm(CustomDialog dialog) {
                                StatsReporter.onEvent("lsbr_out_confirm");
                                dialog.dismiss();
                                // 清除保存的用户信息
                                UserPrefs.setOpenId(UserLoginActivity.this, "");
                                finish();
                            }
                        }).setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                    @Override
                    public final void cancle(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                }).setGravity(Gravity.CENTER).create().show();
                // This event is recorded as soon as the dialog is shown, before the user confirms
                // or cancels. Confirming records lsbr_out_confirm separately.
                StatsReporter.onEvent("lsbr_sign_out");
                break;
            default:
                break;
        }
    }

}
