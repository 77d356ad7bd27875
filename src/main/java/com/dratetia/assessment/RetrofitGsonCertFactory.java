/*
 * Builds a Retrofit from an OkHttpClient, a GsonConverterFactory and an ApiConfig via the module's
 * provideTdxAssessmentRetrofit. The three providers are kept from construction and consulted only
 * inside get(), so creating the factory never creates its inputs, and no result is cached.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitGsonCertFactory implements Factory<Retrofit> {
  private final AssessmentApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<GsonConverterFactory> gsonFactoryProvider;

  private final Provider<ApiConfig> configProvider;

  /**
   * Provider order is client, converter factory, config, matching the order get() forwards their
   * values.
   */
  public RetrofitGsonCertFactory(AssessmentApiModule assessmentApiModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<ApiConfig> provider3) {
    this.module = assessmentApiModule;
    this.clientProvider = provider;
    this.gsonFactoryProvider = provider2;
    this.configProvider = provider3;
  }

  public static Factory<Retrofit> create(AssessmentApiModule assessmentApiModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<ApiConfig> provider3) {
    return new RetrofitGsonCertFactory(assessmentApiModule, provider, provider2, provider3);
  }

  @Override
  public Retrofit get() {
    // The three get() calls run left to right before the module method is invoked.
    Retrofit provideTdxRetrofit = this.module.provideTdxAssessmentRetrofit(this.clientProvider.get(), this.gsonFactoryProvider.get(), this.configProvider.get());
    // A null Retrofit is rejected here with NullPointerException and this message.
    Preconditions.checkNotNull(provideTdxRetrofit, "Cannot return null from a non-@Nullable @Provides method");
    return provideTdxRetrofit;
  }
}
