/*
 * Gson-mapped role holding a numeric id and a display name, read from role_id and role_name. A
 * missing role_id leaves the id at 0.
 */
package com.lr.xiaojianke.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Role of publics/getRoleList, offered by the AddEmployeeActivity role picker.
 */
public class RoleBean {

    @SerializedName("role_id")
    private int roleId;
    @SerializedName("role_name")
    private String roleName;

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
}
