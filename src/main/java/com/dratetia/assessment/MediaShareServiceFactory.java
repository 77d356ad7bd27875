/*
 * Supplies a MediaShareService by resolving a Retrofit from the provider and handing it to the
 * module's provideMediaShareService on each get(). No instance is stored between calls, and a null
 * from the module is rejected with a NullPointerException.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.MediaShareService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class MediaShareServiceFactory implements Factory<MediaShareService> {
  private final AssessmentApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public MediaShareServiceFactory(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    this.module = assessmentApiModule;
    this.retrofitProvider = provider;
  }

  public static Factory<MediaShareService> create(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    return new MediaShareServiceFactory(assessmentApiModule, provider);
  }

  @Override
  public MediaShareService get() {
    // The Retrofit is fetched now, not at construction, so the provider's binding decides which
    // Retrofit backs the service.
    MediaShareService mediaShareService = this.module.provideMediaShareService(this.retrofitProvider.get());
    Preconditions.checkNotNull(mediaShareService, "Cannot return null from a non-@Nullable @Provides method");
    return mediaShareService;
  }
}
