package com.lr.xiaojianke.ui;

import com.lr.xiaojianke.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FeedbackActivity_MembersInjector implements MembersInjector<FeedbackActivity> {
  private final Provider<ApiService> apiServiceProvider;

  public FeedbackActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<FeedbackActivity> create(Provider<ApiService> apiServiceProvider) {
    return new FeedbackActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(FeedbackActivity instance) {
    // Takes a value from the provider on each call. Whether it is the same instance each time
    // depends on the provider's scope.
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectApiService(FeedbackActivity instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
