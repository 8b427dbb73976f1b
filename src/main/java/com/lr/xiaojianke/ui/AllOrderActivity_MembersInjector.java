package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AllOrderActivity_MembersInjector implements MembersInjector<AllOrderActivity> {
  // Supplies the ApiService on each injection rather than holding a single instance.
  private final Provider<ApiService> apiServiceProvider;

  public AllOrderActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AllOrderActivity> create(Provider<ApiService> apiServiceProvider) {
    return new AllOrderActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AllOrderActivity instance) {
    // A fresh get() on every injectMembers call, so each injection asks the provider again.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(AllOrderActivity instance, ApiService apiService) {
    // Direct field assignment, so apiService must stay visible to this package and not be private.
    instance.apiService = apiService;
  }
}
