/*
 * Holds a ranking payload that Gson fills from JSON: a reminder image path and message plus a list
 * of per-staff entries in the nested RankingListDTO. Gson builds the list in the order of the JSON
 * array, and the getter hands out that same list object, so changes made through it show up in
 * this bean. No ordering, totals or ratios are computed here; each entry carries its values as
 * sent.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LHRankingBean {

    @SerializedName("remind_image_path")
    private String remindImagePath;
    @SerializedName("remind_image_msg")
    private String remindImageMsg;
    /**
     * Null when ranking_list is missing and empty when it is []; code iterating it should check
     * for null first.
     */
    @SerializedName("ranking_list")
    private List<RankingListDTO> rankingList;

    public String getRemindImagePath() {
        return remindImagePath;
    }

    public void setRemindImagePath(String remindImagePath) {
        this.remindImagePath = remindImagePath;
    }

    public String getRemindImageMsg() {
        return remindImageMsg;
    }

    public void setRemindImageMsg(String remindImageMsg) {
        this.remindImageMsg = remindImageMsg;
    }

    public List<RankingListDTO> getRankingList() {
        return rankingList;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list also
     * change this bean.
     */
    public void setRankingList(List<RankingListDTO> rankingList) {
        this.rankingList = rankingList;
    }

    /**
     * One ranked staff entry; static so Gson can create it without an enclosing LHRankingBean
     * instance.
     */
    public static class RankingListDTO {
        @SerializedName("staff_id")
        private int staffId;
        @SerializedName("staff_name")
        private String staffName;
        @SerializedName("department_id")
        private int departmentId;
        @SerializedName("department_name")
        private String departmentName;
        @SerializedName("image_path")
        private String imagePath;
        /**
         * targetPeriod, target and orderPrice are Strings, kept exactly as sent; nothing here
         * relates them to doneRatio.
         */
        @SerializedName("target_period")
        private String targetPeriod;
        @SerializedName("target")
        private String target;
        @SerializedName("order_price")
        private String orderPrice;
        /**
         * An int: an absent key gives 0, and a value with a fraction such as 85.5 makes Gson fail
         * the parse.
         */
        @SerializedName("done_ratio")
        private int doneRatio;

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

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getTargetPeriod() {
            return targetPeriod;
        }

        public void setTargetPeriod(String targetPeriod) {
            this.targetPeriod = targetPeriod;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public int getDoneRatio() {
            return doneRatio;
        }

        public void setDoneRatio(int doneRatio) {
            this.doneRatio = doneRatio;
        }
    }
}
