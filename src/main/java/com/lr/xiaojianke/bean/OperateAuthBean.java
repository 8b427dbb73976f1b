/*
 * Holds five groups of int values that Gson fills from nested JSON objects, one static nested
 * class per group, each with int fields read from keys starting with s_. The outer class only
 * links to the groups; nothing combines or checks them. A group object is null when its key is
 * missing, while an int inside a present group is 0 when its own key is missing, so callers must
 * check the group before reading any of its values.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

public class OperateAuthBean {

    /**
     * Each group field is null until Gson sees its key; getAllCustomer().getSList() throws
     * NullPointerException if all_customer was absent.
     */
    @SerializedName("all_customer")
    private AllCustomerDTO allCustomer;
    @SerializedName("high_sea_customer")
    private HighSeaCustomerDTO highSeaCustomer;
    @SerializedName("all_sales_order")
    private AllSalesOrderDTO allSalesOrder;
    @SerializedName("staff_manage")
    private StaffManageDTO staffManage;
    /**
     * A missing task_overview key leaves this field null, not a TaskOverviewDTO with sList 0.
     */
    @SerializedName("task_overview")
    private TaskOverviewDTO taskOverview;

    public AllCustomerDTO getAllCustomer() {
        return allCustomer;
    }

    public void setAllCustomer(AllCustomerDTO allCustomer) {
        this.allCustomer = allCustomer;
    }

    public HighSeaCustomerDTO getHighSeaCustomer() {
        return highSeaCustomer;
    }

    public void setHighSeaCustomer(HighSeaCustomerDTO highSeaCustomer) {
        this.highSeaCustomer = highSeaCustomer;
    }

    public AllSalesOrderDTO getAllSalesOrder() {
        return allSalesOrder;
    }

    public void setAllSalesOrder(AllSalesOrderDTO allSalesOrder) {
        this.allSalesOrder = allSalesOrder;
    }

    public StaffManageDTO getStaffManage() {
        return staffManage;
    }

    public void setStaffManage(StaffManageDTO staffManage) {
        this.staffManage = staffManage;
    }

    public TaskOverviewDTO getTaskOverview() {
        return taskOverview;
    }

    public void setTaskOverview(TaskOverviewDTO taskOverview) {
        this.taskOverview = taskOverview;
    }

    /**
     * Values under all_customer; an int key missing inside the object leaves that field 0, which
     * reads the same as a sent 0.
     */
    public static class AllCustomerDTO {
        @SerializedName("s_list")
        private int sList;
        @SerializedName("s_transfer")
        private int sTransfer;
        /**
         * An int, so a JSON true or false here makes Gson fail the parse instead of mapping to 1
         * or 0.
         */
        @SerializedName("s_release")
        private int sRelease;
        @SerializedName("s_release_all")
        private int sReleaseAll;

        public int getSList() {
            return sList;
        }

        public void setSList(int sList) {
            this.sList = sList;
        }

        public int getSTransfer() {
            return sTransfer;
        }

        public void setSTransfer(int sTransfer) {
            this.sTransfer = sTransfer;
        }

        public int getSRelease() {
            return sRelease;
        }

        public void setSRelease(int sRelease) {
            this.sRelease = sRelease;
        }

        public int getSReleaseAll() {
            return sReleaseAll;
        }

        public void setSReleaseAll(int sReleaseAll) {
            this.sReleaseAll = sReleaseAll;
        }
    }

    /**
     * Values under high_sea_customer, with the same 0 default for each missing key.
     */
    public static class HighSeaCustomerDTO {
        @SerializedName("s_list")
        private int sList;
        @SerializedName("s_receive")
        private int sReceive;
        @SerializedName("s_dispatch")
        private int sDispatch;
        @SerializedName("s_delete")
        private int sDelete;

        public int getSList() {
            return sList;
        }

        public void setSList(int sList) {
            this.sList = sList;
        }

        public int getSReceive() {
            return sReceive;
        }

        public void setSReceive(int sReceive) {
            this.sReceive = sReceive;
        }

        public int getSDispatch() {
            return sDispatch;
        }

        public void setSDispatch(int sDispatch) {
            this.sDispatch = sDispatch;
        }

        public int getSDelete() {
            return sDelete;
        }

        public void setSDelete(int sDelete) {
            this.sDelete = sDelete;
        }
    }

    /**
     * Values under all_sales_order; only three keys, and only s_list shares its name with the
     * other groups.
     */
    public static class AllSalesOrderDTO {

        @SerializedName("s_list")
        private int sList;
        @SerializedName("s_pass")
        private int sPass;
        /**
         * A JSON value with a fraction or outside the int range here also fails the whole parse,
         * not just this field.
         */
        @SerializedName("s_reject")
        private int sReject;

        public int getSList() {
            return sList;
        }

        public void setSList(int sList) {
            this.sList = sList;
        }

        public int getSPass() {
            return sPass;
        }

        public void setSPass(int sPass) {
            this.sPass = sPass;
        }

        public int getSReject() {
            return sReject;
        }

        public void setSReject(int sReject) {
            this.sReject = sReject;
        }
    }

    /**
     * Values under staff_manage; s_start_stop maps to the single int sStartStop.
     */
    public static class StaffManageDTO {
        @SerializedName("s_list")
        private int sList;
        @SerializedName("s_add")
        private int sAdd;
        @SerializedName("s_edit")
        private int sEdit;
        @SerializedName("s_start_stop")
        private int sStartStop;

        public int getSList() {
            return sList;
        }

        public void setSList(int sList) {
            this.sList = sList;
        }

        public int getSAdd() {
            return sAdd;
        }

        public void setSAdd(int sAdd) {
            this.sAdd = sAdd;
        }

        public int getSEdit() {
            return sEdit;
        }

        public void setSEdit(int sEdit) {
            this.sEdit = sEdit;
        }

        public int getSStartStop() {
            return sStartStop;
        }

        public void setSStartStop(int sStartStop) {
            this.sStartStop = sStartStop;
        }
    }

    /**
     * Values under task_overview, holding just s_list.
     */
    public static class TaskOverviewDTO {
        @SerializedName("s_list")
        private int sList;

        public int getSList() {
            return sList;
        }

        public void setSList(int sList) {
            this.sList = sList;
        }
    }
}
