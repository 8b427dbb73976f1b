package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Copies the provider's ApiService into SignActivity.apiService. Because the assignment is direct,
 * the field must stay non-private and in this package.
 */
public final class SignActivity_MembersInjector implements MembersInjector<SignActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public SignActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<SignActivity> create(Provider<ApiService> apiServiceProvider) {
    return new SignActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(SignActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(SignActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
