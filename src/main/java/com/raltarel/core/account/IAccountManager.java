package com.raltarel.core.account;

import android.content.Context;

/** The host's accounts, handed in through MsgApplication.setAccountManager. */
public interface IAccountManager {
    Account getAccount();

    boolean isLogin();

    void login(Context context);
}
