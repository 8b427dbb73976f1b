package com.lr.xiaojianke.ui;

/**
 * Lets the generated component inject RankingActivity's fields.
 */
public interface RankingActivity_GeneratedInjector {
  void injectRankingActivity(RankingActivity rankingActivity);
}
