package com.lr.xiaojianke.ui;

public interface MyCustomerActivity_GeneratedInjector {
  void injectMyCustomerActivity(MyCustomerActivity myCustomerActivity);
}
