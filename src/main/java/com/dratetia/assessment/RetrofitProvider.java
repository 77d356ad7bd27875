/*
 * Dagger Factory for the Retrofit from provideBaseRetrofit: each get() takes an ApiConfig from
 * configProvider and returns a new Retrofit on its base URL, logging full bodies with a plain Gson
 * converter.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {
  private final AssessmentApiModule module;
  private final Provider<ApiConfig> configProvider;

  public RetrofitProvider(AssessmentApiModule module,
      Provider<ApiConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public Retrofit get() {
    // The config is fetched again on every get(), and a null result throws NullPointerException
    // below.
    Retrofit provided = module.provideBaseRetrofit(configProvider.get());
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<Retrofit> create(AssessmentApiModule module,
      Provider<ApiConfig> configProvider) {
    return new RetrofitProvider(module, configProvider);
  }
}
