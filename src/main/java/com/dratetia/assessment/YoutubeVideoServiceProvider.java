/*
 * Dagger Factory that builds a YoutubeVideoService by passing the Retrofit from retrofitProvider
 * to provideYoutubeVideoService; the proxy inherits that Retrofit's base URL, client and
 * converter.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.YoutubeVideoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class YoutubeVideoServiceProvider implements Factory<YoutubeVideoService> {
  private final AssessmentApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public YoutubeVideoServiceProvider(AssessmentApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public YoutubeVideoService get() {
    // Each get() fetches a Retrofit and creates a fresh proxy with nothing cached, and a null from
    // the module becomes a NullPointerException carrying the message below.
    YoutubeVideoService provided = module.provideYoutubeVideoService(retrofitProvider.get());
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<YoutubeVideoService> create(AssessmentApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new YoutubeVideoServiceProvider(module, retrofitProvider);
  }
}
