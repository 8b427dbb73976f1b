/*
 * Gson maps one call record from the snake_case keys below, and each field is a String passed on
 * for display. The keys match those of CallRecordBean, minus the contact name and the customer
 * flag.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Row of customer/getCallDetail, the call records of one customer.
 */
public class CustomerCallBean {

    @SerializedName("call_start_time")
    private String callStartTime;
    @SerializedName("callee_number")
    private String calleeNumber;
    @SerializedName("mobile_address")
    private String mobileAddress;
    /**
     * A String, so any formatting of the duration comes from the server.
     */
    @SerializedName("call_duration")
    private String callDuration;

    public String getCallStartTime() {
        return callStartTime;
    }

    public void setCallStartTime(String callStartTime) {
        this.callStartTime = callStartTime;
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

    public String getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }
}
