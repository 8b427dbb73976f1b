package com.lr.xiaojianke.ui;

/**
 * Hilt entry point that the generated component uses to inject StartActivity's fields.
 */
public interface StartActivity_GeneratedInjector {
  void injectStartActivity(StartActivity startActivity);
}
