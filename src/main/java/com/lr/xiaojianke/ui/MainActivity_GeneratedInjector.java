package com.lr.xiaojianke.ui;

/**
 * Hilt uses this entry point to inject fields into MainActivity.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
