package com.dratetia.assessment;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import com.dratetia.assessment.environment.ApiConfig;

/**
 * Builds the media image Retrofit. configure passes it the context-based client instead of the
 * shared auth client.
 */
public final class MediaImageRetrofitFactory implements g.b.b<Retrofit> {
  private final AssessmentApiModule module;

  private final j.a.a<m.b0> httpClientProvider;

  private final j.a.a<GsonConverterFactory> gsonConverterFactoryProvider;

  private final j.a.a<ApiConfig> mapperProvider;

  public MediaImageRetrofitFactory(AssessmentApiModule module,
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
    // The module must return non-null; the check below reports the message otherwise.
    Retrofit retrofit = module.provideMediaImageRetrofit(httpClientProvider.get(), gsonConverterFactoryProvider.get(), mapperProvider.get());
    g.b.d.b(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }

  public static g.b.b<Retrofit> create(AssessmentApiModule module,
      j.a.a<m.b0> httpClientProvider,
      j.a.a<GsonConverterFactory> gsonConverterFactoryProvider,
      j.a.a<ApiConfig> mapperProvider) {
    return new MediaImageRetrofitFactory(module, httpClientProvider, gsonConverterFactoryProvider, mapperProvider);
  }
}
