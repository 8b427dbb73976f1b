package com.lr.xiaojianke.ui;

/**
 * Entry point that fills the injected fields of a CoordinatesCustomerActivity.
 */
public interface CoordinatesCustomerActivity_GeneratedInjector {
  void injectCoordinatesCustomerActivity(CoordinatesCustomerActivity coordinatesCustomerActivity);
}
