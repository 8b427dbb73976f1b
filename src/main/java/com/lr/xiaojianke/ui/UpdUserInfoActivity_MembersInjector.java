package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns apiService directly. The field is package-private, so this class must stay in the same
 * package.
 */
public final class UpdUserInfoActivity_MembersInjector implements MembersInjector<UpdUserInfoActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public UpdUserInfoActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<UpdUserInfoActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new UpdUserInfoActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(UpdUserInfoActivity instance) {
    // A fresh get() is made for each activity instance injected.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(UpdUserInfoActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
