/*
 * Dagger Factory that turns the Retrofit from retrofitProvider into a VideoQuizService proxy
 * through provideVideoQuizService; the proxy's base URL, client and converter are those of that
 * Retrofit.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.VideoQuizService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class VideoQuizServiceProvider implements Factory<VideoQuizService> {
  private final AssessmentApiModule module;
  private final Provider<Retrofit> retrofitProvider;

  public VideoQuizServiceProvider(AssessmentApiModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VideoQuizService get() {
    // No caching: each get() fetches a Retrofit and creates a new proxy, and a null result throws
    // NullPointerException below.
    VideoQuizService provided = module.provideVideoQuizService(retrofitProvider.get());
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<VideoQuizService> create(AssessmentApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new VideoQuizServiceProvider(module, retrofitProvider);
  }
}
