package com.melrara.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A host on one user's ad-blocking whitelist (see AdvBlockWhiteDao).
 */
@DatabaseTable(tableName = "advblockwhite")
public class AdvBlockWhite {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String hostName;
    @DatabaseField
    private long createAt;
    @DatabaseField
    private String user;

    public int getId() {
        return id;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
