package com.melrara.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A text typed in the search screen by one user (see InputRecentDao).
 */
@DatabaseTable(tableName = "inputrecent")
public class InputRecentItem {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String content;
    @DatabaseField
    private long createAt;
    @DatabaseField
    private String user;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
