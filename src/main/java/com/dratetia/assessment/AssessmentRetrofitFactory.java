/*
 * Supplies the Retrofit behind AnalysisApiService by handing an OkHttpClient, the Gson converter
 * factory and ApiConfig to the module's provideAnalysisRetrofit. AssessmentComponent feeds it
 * citeHttpClient and wraps it in a caching provider, so the module is asked once per component.
 */
package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

public final class AssessmentRetrofitFactory implements dagger.internal.Factory<Retrofit> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  /**
   * The module receives the ApiConfig object itself, fetched from this provider at call time.
   */
  private final javax.inject.Provider<ApiConfig> mapperProvider;

  public AssessmentRetrofitFactory(AssessmentApiModule module,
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
    // Inputs are fetched in argument order, client then converter then config, so building the
    // client may also build its interceptors first; a failure in any of them propagates before the
    // module is called.
    Retrofit retrofit = module.provideAnalysisRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    dagger.internal.Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static dagger.internal.Factory<Retrofit> create(AssessmentApiModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> httpClientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<ApiConfig> mapperProvider) {
    return new AssessmentRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
