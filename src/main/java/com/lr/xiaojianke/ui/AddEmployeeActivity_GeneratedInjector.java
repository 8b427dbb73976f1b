package com.lr.xiaojianke.ui;

public interface AddEmployeeActivity_GeneratedInjector {
  void injectAddEmployeeActivity(AddEmployeeActivity addEmployeeActivity);
}
