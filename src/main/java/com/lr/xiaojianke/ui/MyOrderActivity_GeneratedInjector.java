package com.lr.xiaojianke.ui;

public interface MyOrderActivity_GeneratedInjector {
  /**
   * Hilt entry point that injects MyOrderActivity's fields.
   */
  void injectMyOrderActivity(MyOrderActivity myOrderActivity);
}
