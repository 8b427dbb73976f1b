package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelCustomerActivity_MembersInjector implements MembersInjector<SelCustomerActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public SelCustomerActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<SelCustomerActivity> create(Provider<ApiService> apiServiceProvider) {
    return new SelCustomerActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(SelCustomerActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Assigns the field directly, so apiService must not be private.
   */
  public static void injectApiService(SelCustomerActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
