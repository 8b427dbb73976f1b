package com.lr.xiaojianke.ui;

public interface AddCustomerActivity_GeneratedInjector {
  void injectAddCustomerActivity(AddCustomerActivity addCustomerActivity);
}
