/*
 * Gson-mapped row of an order ranking reply, holding the staff member's image path, name,
 * department, order count and order amount. Each field is bound to its snake_case JSON key through
 * @SerializedName and exposed through plain getters and setters.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Row of ranking/getOrderRanking. Rows arrive sorted, best first.
 */
public class OrderRankingBean {

    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("staff_name")
    private String staffName;
    @SerializedName("department_name")
    private String departmentName;
    /**
     * An int, so a missing order_count key leaves 0 and a non-numeric value makes Gson fail to
     * parse the row.
     */
    @SerializedName("order_count")
    private int orderCount;
    /**
     * A display amount.
     */
    @SerializedName("order_price")
    private String orderPrice;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }
}
