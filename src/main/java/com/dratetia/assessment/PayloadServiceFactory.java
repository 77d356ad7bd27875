/*
 * Builds a PayloadService from a Retrofit each time get() is called: the provider supplies the
 * Retrofit, the module's providePayloadService wraps it, and a null result is rejected. The
 * factory stores only the module and provider.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.tdxassessment.service.PayloadService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class PayloadServiceFactory implements Factory<PayloadService> {
  private final AssessmentApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public PayloadServiceFactory(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    this.module = assessmentApiModule;
    this.retrofitProvider = provider;
  }

  public static Factory<PayloadService> create(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    return new PayloadServiceFactory(assessmentApiModule, provider);
  }

  @Override
  public PayloadService get() {
    PayloadService providePayloadService = this.module.providePayloadService(this.retrofitProvider.get());
    // A null service makes this throw NullPointerException with the message, so no null reaches
    // dependents.
    Preconditions.checkNotNull(providePayloadService, "Cannot return null from a non-@Nullable @Provides method");
    return providePayloadService;
  }
}
