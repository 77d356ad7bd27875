/*
 * Produces MediaShareAggregationService from the module's provideMediaShareAggregationService over
 * a Retrofit. In AssessmentComponent that cached Retrofit also backs VideoQuizService, so both
 * services share one instance.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;

import retrofit2.Retrofit;

public final class MediaShareAggregationServiceFactory implements dagger.internal.Factory<MediaShareAggregationService> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public MediaShareAggregationServiceFactory(AssessmentApiModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaShareAggregationService get() {
    // Each call fetches the Retrofit and asks the module again; a null service fails on the next
    // line.
    MediaShareAggregationService service = module.provideMediaShareAggregationService(retrofitProvider.get());
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static dagger.internal.Factory<MediaShareAggregationService> create(AssessmentApiModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaShareAggregationServiceFactory(module, retrofitProvider);
  }
}
