package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.ACSApiService;

import retrofit2.Retrofit;

/**
 * Produces ACSApiService from the Retrofit that configure builds with the cite client.
 */
public final class AcsApiServiceFactory implements g.b.b<ACSApiService> {
  private final AssessmentApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public AcsApiServiceFactory(AssessmentApiModule module, j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ACSApiService get() {
    // The module must return non-null here; the check below reports the message otherwise.
    ACSApiService service = module.provideACSApiService(retrofitProvider.get());
    g.b.d.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static g.b.b<ACSApiService> create(AssessmentApiModule module, j.a.a<Retrofit> retrofitProvider) {
    return new AcsApiServiceFactory(module, retrofitProvider);
  }
}
