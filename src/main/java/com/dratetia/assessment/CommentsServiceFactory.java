/*
 * Supplies a CommentsService by resolving a Retrofit from the provider and passing it to the
 * module's provideCommentsService each time get() runs. Nothing is cached, and a null result is
 * turned into a NullPointerException before it is returned.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.mediashare.service.CommentsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CommentsServiceFactory implements Factory<CommentsService> {
  private final AssessmentApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CommentsServiceFactory(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    this.module = assessmentApiModule;
    this.retrofitProvider = provider;
  }

  public static Factory<CommentsService> create(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    return new CommentsServiceFactory(assessmentApiModule, provider);
  }

  @Override
  public CommentsService get() {
    // The Retrofit is resolved at this moment rather than at construction, so the provider's
    // binding decides which instance backs the service.
    CommentsService provideCommentsService = this.module.provideCommentsService(this.retrofitProvider.get());
    Preconditions.checkNotNull(provideCommentsService, "Cannot return null from a non-@Nullable @Provides method");
    return provideCommentsService;
  }
}
