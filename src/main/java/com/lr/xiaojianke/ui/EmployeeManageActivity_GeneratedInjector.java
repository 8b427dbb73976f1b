package com.lr.xiaojianke.ui;

public interface EmployeeManageActivity_GeneratedInjector {
  void injectEmployeeManageActivity(EmployeeManageActivity employeeManageActivity);
}
