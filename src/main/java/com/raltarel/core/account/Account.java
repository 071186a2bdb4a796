package com.raltarel.core.account;

/** The signed-in user, as the host's IAccountManager reports it. */
public class Account {
    private String uhid;
    private String userId;
    private String openId;
    private String nickName;
    private String avatar;

    public String getUhid() {
        return uhid;
    }

    public String getUserId() {
        return userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
