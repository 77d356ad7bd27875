/*
 * Produces KalturaService from the module's provideKalturaService over a Retrofit; in
 * AssessmentComponent that Retrofit comes from RetrofitProvider, built from only the module and
 * ApiConfig.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;

import retrofit2.Retrofit;

public final class KalturaServiceFactory implements dagger.internal.Factory<KalturaService> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public KalturaServiceFactory(AssessmentApiModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KalturaService get() {
    // The same cached KalturaService also feeds KalturaSessionProviderFactory, so within one
    // component this runs at most once.
    KalturaService service = module.provideKalturaService(retrofitProvider.get());
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static dagger.internal.Factory<KalturaService> create(AssessmentApiModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new KalturaServiceFactory(module, retrofitProvider);
  }
}
