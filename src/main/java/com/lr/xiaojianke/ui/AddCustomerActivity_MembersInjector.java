package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that writes a provided ApiService into AddCustomerActivity.apiService.
 */
public final class AddCustomerActivity_MembersInjector implements MembersInjector<AddCustomerActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public AddCustomerActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AddCustomerActivity> create(Provider<ApiService> apiServiceProvider) {
    return new AddCustomerActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AddCustomerActivity instance) {
    // Calls get() once per injection. Whether the same instance comes back is up to the provider.
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class must stay in the same package.
   */
  public static void injectApiService(AddCustomerActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
