/*
 * Gson fills each field from the snake_case key named in its @SerializedName and the class only
 * carries values. The Strings are taken as the server formats them and nothing here parses times
 * or durations.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Row of call/getMyList (the call log). Every field except isCustomer is display text.
 */
public class CallRecordBean {

    @SerializedName("contact_name")
    private String contactName;
    /**
     * 1 when the number already belongs to a customer (hides "add customer").
     */
    @SerializedName("is_customer")
    private int isCustomer;
    @SerializedName("callee_number")
    private String calleeNumber;
    @SerializedName("mobile_address")
    private String mobileAddress;
    @SerializedName("call_start_time")
    private String callStartTime;
    /**
     * Kept as text; the screen shows it without converting it to a number of seconds.
     */
    @SerializedName("call_duration")
    private String callDuration;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public int getIsCustomer() {
        return isCustomer;
    }

    public void setIsCustomer(int isCustomer) {
        this.isCustomer = isCustomer;
    }

    public String getCalleeNumber() {
        return calleeNumber;
    }

    public void setCalleeNumber(String calleeNumber) {
        this.calleeNumber = calleeNumber;
    }

    public String getMobileAddress() {
        return mobileAddress;
    }

    public void setMobileAddress(String mobileAddress) {
        this.mobileAddress = mobileAddress;
    }

    public String getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(String callStartTime) {
        this.callStartTime = callStartTime;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }
}
