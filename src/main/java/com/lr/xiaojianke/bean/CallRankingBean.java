/*
 * Holds one staff row of call statistics that Gson fills from the JSON keys given by the
 * annotations, with getters and setters that only read or write the fields. No method computes
 * anything: each count, duration and ratio is kept as the server sent it. Each raw value sits
 * beside a separately delivered display string, and no code keeps the two in step.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

public class CallRankingBean {

    /**
     * staffId defaults to 0 when its key is absent, which a caller cannot tell apart from a real
     * 0.
     */
    @SerializedName("staff_id")
    private int staffId;
    @SerializedName("staff_name")
    private String staffName;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("image_path")
    private String imagePath;
    /**
     * totalNum, totalDuration, connectNum and connectRatio are Strings, so their text is stored as
     * is; Gson's String handling also accepts a JSON number and keeps its digits, and callers must
     * parse before any arithmetic.
     */
    @SerializedName("total_num")
    private String totalNum;
    @SerializedName("total_duration")
    private String totalDuration;
    /**
     * The only int statistic here: a missing key leaves 0, and a JSON value with a fraction such
     * as 12.5 makes the whole parse fail rather than being rounded.
     */
    @SerializedName("average_duration")
    private int averageDuration;
    @SerializedName("connect_num")
    private String connectNum;
    @SerializedName("connect_ratio")
    private String connectRatio;
    /**
     * These three display strings are independent of totalDuration, averageDuration and
     * connectRatio; setting one side never updates the other.
     */
    @SerializedName("total_duration_name")
    private String totalDurationName;
    @SerializedName("average_duration_name")
    private String averageDurationName;
    @SerializedName("connect_ratio_name")
    private String connectRatioName;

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

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(String totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getAverageDuration() {
        return averageDuration;
    }

    public void setAverageDuration(int averageDuration) {
        this.averageDuration = averageDuration;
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

    public String getTotalDurationName() {
        return totalDurationName;
    }

    public void setTotalDurationName(String totalDurationName) {
        this.totalDurationName = totalDurationName;
    }

    public String getAverageDurationName() {
        return averageDurationName;
    }

    public void setAverageDurationName(String averageDurationName) {
        this.averageDurationName = averageDurationName;
    }

    public String getConnectRatioName() {
        return connectRatioName;
    }

    public void setConnectRatioName(String connectRatioName) {
        this.connectRatioName = connectRatioName;
    }
}
