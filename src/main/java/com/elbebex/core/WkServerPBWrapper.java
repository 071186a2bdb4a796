package com.elbebex.core;

import android.content.Context;

import com.elbebex.core.manager.WkSecretFactory;
import com.elbebex.core.model.WkSecretConfig;
import com.elbebex.core.network.utils.NEPBUtils;
import com.elbebex.core.protobuf.PBResponse;
import com.elbebex.core.protobuf.PBUtils;
import com.elbebex.core.protobuf.ProtobufRequestBeanOuterClass.ProtobufRequestBean;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * The parts of the binary envelope (PBUtils) that come from the server identity: the signed
 * security params, the public params, and the cipher, AES with the app's credentials.
 */
public class WkServerPBWrapper {
    private WkServer mServer;
    private WkSecretConfig mConfig = WkSecretFactory.getDefaultConfig();

    public WkServerPBWrapper(Context context, WkServer server) {
        mServer = server;
    }

    public byte[] getSecurityParamsPBNew(boolean compress, String encVersion) throws IOException {
        return NEPBUtils.getSecurityParams(mServer.getAppId(), encVersion, mServer.getMd5Key());
    }

    public byte[] getPublicParamsPBNew() {
        return ProtobufRequestBean.newBuilder().setAppId(mServer.getAppId()).setChanId(mServer.getChannelID())
                .setOrigChanId(mServer.getOrgChannelID()).setDhid(mServer.getDHID()).setUhid(mServer.getUHID())
                .setLati(mServer.getLatitude()).setLongi(mServer.getLongitude()).setMapSP(mServer.getMapProvider())
                .setTs(System.currentTimeMillis()).build().toByteArray();
    }

    public byte[] encrypt(byte[] data, String encParam, boolean encVersion, boolean gzip) throws GeneralSecurityException {
        return WkSecretKey.aes(Cipher.ENCRYPT_MODE, data, mConfig.mAESKey, mConfig.mAESIV);
    }

    public byte[] decrypt(byte[] data, String key) throws GeneralSecurityException {
        return WkSecretKey.aes(Cipher.DECRYPT_MODE, data, mConfig.mAESKey, mConfig.mAESIV);
    }

    public byte[] decrypt(byte[] data, String key, boolean combine, boolean gzip) throws GeneralSecurityException {
        return decrypt(data, key);
    }

    public byte[] getRequest(String pid, byte[] data) {
        return PBUtils.getRequest(true, true, "a", pid, data);
    }

    public PBResponse getResponse(String pid, byte[] response, byte[] request) {
        return PBUtils.getResponse(response, null);
    }
}
