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
     * Progress of one task: the same fields as a task of task/getMyList.
     */
    public static class TaskListDTO extends MyTaskBean {
    }
}
