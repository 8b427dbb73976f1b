package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for TaskOverviewActivity. It writes the apiService field directly, so
 * that field must not be private.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TaskOverviewActivity_MembersInjector implements MembersInjector<TaskOverviewActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public TaskOverviewActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<TaskOverviewActivity> create(Provider<ApiService> apiServiceProvider) {
    return new TaskOverviewActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(TaskOverviewActivity instance) {
    // Calls get() once per injection. The provider's scope decides whether that returns a shared
    // instance.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(TaskOverviewActivity instance, ApiService apiService) {
    // A plain field write from the same package.
    instance.apiService = apiService;
  }
}
