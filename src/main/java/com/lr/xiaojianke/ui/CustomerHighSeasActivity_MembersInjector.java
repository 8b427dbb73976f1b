package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerHighSeasActivity_MembersInjector implements MembersInjector<CustomerHighSeasActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public CustomerHighSeasActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<CustomerHighSeasActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new CustomerHighSeasActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(CustomerHighSeasActivity instance) {
    // A new provider.get() is called on every injection. Whether it returns a shared instance
    // depends on the provider's binding.
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Assigns the field directly, so apiService must not be private.
   */
  public static void injectApiService(CustomerHighSeasActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
