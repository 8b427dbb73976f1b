package com.lr.xiaojianke.ui;

/**
 * Hilt entry point that the generated component uses to inject SignActivity's fields.
 */
public interface SignActivity_GeneratedInjector {
  void injectSignActivity(SignActivity signActivity);
}
