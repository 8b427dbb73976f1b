package com.lr.xiaojianke.ui;

/**
 * Hilt uses this entry point to inject fields into LoginActivity.
 */
public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
