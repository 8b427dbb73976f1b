package com.lr.xiaojianke.ui;

public interface CustomerHighSeasActivity_GeneratedInjector {
  void injectCustomerHighSeasActivity(CustomerHighSeasActivity customerHighSeasActivity);
}
