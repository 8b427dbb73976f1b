package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for UpdPassword. It sets the package-private apiService field.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpdPassword_MembersInjector implements MembersInjector<UpdPassword> {
  private final Provider<ApiService> apiServiceProvider;

  public UpdPassword_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<UpdPassword> create(Provider<ApiService> apiServiceProvider) {
    return new UpdPassword_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(UpdPassword instance) {
    // Calls get() once per injection. The provider's scope decides whether the instance is shared.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(UpdPassword instance, ApiService apiService) {
    // A direct field write, which needs package access.
    instance.apiService = apiService;
  }
}
