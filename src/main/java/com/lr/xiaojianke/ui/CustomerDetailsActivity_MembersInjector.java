package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CustomerDetailsActivity_MembersInjector implements MembersInjector<CustomerDetailsActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public CustomerDetailsActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<CustomerDetailsActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new CustomerDetailsActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(CustomerDetailsActivity instance) {
    // A fresh provider lookup happens on every injection.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(CustomerDetailsActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
