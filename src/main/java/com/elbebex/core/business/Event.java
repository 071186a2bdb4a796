package com.elbebex.core.business;

/**
 * A statistics event as the store keeps it: when it was saved (its key), its level, the public
 * parameters and experiment (Taichi) it was recorded with, whether the app was in the foreground
 * (state), and where it is saved (saveSrc, 0 for the database).
 */
public class Event extends EventInfo {
    private long saveDateTime;
    private int level;
    private byte[] pubParams;
    private int state;
    private byte[] taiChi;
    private int saveSrc;

    public long getSaveDateTime() {
        return saveDateTime;
    }

    public void setSaveDateTime(long saveDateTime) {
        this.saveDateTime = saveDateTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public byte[] getPubParams() {
        return pubParams;
    }

    public void setPubParams(byte[] pubParams) {
        this.pubParams = pubParams;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public byte[] getTaiChi() {
        return taiChi;
    }

    public void setTaiChi(byte[] taiChi) {
        this.taiChi = taiChi;
    }

    public int getSaveSrc() {
        return saveSrc;
    }

    public void setSaveSrc(int saveSrc) {
        this.saveSrc = saveSrc;
    }
}
