package com.lr.xiaojianke.ui;

/**
 * Entry point that receives an AllOrderActivity and fills in its injected members.
 */
public interface AllOrderActivity_GeneratedInjector {
  void injectAllOrderActivity(AllOrderActivity allOrderActivity);
}
