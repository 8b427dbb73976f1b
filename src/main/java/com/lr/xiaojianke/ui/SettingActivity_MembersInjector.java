package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Copies the provider's ApiService into SettingActivity.apiService. Because the assignment is
 * direct, the field must stay non-private and in this package.
 */
public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public SettingActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<SettingActivity> create(Provider<ApiService> apiServiceProvider) {
    return new SettingActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(SettingActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
