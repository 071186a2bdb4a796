package com.melrara.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A home page shortcut of one user and channel (see RecommendDao); the seed list in
 * assets/home_conf/feeds is parsed into it too.
 */
@DatabaseTable(tableName = "recommend")
public class RecommendItem {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String url;
    @DatabaseField
    private String icon;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iconBytes;
    @DatabaseField
    private int iconRes;
    @DatabaseField
    private int color = -1;
    @DatabaseField(columnName = "del")
    private int canDelete;
    @DatabaseField
    private String channel;
    @DatabaseField
    private int index;
    @DatabaseField
    private String user;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(int canDelete) {
        this.canDelete = canDelete;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
