/*
 * Builds a KalturaSessionProvider from a KalturaService through the module's
 * provideKalturaSessionProvider. Its input is the component's cached KalturaService provider, so
 * the session provider works with the same service instance that AssessmentSdk receives.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;

public final class KalturaSessionProviderFactory implements dagger.internal.Factory<KalturaSessionProvider> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<KalturaService> kalturaServiceProvider;

  public KalturaSessionProviderFactory(AssessmentApiModule module,
      javax.inject.Provider<KalturaService> kalturaServiceProvider) {
    this.module = module;
    this.kalturaServiceProvider = kalturaServiceProvider;
  }

  @Override
  public KalturaSessionProvider get() {
    // Fetching the service here builds it, and its Retrofit, first if nothing has asked for them
    // yet; a null provider from the module fails on the next line.
    KalturaSessionProvider provider = module.provideKalturaSessionProvider(kalturaServiceProvider.get());
    dagger.internal.Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }

  public static dagger.internal.Factory<KalturaSessionProvider> create(AssessmentApiModule module,
      javax.inject.Provider<KalturaService> kalturaServiceProvider) {
    return new KalturaSessionProviderFactory(module, kalturaServiceProvider);
  }
}
