package com.lr.xiaojianke.ui;

/** Generated entry point for DI container. */
public interface SelCustomerActivity_GeneratedInjector {
  void injectSelCustomerActivity(SelCustomerActivity selCustomerActivity);
}
