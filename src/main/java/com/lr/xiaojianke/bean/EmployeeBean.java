/*
 * Gson fills the fields from snake_case keys, and screens read or change them through the getters
 * and setters. The four is_ flags are 0/1 ints and the role and department come as both an id and
 * a display name. Edit mode sends the ids and flags back, so the ints must keep the server's
 * values.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Staff row of staff/getList, and the full record of staff/getInfo used to prefill
 * AddEmployeeActivity in edit mode.
 */
public class EmployeeBean {

    /**
     * Identifies the staff member for getInfo, togglePause and edit calls, so it must stay the
     * server's value.
     */
    @SerializedName("staff_id")
    private int staffId;
    @SerializedName("image_path")
    private String imagePath;
    /**
     * Sent back unchanged by staff/edit, so the server sends "" rather than null.
     */
    @SerializedName("image_id")
    private String imageId;
    @SerializedName("staff_name")
    private String staffName;
    private String mobile;
    /**
     * Paired with departmentName: the id is what the server takes back, the name is only shown.
     */
    @SerializedName("department_id")
    private int departmentId;
    @SerializedName("department_name")
    private String departmentName;
    /**
     * Paired with roleName in the same way: roleId goes back to the server, roleName is display
     * text.
     */
    @SerializedName("role_id")
    private int roleId;
    @SerializedName("role_name")
    private String roleName;
    /**
     * 0 enabled, 1 paused. EmployeeManageActivity flips it locally after staff/togglePause.
     */
    @SerializedName("is_pause")
    private int isPause;
    /**
     * 1 = calls are recorded.
     */
    @SerializedName("is_tape")
    private int isTape;
    /**
     * 1 = shown in the rankings.
     */
    @SerializedName("is_rank")
    private int isRank;
    /**
     * 1 = shown in the 龙虎榜.
     */
    @SerializedName("is_lh_rank")
    private int isLhRank;

    public int getStaffId() {
        return staffId;
    }

    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getIsPause() {
        return isPause;
    }

    /**
     * Local flips change only this object; the list must be redrawn to show the new state.
     */
    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getIsTape() {
        return isTape;
    }

    public void setIsTape(int isTape) {
        this.isTape = isTape;
    }

    public int getIsRank() {
        return isRank;
    }

    public void setIsRank(int isRank) {
        this.isRank = isRank;
    }

    public int getIsLhRank() {
        return isLhRank;
    }

    public void setIsLhRank(int isLhRank) {
        this.isLhRank = isLhRank;
    }
}
