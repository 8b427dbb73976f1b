package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SelCustomerTwoActivity_MembersInjector implements MembersInjector<SelCustomerTwoActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public SelCustomerTwoActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<SelCustomerTwoActivity> create(Provider<ApiService> apiServiceProvider) {
    return new SelCustomerTwoActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(SelCustomerTwoActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Assigns the field directly, so apiService must not be private.
   */
  public static void injectApiService(SelCustomerTwoActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
