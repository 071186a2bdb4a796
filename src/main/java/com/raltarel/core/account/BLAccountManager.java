/*
 * Process-wide holder that forwards account queries and login to an IAccountManager supplied
 * through setImpl; until one is set, getAccount gives null, isLogin false and login does nothing.
 */
package com.raltarel.core.account;

import android.content.Context;

public class BLAccountManager {

    private IAccountManager impl;
    
    private BLAccountManager() {

    }

    private static BLAccountManager instance;

    /**
     * Created lazily; the second null check inside the lock stops two threads from each creating
     * an instance.
     */
    public static BLAccountManager getInstance() {
        if (instance == null) {
            synchronized (BLAccountManager.class) {
                if (instance == null) {
                    instance = new BLAccountManager();
                }
            }
        }
        return instance;
    }

    public Account getAccount() {
        if (impl != null) {
            return impl.getAccount();
        }
        return null;
    }

    public boolean isLogin() {
        if (impl != null) {
            return impl.isLogin();
        }
        return false;
    }

    public void login(Context context) {
        if (impl != null) {
            impl.login(context);
        }
    }

    /**
     * Passing null returns the manager to its no-op defaults.
     */
    public void setImpl(IAccountManager impl) {
        this.impl = impl;
    }

}
