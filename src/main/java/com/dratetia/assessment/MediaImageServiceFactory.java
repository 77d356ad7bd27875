/*
 * Produces MediaImageService from the module's provideMediaImageService over the Retrofit from
 * MediaImageRetrofitFactory; AssessmentComponent caches the service per component.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.MediaImageService;

import retrofit2.Retrofit;

public final class MediaImageServiceFactory implements dagger.internal.Factory<MediaImageService> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public MediaImageServiceFactory(AssessmentApiModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaImageService get() {
    // Each call fetches the Retrofit and asks the module again; a null result becomes a
    // NullPointerException on the next line.
    MediaImageService service = module.provideMediaImageService(retrofitProvider.get());
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static dagger.internal.Factory<MediaImageService> create(AssessmentApiModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaImageServiceFactory(module, retrofitProvider);
  }
}
