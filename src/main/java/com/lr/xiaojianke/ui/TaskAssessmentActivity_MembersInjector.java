package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Assigns the apiService field directly. That field must stay non-private so this class, in the
 * same package, can write to it.
 */
public final class TaskAssessmentActivity_MembersInjector implements MembersInjector<TaskAssessmentActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public TaskAssessmentActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<TaskAssessmentActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new TaskAssessmentActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(TaskAssessmentActivity instance) {
    // Calls the provider once for each injection. Whether this returns a shared instance depends
    // on how ApiService is bound.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(TaskAssessmentActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
