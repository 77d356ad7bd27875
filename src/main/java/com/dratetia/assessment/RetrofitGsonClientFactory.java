/*
 * Supplies a Retrofit by resolving an OkHttpClient, a GsonConverterFactory and an ApiConfig and
 * handing them to the module's provideMediaShareRetrofit. Nothing is stored beyond the module and
 * providers, so each get() repeats the resolution and the module call.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitGsonClientFactory implements Factory<Retrofit> {
  private final AssessmentApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<GsonConverterFactory> gsonFactoryProvider;

  private final Provider<ApiConfig> configProvider;

  /**
   * Order of parameters is client, converter factory, config. Swapping two same-typed providers
   * would not fail to compile, but different types here mean a mix-up is caught at compile time.
   */
  public RetrofitGsonClientFactory(AssessmentApiModule assessmentApiModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<ApiConfig> provider3) {
    this.module = assessmentApiModule;
    this.clientProvider = provider;
    this.gsonFactoryProvider = provider2;
    this.configProvider = provider3;
  }

  public static Factory<Retrofit> create(AssessmentApiModule assessmentApiModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<ApiConfig> provider3) {
    return new RetrofitGsonClientFactory(assessmentApiModule, provider, provider2, provider3);
  }

  @Override
  public Retrofit get() {
    // Providers are evaluated left to right, matching the module method's parameter list.
    Retrofit retrofit = this.module.provideMediaShareRetrofit(this.clientProvider.get(), this.gsonFactoryProvider.get(), this.configProvider.get());
    // A null from the module throws NullPointerException with this message.
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}
