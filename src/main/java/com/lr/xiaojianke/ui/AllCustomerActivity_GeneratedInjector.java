package com.lr.xiaojianke.ui;

/**
 * Hilt entry point that the component uses to inject apiService into AllCustomerActivity.
 */
public interface AllCustomerActivity_GeneratedInjector {
  void injectAllCustomerActivity(AllCustomerActivity allCustomerActivity);
}
