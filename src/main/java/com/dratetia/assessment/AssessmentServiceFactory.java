package com.dratetia.assessment;

import com.dratetia.assessment.revelassessment.service.AssessmentService;

import retrofit2.Retrofit;

/**
 * Creates AssessmentService from the Retrofit given by TdxRetrofitFactory in configure.
 */
public final class AssessmentServiceFactory implements g.b.b<AssessmentService> {
  private final AssessmentApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public AssessmentServiceFactory(AssessmentApiModule module, j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssessmentService get() {
    // A null from the module is rejected by the next line's check.
    AssessmentService service = module.provideAssessmentService(retrofitProvider.get());
    g.b.d.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static g.b.b<AssessmentService> create(AssessmentApiModule module,
      j.a.a<Retrofit> retrofitProvider) {
    return new AssessmentServiceFactory(module, retrofitProvider);
  }
}
