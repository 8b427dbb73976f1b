package com.lr.xiaojianke.ui;

/**
 * Hilt entry point. The generated component implements it to inject TaskOverviewActivity.
 */
public interface TaskOverviewActivity_GeneratedInjector {
  void injectTaskOverviewActivity(TaskOverviewActivity taskOverviewActivity);
}
