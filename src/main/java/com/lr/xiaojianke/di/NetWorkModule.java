/*
 * Hilt module installed in the application component that supplies one shared instance each of the
 * HTTP client, Retrofit and the API interface. Hilt chains them by passing the client into
 * Retrofit and Retrofit into the API proxy.
 */
package com.lr.xiaojianke.di;

import com.lr.xiaojianke.ApiService;
import com.lr.xiaojianke.PathBean;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds OkHttp, Retrofit (base URL PathBean.baseurl, Gson, RxJava2) and the ApiService.
 */
@Module
@InstallIn(ApplicationComponent.class)
public class NetWorkModule {

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient() {
        // Builder defaults with no interceptors, so OkHttp's own timeouts apply.
        return new OkHttpClient.Builder().build();
    }

    @Provides
    @Singleton
    public Retrofit provideRetrofit(OkHttpClient okHttpClient) {
        // Gson converts every body, and the RxJava2 adapter lets ApiService methods return
        // Observables.
        return new Retrofit.Builder()
                .baseUrl(PathBean.baseurl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    @Provides
    @Singleton
    public ApiService provideApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }
}
