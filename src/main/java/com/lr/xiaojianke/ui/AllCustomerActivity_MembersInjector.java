package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets apiService on AllCustomerActivity by direct field assignment, so the field must stay
 * accessible from this package.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AllCustomerActivity_MembersInjector implements MembersInjector<AllCustomerActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public AllCustomerActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AllCustomerActivity> create(Provider<ApiService> apiServiceProvider) {
    return new AllCustomerActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AllCustomerActivity instance) {
    // The provider is queried on every injectMembers call, once per activity instance.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(AllCustomerActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
