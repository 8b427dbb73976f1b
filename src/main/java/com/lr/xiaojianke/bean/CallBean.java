/*
 * Holds three values that Gson reads from the JSON keys named in the annotations; the int fields
 * stay 0 and the String stays null when their key is missing.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

public class CallBean {
    @SerializedName("middle_number")
    private String middleNumber;
    @SerializedName("call_type")
    private int callType;
    @SerializedName("is_tape")
    private int isTape;

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getMiddleNumber() {
        return middleNumber;
    }

    public void setMiddleNumber(String middleNumber) {
        this.middleNumber = middleNumber;
    }

    public int getIsTape() {
        return isTape;
    }

    public void setIsTape(int isTape) {
        this.isTape = isTape;
    }
}
