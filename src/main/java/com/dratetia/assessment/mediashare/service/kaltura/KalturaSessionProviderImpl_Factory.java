/*
 * Dagger factory that builds a KalturaSessionProviderImpl by passing a KalturaService to its
 * constructor and then running member injection on the new object.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class KalturaSessionProviderImpl_Factory implements Factory<KalturaSessionProviderImpl> {
  private final MembersInjector<KalturaSessionProviderImpl> kalturaSessionProviderImplMembersInjector;
  private final Provider<KalturaService> kalturaServiceProvider;

  public KalturaSessionProviderImpl_Factory(
      MembersInjector<KalturaSessionProviderImpl> kalturaSessionProviderImplMembersInjector,
      Provider<KalturaService> kalturaServiceProvider) {
    this.kalturaSessionProviderImplMembersInjector = kalturaSessionProviderImplMembersInjector;
    this.kalturaServiceProvider = kalturaServiceProvider;
  }

  /**
   * Each call makes a new instance. The constructor argument comes first and the members injector
   * fills injected fields afterwards, so those fields are not yet set while the constructor runs.
   */
  @Override
  public KalturaSessionProviderImpl get() {
    KalturaSessionProviderImpl kalturaSessionProvider =
        new KalturaSessionProviderImpl(kalturaServiceProvider.get());
    MembersInjectors.injectMembers(kalturaSessionProviderImplMembersInjector, kalturaSessionProvider);
    return kalturaSessionProvider;
  }

  /**
   * Static entry point that pairs a members injector with the service provider to produce this
   * factory.
   */
  public static Factory<KalturaSessionProviderImpl> create(
      MembersInjector<KalturaSessionProviderImpl> kalturaSessionProviderImplMembersInjector,
      Provider<KalturaService> kalturaServiceProvider) {
    return new KalturaSessionProviderImpl_Factory(
        kalturaSessionProviderImplMembersInjector, kalturaServiceProvider);
  }
}
