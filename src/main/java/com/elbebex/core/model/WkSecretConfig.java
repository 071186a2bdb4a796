package com.elbebex.core.model;

/**
 * The app's credentials for the SDK servers: app id, AES key and IV, and the MD5 signing key.
 */
public class WkSecretConfig {
    public String mAppId;
    public String mAESKey;
    public String mAESIV;
    public String mMD5Key;
}
