package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public LoginActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<LoginActivity> create(Provider<ApiService> apiServiceProvider) {
    return new LoginActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Uses whatever the provider returns at injection time.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(LoginActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
