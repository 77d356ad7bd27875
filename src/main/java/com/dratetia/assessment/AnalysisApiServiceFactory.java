package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.AnalysisApiService;

import retrofit2.Retrofit;

/**
 * Produces AnalysisApiService from the analysis Retrofit given as a provider.
 */
public final class AnalysisApiServiceFactory implements g.b.b<AnalysisApiService> {
  private final AssessmentApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public AnalysisApiServiceFactory(AssessmentApiModule module, j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalysisApiService get() {
    // The Retrofit is fetched only when get runs, so the analysis client setup happens at first
    // use.
    AnalysisApiService service = module.provideAnalysisService(retrofitProvider.get());
    g.b.d.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static g.b.b<AnalysisApiService> create(AssessmentApiModule module,
      j.a.a<Retrofit> retrofitProvider) {
    return new AnalysisApiServiceFactory(module, retrofitProvider);
  }
}
