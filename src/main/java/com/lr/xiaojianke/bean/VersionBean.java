package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of open/checkVersion.
 */
public class VersionBean {

    /**
     * 1 when a newer version exists.
     */
    @SerializedName("is_renew")
    private int isRenew;
    @SerializedName("download_url")
    private String downloadUrl;
    /**
     * Shown as the update dialog title.
     */
    private String version;
    /**
     * Shown as the update dialog text.
     */
    private String content;
    /**
     * 1 forces the update. StartActivity unboxes it, so it must be present when isRenew is 1.
     */
    @SerializedName("is_force")
    private Integer isForce;

    public int getIsRenew() {
        return isRenew;
    }

    public void setIsRenew(int isRenew) {
        this.isRenew = isRenew;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getIsForce() {
        return isForce;
    }

    public void setIsForce(Integer isForce) {
        this.isForce = isForce;
    }
}
