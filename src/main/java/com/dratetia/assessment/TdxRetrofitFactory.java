/*
 * Supplies the Retrofit behind AssessmentService: it calls the module's provideAssessmentRetrofit
 * with an OkHttpClient, the Gson converter factory and ApiConfig. AssessmentComponent feeds it
 * okHttpClient, built with the CacheFactory interceptor, and caches the Retrofit once per
 * component.
 */
package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

public final class TdxRetrofitFactory implements dagger.internal.Factory<Retrofit> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  /**
   * Provider of ApiConfig, shared by every Retrofit factory in the component.
   */
  private final javax.inject.Provider<ApiConfig> mapperProvider;

  public TdxRetrofitFactory(AssessmentApiModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<ApiConfig> mapperProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
    // Client, converter and config are fetched in that order at call time, so the first call may
    // build okHttpClient and its interceptors too; a null Retrofit fails on the next line.
    Retrofit retrofit = module.provideAssessmentRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    dagger.internal.Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static dagger.internal.Factory<Retrofit> create(AssessmentApiModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<ApiConfig> mapperProvider) {
    return new TdxRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
