/*
 * Gson maps one follow-up entry, and the two Strings are shown as they arrive.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Row of customer/getFollowLogList.
 */
public class CustomerFollowBean {

    @SerializedName("add_time_name")
    private String addTimeName;
    private String content;

    public String getAddTimeName() {
        return addTimeName;
    }

    public void setAddTimeName(String addTimeName) {
        this.addTimeName = addTimeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
