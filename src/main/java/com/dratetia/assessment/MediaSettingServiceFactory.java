package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.MediaSettingService;

import retrofit2.Retrofit;

/**
 * Creates MediaSettingService from the media setting Retrofit, which is built without a Gson
 * converter.
 */
public final class MediaSettingServiceFactory implements g.b.b<MediaSettingService> {
  private final AssessmentApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public MediaSettingServiceFactory(AssessmentApiModule module,
      j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaSettingService get() {
    // The module must not return null here; the check after it enforces that.
    MediaSettingService service = module.provideMediaSettingService(retrofitProvider.get());
    g.b.d.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static g.b.b<MediaSettingService> create(AssessmentApiModule module,
      j.a.a<Retrofit> retrofitProvider) {
    return new MediaSettingServiceFactory(module, retrofitProvider);
  }
}
