package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

/**
 * Despite its name, this factory asks the module for the media share aggregation Retrofit.
 * configure feeds it to both the aggregation and video quiz services.
 */
public final class MediaShareRetrofitFactory implements g.b.b<Retrofit> {
  private final AssessmentApiModule module;

  private final j.a.a<m.b0> httpClientProvider;

  private final j.a.a<GsonConverterFactory> gsonConverterFactoryProvider;

  private final j.a.a<ApiConfig> mapperProvider;

  public MediaShareRetrofitFactory(AssessmentApiModule module,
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
    // All three providers are resolved on each get, so the client, converter and config are
    // fetched at call time.
    Retrofit retrofit = module.provideMediaShareAggregationRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    g.b.d.b(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static g.b.b<Retrofit> create(AssessmentApiModule module,
      j.a.a<m.b0> httpClientProvider,
      j.a.a<GsonConverterFactory> gsonConverterFactoryProvider,
      j.a.a<ApiConfig> mapperProvider) {
    return new MediaShareRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
