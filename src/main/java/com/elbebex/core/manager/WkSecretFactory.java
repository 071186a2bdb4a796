/*
 * Supplies the app channel and builds the default secret configuration from fixed constants. Each
 * getDefaultConfig call returns a fresh WkSecretConfig filled with the app id, the AES key and IV,
 * and the MD5 key.
 */
package com.elbebex.core.manager;

import com.elbebex.core.model.WkSecretConfig;

/**
 * Holds the secret keys
 */
public class WkSecretFactory {

    public final static String APP_CHANNEL = "all";

    private final static String APP_ID = "YOUR_APP_ID";
    private final static String AES_KEY = "YOUR_AES_KEY";
    private final static String AES_IV = "YOUR_AES_IV";
    private final static String MD5_KEY = "YOUR_MD5_KEY";

    private final static String APP_ID_LOCAL = "YOUR_LOCAL_APP_ID";
    private final static String AES_KEY_LOCAL = "YOUR_LOCAL_AES_KEY";
    private final static String AES_IV_LOCAL = "YOUR_LOCAL_AES_IV";
    private final static String MD5_KEY_LOCAL = "YOUR_LOCAL_MD5_KEY";

    /**
     * Returns the default secret config
     */
    public static WkSecretConfig getDefaultConfig() {
        // A new object is made per call, so a caller editing its fields does not change what later
        // callers get.
        WkSecretConfig config = new WkSecretConfig();
        config.mAppId = APP_ID;
        config.mAESKey = AES_KEY;
        config.mAESIV = AES_IV;
        config.mMD5Key = MD5_KEY;

        return config;
    }

}
