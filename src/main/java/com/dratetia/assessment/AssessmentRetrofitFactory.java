package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

/**
 * Asks the module for the analysis Retrofit. configure builds it with the cite client and backs
 * AnalysisApiService with it.
 */
public final class AssessmentRetrofitFactory implements g.b.b<Retrofit> {
  private final AssessmentApiModule module;

  private final j.a.a<m.b0> httpClientProvider;

  private final j.a.a<GsonConverterFactory> gsonConverterFactoryProvider;

  private final j.a.a<ApiConfig> mapperProvider;

  public AssessmentRetrofitFactory(AssessmentApiModule module,
      j.a.a<m.b0> httpClientProvider,
      j.a.a<GsonConverterFactory> gsonConverterFactoryProvider,
      j.a.a<ApiConfig> mapperProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
    // The client, converter and config are all resolved here rather than in the constructor, so
    // construction order alone never triggers them.
    Retrofit retrofit = module.provideAnalysisRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    g.b.d.b(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static g.b.b<Retrofit> create(AssessmentApiModule module,
      j.a.a<m.b0> httpClientProvider,
      j.a.a<GsonConverterFactory> gsonConverterFactoryProvider,
      j.a.a<ApiConfig> mapperProvider) {
    return new AssessmentRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
