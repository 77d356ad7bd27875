/*
 * Produces the ACSApiService by handing the Retrofit from its provider to the module's
 * provideACSApiService. AssessmentComponent builds this factory over the acsRetrofit provider and
 * wraps it in a caching provider, so the service is shared per component.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.ACSApiService;

import retrofit2.Retrofit;

public final class AcsApiServiceFactory implements dagger.internal.Factory<ACSApiService> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public AcsApiServiceFactory(AssessmentApiModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ACSApiService get() {
    // Each call fetches the Retrofit and asks the module again; any reuse comes from the caching
    // wrapper around this factory, not from here.
    ACSApiService service = module.provideACSApiService(retrofitProvider.get());
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static dagger.internal.Factory<ACSApiService> create(AssessmentApiModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AcsApiServiceFactory(module, retrofitProvider);
  }
}
