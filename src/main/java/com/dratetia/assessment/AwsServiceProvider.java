/*
 * Dagger Factory for AwsService: each get() pulls a Retrofit from rfProvider and hands it to
 * provideAwsService, so the proxy's base URL and client are those of whatever Retrofit that
 * provider yields.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.awsupload.AwsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AwsServiceProvider implements Factory<AwsService> {
  private final AssessmentApiModule module;
  private final Provider<Retrofit> rfProvider;

  public AwsServiceProvider(AssessmentApiModule module, Provider<Retrofit> rfProvider) {
    this.module = module;
    this.rfProvider = rfProvider;
  }

  @Override
  public AwsService get() {
    // rfProvider is asked again on every get(), so any reuse of the Retrofit is up to that
    // provider.
    AwsService provided = module.provideAwsService(rfProvider.get());
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<AwsService> create(AssessmentApiModule module,
      Provider<Retrofit> rfProvider) {
    return new AwsServiceProvider(module, rfProvider);
  }
}
