package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

/**
 * Asks the module for the cite base URL Retrofit. configure uses it as acsRetrofit, on the shared
 * cite client.
 */
public final class CiteAssessmentRetrofitFactory implements g.b.b<Retrofit> {
  private final AssessmentApiModule module;

  private final j.a.a<m.b0> httpClientProvider;

  private final j.a.a<GsonConverterFactory> gsonConverterFactoryProvider;

  private final j.a.a<ApiConfig> mapperProvider;

  public CiteAssessmentRetrofitFactory(AssessmentApiModule module,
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
    // The module must not return null here; the check below rejects it with the message shown.
    Retrofit retrofit = module.provideCiteBaseUrlRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    g.b.d.b(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static g.b.b<Retrofit> create(AssessmentApiModule module,
      j.a.a<m.b0> httpClientProvider,
      j.a.a<GsonConverterFactory> gsonConverterFactoryProvider,
      j.a.a<ApiConfig> mapperProvider) {
    return new CiteAssessmentRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
