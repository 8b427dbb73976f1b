package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for MyCustomerActivity. It writes the non-private apiService field
 * directly.
 */
public final class MyCustomerActivity_MembersInjector implements MembersInjector<MyCustomerActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public MyCustomerActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<MyCustomerActivity> create(Provider<ApiService> apiServiceProvider) {
    return new MyCustomerActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(MyCustomerActivity instance) {
    // Each call asks the provider again, so the instance set depends on the provider's scope.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(MyCustomerActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
