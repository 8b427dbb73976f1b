package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddFollowUpRecordActivity_MembersInjector implements MembersInjector<AddFollowUpRecordActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public AddFollowUpRecordActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AddFollowUpRecordActivity> create(
      Provider<ApiService> apiServiceProvider) {
    return new AddFollowUpRecordActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AddFollowUpRecordActivity instance) {
    // Calls get() once per injection, so each activity instance receives what the provider yields
    // at that moment.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(AddFollowUpRecordActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
