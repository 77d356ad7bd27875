/*
 * Assembles a Retrofit from an OkHttpClient and an ApiConfig by passing both to the module's
 * provideCorrelationRetrofit. Both providers are stored at construction and resolved on each
 * get(), and nothing is cached here.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

public final class RetrofitClientConfigFactory implements Factory<Retrofit> {
  private final AssessmentApiModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<ApiConfig> configProvider;

  /**
   * Order is client provider then config provider, the same order get() passes their values to the
   * module.
   */
  public RetrofitClientConfigFactory(AssessmentApiModule assessmentApiModule, Provider<OkHttpClient> provider, Provider<ApiConfig> provider2) {
    this.module = assessmentApiModule;
    this.clientProvider = provider;
    this.configProvider = provider2;
  }

  public static Factory<Retrofit> create(AssessmentApiModule assessmentApiModule, Provider<OkHttpClient> provider, Provider<ApiConfig> provider2) {
    return new RetrofitClientConfigFactory(assessmentApiModule, provider, provider2);
  }

  @Override
  public Retrofit get() {
    // The client is resolved before the config because Java evaluates arguments left to right.
    Retrofit retrofit = this.module.provideCorrelationRetrofit(this.clientProvider.get(), this.configProvider.get());
    // A null Retrofit throws NullPointerException with this message.
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}
