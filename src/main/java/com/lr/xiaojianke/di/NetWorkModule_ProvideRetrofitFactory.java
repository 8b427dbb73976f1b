package com.lr.xiaojianke.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Chain order: the OkHttpClient feeds Retrofit, which in turn feeds ApiService.
 * clientProvider.get() always runs before provideRetrofit.
 */
public final class NetWorkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetWorkModule module;

  private final Provider<OkHttpClient> clientProvider;

  public NetWorkModule_ProvideRetrofitFactory(NetWorkModule module,
      Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module, clientProvider.get());
  }

  public static NetWorkModule_ProvideRetrofitFactory create(NetWorkModule module,
      Provider<OkHttpClient> clientProvider) {
    return new NetWorkModule_ProvideRetrofitFactory(module, clientProvider);
  }

  public static Retrofit provideRetrofit(NetWorkModule instance, OkHttpClient client) {
    // A null Retrofit fails here, before ApiService creation tries to use it.
    return Preconditions.checkNotNull(instance.provideRetrofit(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
