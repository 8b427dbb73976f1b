/*
 * Gson maps one staff member's ranking figures, the names and picture path for display and two
 * counts as ints. No rank field exists, so a row's place comes only from its position in the
 * returned list.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Row of ranking/getCustomerRanking. Rows arrive sorted, best first.
 */
public class CustomerRankingBean {

    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("staff_name")
    private String staffName;
    @SerializedName("department_name")
    private String departmentName;
    /**
     * Customers added in the chosen range.
     */
    @SerializedName("all_total")
    private int allTotal;
    /**
     * Customers added today.
     */
    @SerializedName("today_total")
    private int todayTotal;

    /**
     * Image path as sent; loading it is left to the adapter that shows the row.
     */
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

    public int getAllTotal() {
        return allTotal;
    }

    public void setAllTotal(int allTotal) {
        this.allTotal = allTotal;
    }

    public int getTodayTotal() {
        return todayTotal;
    }

    public void setTodayTotal(int todayTotal) {
        this.todayTotal = todayTotal;
    }
}
