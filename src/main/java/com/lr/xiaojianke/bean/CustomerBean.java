/*
 * Holds one customer record with its owning department and staff, filled by Gson from the JSON
 * keys in the annotations; accessors only read and write fields. Int codes for status, type,
 * receive way and three times sit beside String fields from keys ending in _name. No code derives
 * one from the other, so changing one through a setter leaves its partner stale. The two
 * unannotated fields, fla and remark, are plain holders that other code can set after parsing, or
 * that Gson fills from keys spelled like the field names under its default naming.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

public class CustomerBean {

    /**
     * customerId, departmentId and staffId default to 0 when their keys are missing, so a 0 from
     * the JSON and an absent key look the same.
     */
    @SerializedName("customer_id")
    private int customerId;
    @SerializedName("department_id")
    private int departmentId;
    @SerializedName("staff_id")
    private int staffId;
    @SerializedName("contact_company")
    private String contactCompany;
    @SerializedName("contact_name")
    private String contactName;
    /**
     * A String, so the text of the number is kept exactly, including any leading zeros.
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
     * Times are int: a JSON value with a fraction or outside the int range makes Gson fail the
     * whole parse rather than clamp it.
     */
    @SerializedName("add_time")
    private int addTime;
    @SerializedName("recycle_time")
    private int recycleTime;
    @SerializedName("follow_time")
    private int followTime;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("staff_name")
    private String staffName;
    @SerializedName("customer_status_name")
    private String customerStatusName;
    @SerializedName("customer_type_name")
    private String customerTypeName;
    @SerializedName("receive_way_name")
    private String receiveWayName;
    @SerializedName("add_time_name")
    private String addTimeName;
    /**
     * Unlike CoordinatesCustomerBean, this class also carries recycleTimeName, so each of the
     * three int times has a display partner here.
     */
    @SerializedName("recycle_time_name")
    private String recycleTimeName;
    @SerializedName("follow_time_name")
    private String followTimeName;
    /**
     * followContent is null when the key is absent.
     */
    @SerializedName("follow_content")
    private String followContent;
    /**
     * A Boolean object rather than boolean, so it starts null and stays null unless set; code that
     * unboxes getFla() to boolean throws NullPointerException in that case.
     */
    private Boolean fla;
    /**
     * Without an annotation, Gson's default naming reads this from a key spelled remark; it is
     * null until a key or a setter supplies it.
     */
    private String remark;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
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

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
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

    public String getRecycleTimeName() {
        return recycleTimeName;
    }

    public void setRecycleTimeName(String recycleTimeName) {
        this.recycleTimeName = recycleTimeName;
    }

    public String getFollowTimeName() {
        return followTimeName;
    }

    public void setFollowTimeName(String followTimeName) {
        this.followTimeName = followTimeName;
    }

    public String getFollowContent() {
        return followContent;
    }

    public void setFollowContent(String followContent) {
        this.followContent = followContent;
    }

    /**
     * May return null, as the field may be unset; Boolean.TRUE.equals(getFla()) treats null as
     * false.
     */
    public Boolean getFla() {
        return fla;
    }

    public void setFla(Boolean fla) {
        this.fla = fla;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
