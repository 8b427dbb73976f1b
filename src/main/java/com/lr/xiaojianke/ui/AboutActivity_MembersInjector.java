package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that writes a provided ApiService into AboutActivity.apiService.
 */
public final class AboutActivity_MembersInjector implements MembersInjector<AboutActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public AboutActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AboutActivity> create(Provider<ApiService> apiServiceProvider) {
    return new AboutActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AboutActivity instance) {
    // Calls get() once per injection. Whether the same instance comes back is up to the provider.
    injectApiService(instance, apiServiceProvider.get());
  }

  /**
   * Writes the package-private field directly, so this class must stay in the same package.
   */
  public static void injectApiService(AboutActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
