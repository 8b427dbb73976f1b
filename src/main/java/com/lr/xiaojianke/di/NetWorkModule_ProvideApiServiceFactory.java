package com.lr.xiaojianke.di;

import com.lr.xiaojianke.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds ApiService from a Retrofit obtained through retrofitProvider. Each get() asks the
 * provider again, so reuse depends on that provider.
 */
public final class NetWorkModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final NetWorkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetWorkModule_ProvideApiServiceFactory(NetWorkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(module, retrofitProvider.get());
  }

  public static NetWorkModule_ProvideApiServiceFactory create(NetWorkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetWorkModule_ProvideApiServiceFactory(module, retrofitProvider);
  }

  public static ApiService provideApiService(NetWorkModule instance, Retrofit retrofit) {
    // A null from NetWorkModule.provideApiService fails here and does not reach an injection site.
    return Preconditions.checkNotNull(instance.provideApiService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
