package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmployeeManageActivity_MembersInjector implements MembersInjector<EmployeeManageActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public EmployeeManageActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<EmployeeManageActivity> create(Provider<ApiService> apiServiceProvider) {
    return new EmployeeManageActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(EmployeeManageActivity instance) {
    // Takes a value from the provider on each call. Whether it is the same instance each time
    // depends on the provider's scope.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(EmployeeManageActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
