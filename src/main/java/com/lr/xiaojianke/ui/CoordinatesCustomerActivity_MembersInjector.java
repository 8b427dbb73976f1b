package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoordinatesCustomerActivity_MembersInjector implements MembersInjector<CoordinatesCustomerActivity> {
  // Queried on each injection, not when this injector is built.
  private final Provider<ApiService> apiServiceProvider;

  public CoordinatesCustomerActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<CoordinatesCustomerActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new CoordinatesCustomerActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(CoordinatesCustomerActivity instance) {
    // One get() per call; whether it gives a shared instance depends on how ApiService is bound.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(CoordinatesCustomerActivity instance,
      ApiService apiService) {
    // Writes the field directly, so apiService must not be private.
    instance.apiService = apiService;
  }
}
