/*
 * Gson fills the fields from the snake_case keys in @SerializedName. Fastjson does not read that
 * annotation and uses the getter and setter names, so the "orderBean" JSON passed between screens
 * carries camelCase keys such as "orderId" and only fastjson should read it back. The ids go back
 * to the server, while the names, price and status text are shown.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Sales order row of sales_order/getMyList and sales_order/getlist. MyOrderActivity hands a row
 * to AddOrderActivity as fastjson JSON ("orderBean"), so every field has a setter.
 */
public class OrderBean {

    /**
     * Identifies the order when AddOrderActivity saves an edit, so it must survive the fastjson
     * round trip unchanged.
     */
    @SerializedName("order_id")
    private int orderId;
    /**
     * The customer the order belongs to; 0 when the server omits the key.
     */
    @SerializedName("customer_id")
    private int customerId;
    @SerializedName("contact_name")
    private String contactName;
    @SerializedName("contact_mobile")
    private String contactMobile;
    @SerializedName("contact_company")
    private String contactCompany;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("staff_name")
    private String staffName;
    /**
     * Display text only; nothing here builds or checks the order number.
     */
    @SerializedName("order_sn")
    private String orderSn;
    /**
     * A display amount, put into the edit box as it is.
     */
    @SerializedName("order_price")
    private String orderPrice;
    @SerializedName("add_time_name")
    private String addTimeName;
    /**
     * 1 未审核, 2 已审核, 3 驳回.
     */
    @SerializedName("auditor_status")
    private int auditorStatus;
    /**
     * Server-made label for auditorStatus; the int decides behaviour, this String is only shown.
     */
    @SerializedName("auditor_status_name")
    private String auditorStatusName;
    @SerializedName("refuse_reason")
    private String refuseReason;

    /**
     * Fastjson serializes through these accessors, so renaming one renames its key in the
     * handed-over JSON and drops that value on the other side.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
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

    public String getContactCompany() {
        return contactCompany;
    }

    public void setContactCompany(String contactCompany) {
        this.contactCompany = contactCompany;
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

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getAddTimeName() {
        return addTimeName;
    }

    public void setAddTimeName(String addTimeName) {
        this.addTimeName = addTimeName;
    }

    public int getAuditorStatus() {
        return auditorStatus;
    }

    public void setAuditorStatus(int auditorStatus) {
        this.auditorStatus = auditorStatus;
    }

    public String getAuditorStatusName() {
        return auditorStatusName;
    }

    public void setAuditorStatusName(String auditorStatusName) {
        this.auditorStatusName = auditorStatusName;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }
}
