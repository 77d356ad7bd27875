/*
 * Produces MediaSettingService from the module's provideMediaSettingService; in
 * AssessmentComponent its Retrofit comes from RetrofitClientConfigFactory, built on
 * httpClientProvider without a Gson converter.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.MediaSettingService;

import retrofit2.Retrofit;

public final class MediaSettingServiceFactory implements dagger.internal.Factory<MediaSettingService> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public MediaSettingServiceFactory(AssessmentApiModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaSettingService get() {
    // Each call fetches the Retrofit and asks the module again; a null service fails on the next
    // line with a NullPointerException.
    MediaSettingService service = module.provideMediaSettingService(retrofitProvider.get());
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static dagger.internal.Factory<MediaSettingService> create(AssessmentApiModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaSettingServiceFactory(module, retrofitProvider);
  }
}
