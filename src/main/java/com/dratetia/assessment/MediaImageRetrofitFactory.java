/*
 * Supplies the Retrofit behind MediaImageService by passing a client, the Gson converter factory
 * and ApiConfig to the module's provideMediaImageRetrofit. AssessmentComponent feeds it the client
 * from ContextHttpClientFactory, shared with the media setting Retrofit; unlike that one, this
 * Retrofit also receives the converter.
 */
package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

public final class MediaImageRetrofitFactory implements dagger.internal.Factory<Retrofit> {
  private final AssessmentApiModule module;

  /**
   * In the component this is httpClientProvider, not the default okHttpClient.
   */
  private final javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<ApiConfig> mapperProvider;

  public MediaImageRetrofitFactory(AssessmentApiModule module,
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
    // build the ContentTypeInterceptor and its client too; a null Retrofit fails on the next line.
    Retrofit retrofit = module.provideMediaImageRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    dagger.internal.Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static dagger.internal.Factory<Retrofit> create(AssessmentApiModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<ApiConfig> mapperProvider) {
    return new MediaImageRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
