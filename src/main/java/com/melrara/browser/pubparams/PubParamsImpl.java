/*
 * Supplies the values a core library reads through IPubParams. The AES key and IV come from
 * WkSecretFactory's default config, and the app id, channel ids, DHID, UHID, coordinates and map
 * provider come from the BrowserApp server object. All other getters return fixed values: null for
 * strings, 0 for numbers and false for flags. Every call reads its source again, and nothing is
 * cached.
 */
package com.melrara.browser.pubparams;

import com.elbebex.core.business.IPubParams;
import com.elbebex.core.manager.WkSecretFactory;
import com.melrara.browser.BrowserApp;
import com.melrara.framework.util.LogUtil;

public final class PubParamsImpl implements IPubParams {

    @Override
    public final String getAesIv() {
        return WkSecretFactory.getDefaultConfig().mAESIV;
    }

    @Override
    public final String getAesKey() {
        return WkSecretFactory.getDefaultConfig().mAESKey;
    }

    @Override
    public final String getAppId() {
        return BrowserApp.getServer().getAppId();
    }

    /**
     * Returns a fixed null, as do getOid, getPid, getSN, getSR and getUserToken.
     */
    @Override
    public final String getAraCode() {
        return null;
    }

    @Override
    public final long getBuketId() {
        // Returns a fixed 0, as do getExpId, getGroupId and getVersionNun.
        return 0;
    }

    @Override
    public final String getChanId() {
        return BrowserApp.getServer().getChannelID();
    }

    @Override
    public final String getDHID() {
        // getServer is called twice: once to log the DHID at error level, and once for the value
        // returned.
        LogUtil.logError("get dhid " + BrowserApp.getServer().getDHID());
        return BrowserApp.getServer().getDHID();
    }

    @Override
    public final long getExpId() {
        return 0;
    }

    @Override
    public final long getGroupId() {
        return 0;
    }

    @Override
    public final String getLati() {
        return BrowserApp.getServer().getLatitude();
    }

    @Override
    public final String getLongi() {
        return BrowserApp.getServer().getLongitude();
    }

    @Override
    public final String getMapSp() {
        return BrowserApp.getServer().getMapProvider();
    }

    @Override
    public final String getOid() {
        return null;
    }

    @Override
    public final String getOrigChanId() {
        return BrowserApp.getServer().getOrgChannelID();
    }

    @Override
    public final String getPid() {
        return null;
    }

    @Override
    public final String getSN() {
        return null;
    }

    @Override
    public final String getSR() {
        return null;
    }

    @Override
    public final String getUHID() {
        return BrowserApp.getServer().getUHID();
    }

    @Override
    public final String getUserToken() {
        return null;
    }

    @Override
    public final long getVersionNun() {
        return 0;
    }

    @Override
    public final boolean isForceground() {
        // Always reports not in the foreground, just as openDbError always reports no error.
        return false;
    }

    @Override
    public final boolean openDbError() {
        return false;
    }

}
