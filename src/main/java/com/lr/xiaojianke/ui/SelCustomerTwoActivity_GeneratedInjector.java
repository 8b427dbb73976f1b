package com.lr.xiaojianke.ui;

/** Generated entry point for DI container. */
public interface SelCustomerTwoActivity_GeneratedInjector {
  void injectSelCustomerTwoActivity(SelCustomerTwoActivity selCustomerTwoActivity);
}
