package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

/**
 * Despite its name, this factory asks the module for the assessment Retrofit used by
 * AssessmentService, on the shared okHttpClient.
 */
public final class TdxRetrofitFactory implements g.b.b<Retrofit> {
  private final AssessmentApiModule module;

  private final j.a.a<m.b0> httpClientProvider;

  private final j.a.a<GsonConverterFactory> gsonConverterFactoryProvider;

  private final j.a.a<ApiConfig> mapperProvider;

  public TdxRetrofitFactory(AssessmentApiModule module,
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
    // The client, converter and config providers are resolved on each get, not at construction.
    Retrofit retrofit = module.provideAssessmentRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    g.b.d.b(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static g.b.b<Retrofit> create(AssessmentApiModule module,
      j.a.a<m.b0> httpClientProvider,
      j.a.a<GsonConverterFactory> gsonConverterFactoryProvider,
      j.a.a<ApiConfig> mapperProvider) {
    return new TdxRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
