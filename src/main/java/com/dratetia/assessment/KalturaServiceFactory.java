package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;

import retrofit2.Retrofit;

/**
 * Builds KalturaService from the Retrofit supplied by its provider, fetching it anew on each get.
 */
public final class KalturaServiceFactory implements g.b.b<KalturaService> {
  private final AssessmentApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public KalturaServiceFactory(AssessmentApiModule module, j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KalturaService get() {
    // The provider is queried only here, so the Retrofit is resolved lazily, at the first request.
    KalturaService service = module.provideKalturaService(retrofitProvider.get());
    g.b.d.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static g.b.b<KalturaService> create(AssessmentApiModule module, j.a.a<Retrofit> retrofitProvider) {
    return new KalturaServiceFactory(module, retrofitProvider);
  }
}
