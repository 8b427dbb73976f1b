package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LHRankingActivity_MembersInjector implements MembersInjector<LHRankingActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public LHRankingActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<LHRankingActivity> create(Provider<ApiService> apiServiceProvider) {
    return new LHRankingActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(LHRankingActivity instance) {
    // Uses whatever the provider returns at injection time. The binding's scope decides whether
    // that instance is shared.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(LHRankingActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
