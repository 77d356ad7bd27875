/*
 * Supplies the Retrofit behind ACSApiService from the module's provideCiteBaseUrlRetrofit, given
 * an OkHttpClient, the Gson converter factory and ApiConfig. AssessmentComponent feeds it
 * citeHttpClient, the client shared with the CITE assessment, status and analysis Retrofits, and
 * caches the result.
 */
package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

public final class CiteAssessmentRetrofitFactory implements dagger.internal.Factory<Retrofit> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  /**
   * Provider of ApiConfig; the config object itself is fetched only when get runs.
   */
  private final javax.inject.Provider<ApiConfig> mapperProvider;

  public CiteAssessmentRetrofitFactory(AssessmentApiModule module,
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
    // Client, converter and config are fetched in that order at call time, so this may trigger
    // building citeHttpClient and its interceptors first; a null Retrofit then fails on the next
    // line.
    Retrofit retrofit = module.provideCiteBaseUrlRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    dagger.internal.Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static dagger.internal.Factory<Retrofit> create(AssessmentApiModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<ApiConfig> mapperProvider) {
    return new CiteAssessmentRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
