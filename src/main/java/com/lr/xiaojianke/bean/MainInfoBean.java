package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of my/getInfo: the caller's profile (staff_info) and today's call totals (total_info).
 * MainFragment shows both and forwards staffInfo to UpdUserInfoActivity as fastjson JSON.
 */
public class MainInfoBean {

    @SerializedName("staff_info")
    private staffInfo staffInfo;
    @SerializedName("total_info")
    private TotalInfo totalInfo;

    public staffInfo getStaffInfo() {
        return staffInfo;
    }

    public void setStaffInfo(staffInfo staffInfo) {
        this.staffInfo = staffInfo;
    }

    public TotalInfo getTotalInfo() {
        return totalInfo;
    }

    public void setTotalInfo(TotalInfo totalInfo) {
        this.totalInfo = totalInfo;
    }

    /**
     * The caller's profile. It travels between screens through fastjson
     * (JSON.toJSONString / JSON.parseObject(…, MainInfoBean.staffInfo.class)), so it stays a
     * public static class with a no-arg constructor and a setter for every getter.
     */
    public static class staffInfo {
        @SerializedName("image_path")
        private String imagePath;
        @SerializedName("department_name")
        private String departmentName;
        @SerializedName("staff_name")
        private String staffName;
        private String mobile;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("is_admin")
        private int isAdmin;
        /**
         * Label of the caller's current call type, shown by SettingActivity.
         */
        @SerializedName("call_type_name")
        private String callTypeName;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public int getIsAdmin() {
            return isAdmin;
        }

        public void setIsAdmin(int isAdmin) {
            this.isAdmin = isAdmin;
        }

        public String getCallTypeName() {
            return callTypeName;
        }

        public void setCallTypeName(String callTypeName) {
            this.callTypeName = callTypeName;
        }
    }

    /**
     * Call totals shown on the home card. Every value is only put into text, so the Strings also
     * take numbers from the JSON.
     */
    public static class TotalInfo {
        /**
         * Talk time split into hours, minutes and seconds.
         */
        private String h;
        private String min;
        private String s;
        @SerializedName("average_duration")
        private String averageDuration;
        @SerializedName("total_num")
        private String totalNum;
        @SerializedName("connect_num")
        private String connectNum;
        /**
         * Percent as a numeric string such as "66.7"; MainFragment parses it for the progress bar.
         */
        @SerializedName("connect_ratio")
        private String connectRatio;

        public String getH() {
            return h;
        }

        public void setH(String h) {
            this.h = h;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getAverageDuration() {
            return averageDuration;
        }

        public void setAverageDuration(String averageDuration) {
            this.averageDuration = averageDuration;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public String getConnectNum() {
            return connectNum;
        }

        public void setConnectNum(String connectNum) {
            this.connectNum = connectNum;
        }

        public String getConnectRatio() {
            return connectRatio;
        }

        public void setConnectRatio(String connectRatio) {
            this.connectRatio = connectRatio;
        }
    }
}
