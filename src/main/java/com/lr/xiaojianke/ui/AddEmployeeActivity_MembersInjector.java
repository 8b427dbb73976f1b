package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddEmployeeActivity_MembersInjector implements MembersInjector<AddEmployeeActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public AddEmployeeActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AddEmployeeActivity> create(Provider<ApiService> apiServiceProvider) {
    return new AddEmployeeActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AddEmployeeActivity instance) {
    // Requests an ApiService from the provider on every injection. Whether it is shared depends on
    // the binding's scope.
    injectApiService(instance, apiServiceProvider.get());
  }

  // Assigns the field directly, so apiService in AddEmployeeActivity must remain non-private.
  public static void injectApiService(AddEmployeeActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
