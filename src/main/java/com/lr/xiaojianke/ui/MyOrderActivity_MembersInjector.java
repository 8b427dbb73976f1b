package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for MyOrderActivity. It sets the non-private apiService field from the
 * provider.
 */
public final class MyOrderActivity_MembersInjector implements MembersInjector<MyOrderActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public MyOrderActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<MyOrderActivity> create(Provider<ApiService> apiServiceProvider) {
    return new MyOrderActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(MyOrderActivity instance) {
    // A new provider lookup on every injection.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(MyOrderActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
