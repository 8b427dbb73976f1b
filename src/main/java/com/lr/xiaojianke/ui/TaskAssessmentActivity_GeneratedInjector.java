package com.lr.xiaojianke.ui;

/**
 * The Hilt entry point through which apiService is injected into a TaskAssessmentActivity.
 */
public interface TaskAssessmentActivity_GeneratedInjector {
  void injectTaskAssessmentActivity(TaskAssessmentActivity taskAssessmentActivity);
}
