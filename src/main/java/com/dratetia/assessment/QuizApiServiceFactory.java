/*
 * Supplies a QuizApiService by passing a freshly resolved Retrofit to the module's
 * provideQuizApiService on every get(). The class holds only the module and the provider and keeps
 * no result between calls.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.revelassessment.service.QuizApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class QuizApiServiceFactory implements Factory<QuizApiService> {
  private final AssessmentApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public QuizApiServiceFactory(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    this.module = assessmentApiModule;
    this.retrofitProvider = provider;
  }

  public static Factory<QuizApiService> create(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    return new QuizApiServiceFactory(assessmentApiModule, provider);
  }

  @Override
  public QuizApiService get() {
    QuizApiService provideQuizApiService = this.module.provideQuizApiService(this.retrofitProvider.get());
    // If the module returns null, this throws NullPointerException with the message instead of
    // returning it.
    Preconditions.checkNotNull(provideQuizApiService, "Cannot return null from a non-@Nullable @Provides method");
    return provideQuizApiService;
  }
}
