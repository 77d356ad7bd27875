package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;

import retrofit2.Retrofit;

/**
 * Creates MediaShareAggregationService from the aggregation Retrofit passed in as a provider.
 */
public final class MediaShareAggregationServiceFactory implements g.b.b<MediaShareAggregationService> {
  private final AssessmentApiModule module;

  private final j.a.a<Retrofit> retrofitProvider;

  public MediaShareAggregationServiceFactory(AssessmentApiModule module,
      j.a.a<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaShareAggregationService get() {
    // The Retrofit is obtained when this runs, so the service reflects whatever that provider
    // yields at call time.
    MediaShareAggregationService service = module.provideMediaShareAggregationService(retrofitProvider.get());
    g.b.d.b(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static g.b.b<MediaShareAggregationService> create(AssessmentApiModule module,
      j.a.a<Retrofit> retrofitProvider) {
    return new MediaShareAggregationServiceFactory(module, retrofitProvider);
  }
}
