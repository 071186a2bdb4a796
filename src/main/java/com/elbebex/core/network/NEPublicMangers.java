package com.elbebex.core.network;

import com.elbebex.core.business.IPubParams;
import com.elbebex.core.business.PubParamsImp;

/**
 * Holds the public parameters that MobEvent.init hands in: the app's (mPubParams) and the
 * device's (mPubParamsImp).
 */
public class NEPublicMangers {
    private static final NEPublicMangers sInstance = new NEPublicMangers();

    public IPubParams mPubParams;
    public PubParamsImp mPubParamsImp;

    public static NEPublicMangers getInstance() {
        return sInstance;
    }
}
