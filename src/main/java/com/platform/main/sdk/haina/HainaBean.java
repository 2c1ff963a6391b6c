/*
 * Holds one HainaDB row for DBCipherManager, with the same fields as the table's columns plus a
 * sign that the table has no column for.
 */
package com.platform.main.sdk.haina;

/**
 * One queued report row of table HainaDB.
 */
public class HainaBean {
    /**
     * The row's autoincrement key in HainaDB.
     */
    private int id;
    /**
     * Kept as text, like its column.
     */
    private String timestamp;
    private String url;
    private String appid;
    private String content;
    /**
     * Set on the bean only and never stored in HainaDB.
     */
    private String sign;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Prints every field, sign included.
        return "HainaBean{id=" + id + ", timestamp=" + timestamp + ", url=" + url + ", appid=" + appid
                + ", content=" + content + ", sign=" + sign + "}";
    }
}
