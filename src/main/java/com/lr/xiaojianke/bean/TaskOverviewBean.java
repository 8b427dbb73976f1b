package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One staff member of task/getTaskOverview with the progress of each of their tasks.
 */
public class TaskOverviewBean {

    @SerializedName("image_path")
    private String imagePath;
    @SerializedName("staff_name")
    private String staffName;
    @SerializedName("department_name")
    private String departmentName;
    @SerializedName("task_list")
    private List<TaskListDTO> taskList;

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

    public List<TaskListDTO> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<TaskListDTO> taskList) {
        this.taskList = taskList;
    }

    /**
     * Progress of one task. doneNum and target are only concatenated into text, so Strings also
     * take amounts.
     */
    public static class TaskListDTO {
        @SerializedName("task_name")
        private String taskName;
        /**
         * Whole percent, used directly as ProgressBar progress.
         */
        @SerializedName("done_ratio")
        private int doneRatio;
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
}
