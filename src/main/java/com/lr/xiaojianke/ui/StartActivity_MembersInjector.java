package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Copies the provider's ApiService into StartActivity.apiService. Because the assignment is
 * direct, the field must stay non-private and in this package.
 */
public final class StartActivity_MembersInjector implements MembersInjector<StartActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public StartActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<StartActivity> create(Provider<ApiService> apiServiceProvider) {
    return new StartActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(StartActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(StartActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
