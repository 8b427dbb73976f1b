package com.lr.xiaojianke.ui;

/**
 * Hilt entry point. The generated component implements it to inject UpdPassword.
 */
public interface UpdPassword_GeneratedInjector {
  void injectUpdPassword(UpdPassword updPassword);
}
