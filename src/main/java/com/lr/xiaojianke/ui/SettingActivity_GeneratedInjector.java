package com.lr.xiaojianke.ui;

/**
 * Hilt entry point that the generated component uses to inject SettingActivity's fields.
 */
public interface SettingActivity_GeneratedInjector {
  void injectSettingActivity(SettingActivity settingActivity);
}
