package com.lr.xiaojianke.ui;

/**
 * Hilt entry point that the component uses to inject apiService into AddOrderActivity.
 */
public interface AddOrderActivity_GeneratedInjector {
  void injectAddOrderActivity(AddOrderActivity addOrderActivity);
}
