package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;

/**
 * Builds the Kaltura session provider on top of KalturaService, so it must be created after that
 * provider exists.
 */
public final class KalturaSessionProviderFactory implements g.b.b<KalturaSessionProvider> {
  private final AssessmentApiModule module;

  private final j.a.a<KalturaService> kalturaServiceProvider;

  public KalturaSessionProviderFactory(AssessmentApiModule module,
      j.a.a<KalturaService> kalturaServiceProvider) {
    this.module = module;
    this.kalturaServiceProvider = kalturaServiceProvider;
  }

  @Override
  public KalturaSessionProvider get() {
    // The KalturaService is fetched when get runs, not when the factory is built, so wiring order
    // only needs the provider object.
    KalturaSessionProvider provider = module.provideKalturaSessionProvider(kalturaServiceProvider.get());
    g.b.d.b(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }

  public static g.b.b<KalturaSessionProvider> create(AssessmentApiModule module,
      j.a.a<KalturaService> kalturaServiceProvider) {
    return new KalturaSessionProviderFactory(module, kalturaServiceProvider);
  }
}
