/*
 * Implements IAccountManager by reading the login state from UserPrefs and starting login through
 * WkLogin. The WKConfig initialization in the constructor runs before any login call made through
 * this instance.
 */
package com.melrara.browser.download;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.raltarel.core.account.Account;
import com.raltarel.core.account.IAccountManager;
import com.elbebex.auth.openapi.WkLogin;
import com.melrara.browser.activity.user.UserPrefs;
import com.zennora.openapi.WKConfig;

public final class AccountManager implements IAccountManager {

    private Context context;

    /**
     * The SDK is built with the overseas setting off and initialized at once, and the application
     * context is kept for the later UserPrefs reads.
     */
    public AccountManager(Application application, String appId, String appKey, String appSecret,
                          String appChannel, String scheme) {

        context = application;
        WKConfig.build(application, appId, appKey, appSecret,
                appChannel, scheme).setOverSea(false).init();
    }

    @Override
    public final Account getAccount() {
        // The Account is created before the openId check, and it is thrown away when no openId is
        // stored.
        Account account = new Account();
        String openId = UserPrefs.getOpenId(context);
        if (TextUtils.isEmpty(openId))
            return null;

        account.setOpenId(openId);
        account.setNickName(UserPrefs.getNickName(context));
        account.setAvatar(UserPrefs.getAvatar(context));

        return account;
    }

    @Override
    public final boolean isLogin() {
        return !TextUtils.isEmpty(UserPrefs.getOpenId(context));
    }

    @Override
    public final void login(Context context) {
        // A context that is not an Activity makes this a silent no-op.
        if (context instanceof Activity) {
            WkLogin.login((Activity) context);
        }
    }
}
