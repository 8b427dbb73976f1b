package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A department of publics/getDepartmentStaffList with its staff. The screens also build a local
 * "不限" entry with department id 0 through the four-argument constructor. fla is client-only:
 * it marks the row picked in a drop-down.
 */
public class DepartmentStaffBean {

    @SerializedName("department_id")
    private int departmentId;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("staff_list")
    private List<StaffListDTO> staffList;
    private boolean fla;

    public DepartmentStaffBean() {
    }

    public DepartmentStaffBean(int departmentId, String departmentName, List<StaffListDTO> staffList, boolean fla) {
        this.departmentId = departmentId;
        this.departmentName = departmentName;
        this.staffList = staffList;
        this.fla = fla;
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

    public List<StaffListDTO> getStaffList() {
        return staffList;
    }

    public void setStaffList(List<StaffListDTO> staffList) {
        this.staffList = staffList;
    }

    public boolean isFla() {
        return fla;
    }

    public void setFla(boolean fla) {
        this.fla = fla;
    }

    /**
     * A staff member of the department. A departmentId of 0 marks the local "不限" row, so rows
     * from the server carry their real department id.
     */
    public static class StaffListDTO {
        @SerializedName("staff_id")
        private int staffId;
        @SerializedName("staff_name")
        private String staffName;
        @SerializedName("department_id")
        private int departmentId;
        private boolean fla;

        public StaffListDTO() {
        }

        public StaffListDTO(int staffId, String staffName, int departmentId, boolean fla) {
            this.staffId = staffId;
            this.staffName = staffName;
            this.departmentId = departmentId;
            this.fla = fla;
        }

        public int getStaffId() {
            return staffId;
        }

        public void setStaffId(int staffId) {
            this.staffId = staffId;
        }

        public String getStaffName() {
            return staffName;
        }

        public void setStaffName(String staffName) {
            this.staffName = staffName;
        }

        public int getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(int departmentId) {
            this.departmentId = departmentId;
        }

        public boolean isFla() {
            return fla;
        }

        public void setFla(boolean fla) {
            this.fla = fla;
        }
    }
}
