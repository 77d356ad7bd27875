/*
 * Produces the AnalysisApiService from the module's provideAnalysisService. AssessmentComponent
 * wires it over analysisRetrofit and caches the result, so one service serves the whole component.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.AnalysisApiService;

import retrofit2.Retrofit;

public final class AnalysisApiServiceFactory implements dagger.internal.Factory<AnalysisApiService> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public AnalysisApiServiceFactory(AssessmentApiModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalysisApiService get() {
    // The Retrofit received here comes from AssessmentRetrofitFactory, whose module method is
    // provideAnalysisRetrofit, running on citeHttpClient.
    AnalysisApiService service = module.provideAnalysisService(retrofitProvider.get());
    // A null service from the module ends here in a NullPointerException with this message, so
    // callers never receive null.
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static dagger.internal.Factory<AnalysisApiService> create(AssessmentApiModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AnalysisApiServiceFactory(module, retrofitProvider);
  }
}
