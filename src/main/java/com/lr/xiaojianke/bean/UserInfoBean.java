package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Session returned by login/login and open/companyRegister. The whole bean is kept as fastjson
 * JSON under the SharedPreferences key "userinfo", so it keeps a no-arg constructor and plain
 * getters/setters (fastjson writes and reads the camelCase property names, Gson the JSON keys).
 */
public class UserInfoBean {

    /**
     * Sent as the form field token in every authenticated request.
     */
    private String token;
    /**
     * A String because CallUtils copies it into SharePreUtil with setValue(String, String).
     * Gson also reads a JSON number into it.
     */
    @SerializedName("staff_id")
    private String staffId;
    /**
     * The staff member's own number, copied to SP "staffNumber" for cdr/uploadRecord.
     */
    private String mobile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
