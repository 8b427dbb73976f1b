package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public RegisterActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<RegisterActivity> create(Provider<ApiService> apiServiceProvider) {
    return new RegisterActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Assigns the field directly, so apiService must not be private.
   */
  public static void injectApiService(RegisterActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
