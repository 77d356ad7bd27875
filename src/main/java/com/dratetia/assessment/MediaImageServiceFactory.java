package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.MediaImageService;

import retrofit2.Retrofit;

/**
 * Creates MediaImageService from the Retrofit the module built for media images.
 */
public final class MediaImageServiceFactory implements g.b.b<MediaImageService> {
  private final AssessmentApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public MediaImageServiceFactory(AssessmentApiModule module, j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaImageService get() {
    // A null result from the module is rejected by the following check.
    MediaImageService service = module.provideMediaImageService(retrofitProvider.get());
    g.b.d.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static g.b.b<MediaImageService> create(AssessmentApiModule module,
      j.a.a<Retrofit> retrofitProvider) {
    return new MediaImageServiceFactory(module, retrofitProvider);
  }
}
