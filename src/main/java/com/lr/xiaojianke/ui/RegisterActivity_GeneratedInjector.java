package com.lr.xiaojianke.ui;

/** Generated entry point for DI container. */
public interface RegisterActivity_GeneratedInjector {
  void injectRegisterActivity(RegisterActivity registerActivity);
}
