package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes apiService straight into the activity field, so that field needs package visibility.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddOrderActivity_MembersInjector implements MembersInjector<AddOrderActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public AddOrderActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AddOrderActivity> create(Provider<ApiService> apiServiceProvider) {
    return new AddOrderActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AddOrderActivity instance) {
    // Each injection pulls a new value from the provider rather than caching one here.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(AddOrderActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
