package com.lr.xiaojianke.ui;

/**
 * Hilt entry point that the component uses to inject apiService into AddFollowUpRecordActivity.
 */
public interface AddFollowUpRecordActivity_GeneratedInjector {
  void injectAddFollowUpRecordActivity(AddFollowUpRecordActivity addFollowUpRecordActivity);
}
