/*
 * Supplies the Retrofit that the module's provideMediaShareAggregationRetrofit builds from an
 * OkHttpClient, the Gson converter factory and ApiConfig. AssessmentComponent feeds it
 * okHttpClient and caches the result, and the two services built on it,
 * MediaShareAggregationService and VideoQuizService, then share one Retrofit.
 */
package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

public final class MediaShareRetrofitFactory implements dagger.internal.Factory<Retrofit> {
  private final AssessmentApiModule module;

  /**
   * In the component this is the default okHttpClient, built with the CacheFactory interceptor.
   */
  private final javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<ApiConfig> mapperProvider;

  public MediaShareRetrofitFactory(AssessmentApiModule module,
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
    // Client, converter and config are fetched in that order at call time; whichever service asks
    // first triggers this, and a null Retrofit fails on the next line.
    Retrofit retrofit = module.provideMediaShareAggregationRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    dagger.internal.Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static dagger.internal.Factory<Retrofit> create(AssessmentApiModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<ApiConfig> mapperProvider) {
    return new MediaShareRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
