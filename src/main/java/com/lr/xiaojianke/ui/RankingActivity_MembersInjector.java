package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RankingActivity_MembersInjector implements MembersInjector<RankingActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public RankingActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<RankingActivity> create(Provider<ApiService> apiServiceProvider) {
    return new RankingActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(RankingActivity instance) {
    // The provider is called on every injection; its scope decides whether instances are shared.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(RankingActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
