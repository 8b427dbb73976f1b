package com.lr.xiaojianke.ui;

/**
 * Hilt uses this entry point to inject fields into LHRankingActivity.
 */
public interface LHRankingActivity_GeneratedInjector {
  void injectLHRankingActivity(LHRankingActivity lHRankingActivity);
}
