package com.lr.xiaojianke.ui.autocall;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns apiService directly. The field is package-private, so this class must stay in the same
 * package.
 */
public final class AutoCallActivity_MembersInjector implements MembersInjector<AutoCallActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public AutoCallActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AutoCallActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new AutoCallActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AutoCallActivity instance) {
    // A fresh get() is made for each activity instance injected.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(AutoCallActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
