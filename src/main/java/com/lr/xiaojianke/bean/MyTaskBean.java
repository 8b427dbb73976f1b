package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Task of task/getMyList, shown by TaskAssessmentActivity.
 */
public class MyTaskBean {

    @SerializedName("task_name")
    private String taskName;
    /**
     * Whole percent; drives the circle animation.
     */
    @SerializedName("done_ratio")
    private int doneRatio;
    /**
     * Only concatenated into text, so a String also takes amounts such as "1200.50".
     */
    @SerializedName("done_num")
    private String doneNum;
    private String target;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getDoneRatio() {
        return doneRatio;
    }

    public void setDoneRatio(int doneRatio) {
        this.doneRatio = doneRatio;
    }

    public String getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(String doneNum) {
        this.doneNum = doneNum;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
