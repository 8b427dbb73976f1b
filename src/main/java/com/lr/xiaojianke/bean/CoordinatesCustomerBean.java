/*
 * Holds one customer record that Gson fills from the JSON keys in the annotations; the accessors
 * only copy values in and out. Status, type, receive way and several times arrive as int codes,
 * most of them beside String fields from keys ending in _name. Nothing here derives one from the
 * other, so a setter on one side leaves its partner stale. Unlike the other time fields,
 * nextFollowTime is a String, and recycleTime has no display partner.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

public class CoordinatesCustomerBean {

    /**
     * An absent customer_id leaves 0, the same as a sent 0.
     */
    @SerializedName("customer_id")
    private int customerId;
    @SerializedName("contact_company")
    private String contactCompany;
    @SerializedName("contact_name")
    private String contactName;
    /**
     * Kept as a String, so leading zeros or a plus sign in the JSON text survive unchanged.
     */
    @SerializedName("contact_mobile")
    private String contactMobile;
    @SerializedName("customer_status")
    private int customerStatus;
    @SerializedName("customer_type")
    private int customerType;
    @SerializedName("receive_way")
    private int receiveWay;
    /**
     * The time fields are int, so a JSON value beyond the int range or with a fraction makes Gson
     * fail the parse instead of truncating it.
     */
    @SerializedName("add_time")
    private int addTime;
    /**
     * recycleTime has no matching display string here, unlike addTime and followTime.
     */
    @SerializedName("recycle_time")
    private int recycleTime;
    @SerializedName("follow_time")
    private int followTime;
    /**
     * followContent is null when the key is missing, so code that shows it must expect null.
     */
    @SerializedName("follow_content")
    private String followContent;
    /**
     * A String rather than an int like addTime and followTime, so it is stored exactly as sent and
     * is null when the key is absent.
     */
    @SerializedName("next_follow_time")
    private String nextFollowTime;
    @SerializedName("customer_status_name")
    private String customerStatusName;
    @SerializedName("customer_type_name")
    private String customerTypeName;
    @SerializedName("receive_way_name")
    private String receiveWayName;
    @SerializedName("add_time_name")
    private String addTimeName;
    @SerializedName("follow_time_name")
    private String followTimeName;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getContactCompany() {
        return contactCompany;
    }

    public void setContactCompany(String contactCompany) {
        this.contactCompany = contactCompany;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public int getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(int customerStatus) {
        this.customerStatus = customerStatus;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getReceiveWay() {
        return receiveWay;
    }

    public void setReceiveWay(int receiveWay) {
        this.receiveWay = receiveWay;
    }

    /**
     * Returns the raw int as parsed; no conversion happens here.
     */
    public int getAddTime() {
        return addTime;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public int getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(int recycleTime) {
        this.recycleTime = recycleTime;
    }

    public int getFollowTime() {
        return followTime;
    }

    public void setFollowTime(int followTime) {
        this.followTime = followTime;
    }

    public String getFollowContent() {
        return followContent;
    }

    public void setFollowContent(String followContent) {
        this.followContent = followContent;
    }

    public String getNextFollowTime() {
        return nextFollowTime;
    }

    public void setNextFollowTime(String nextFollowTime) {
        this.nextFollowTime = nextFollowTime;
    }

    public String getCustomerStatusName() {
        return customerStatusName;
    }

    public void setCustomerStatusName(String customerStatusName) {
        this.customerStatusName = customerStatusName;
    }

    public String getCustomerTypeName() {
        return customerTypeName;
    }

    public void setCustomerTypeName(String customerTypeName) {
        this.customerTypeName = customerTypeName;
    }

    public String getReceiveWayName() {
        return receiveWayName;
    }

    public void setReceiveWayName(String receiveWayName) {
        this.receiveWayName = receiveWayName;
    }

    public String getAddTimeName() {
        return addTimeName;
    }

    public void setAddTimeName(String addTimeName) {
        this.addTimeName = addTimeName;
    }

    public String getFollowTimeName() {
        return followTimeName;
    }

    public void setFollowTimeName(String followTimeName) {
        this.followTimeName = followTimeName;
    }
}
