package com.lr.xiaojianke.ui.autocall;

public interface AutoCallActivity_GeneratedInjector  {
  void injectAutoCallActivity(AutoCallActivity autoCallActivity);
}
