package com.lr.xiaojianke.di;

/**
 * ApplicationC implements this, so the application instance gets its fields through
 * injectMyApplication.
 */
public interface MyApplication_GeneratedInjector {
  void injectMyApplication(MyApplication myApplication);
}
