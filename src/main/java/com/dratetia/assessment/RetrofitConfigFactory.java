/*
 * Builds a Retrofit from an ApiConfig alone through the module's provideAuthRetrofit. Unlike the
 * other Retrofit factories here, it takes no OkHttpClient or converter input, so any client setup
 * rests with the module.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.environment.ApiConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitConfigFactory implements Factory<Retrofit> {
  private final AssessmentApiModule module;

  private final Provider<ApiConfig> configProvider;

  public RetrofitConfigFactory(AssessmentApiModule assessmentApiModule, Provider<ApiConfig> provider) {
    this.module = assessmentApiModule;
    this.configProvider = provider;
  }

  public static Factory<Retrofit> create(AssessmentApiModule assessmentApiModule, Provider<ApiConfig> provider) {
    return new RetrofitConfigFactory(assessmentApiModule, provider);
  }

  @Override
  public Retrofit get() {
    // The config is resolved on each call; a null Retrofit from the module is rejected on the next
    // line with NullPointerException.
    Retrofit retrofit = this.module.provideAuthRetrofit(this.configProvider.get());
    Preconditions.checkNotNull(retrofit, "Cannot return null from a non-@Nullable @Provides method");
    return retrofit;
  }
}
