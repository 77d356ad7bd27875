package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideClientWithGraphInterceptor. The m.y and m.k0.a are
 * resolved on each get().
 */
public final class ClientWithCertFactory implements Factory<OkHttpClient> {
  private final AssessmentApiModule module;

  private final Provider<m.y> dependencyProvider;

  private final Provider<m.k0.a> interceptorProvider;

  public ClientWithCertFactory(AssessmentApiModule assessmentApiModule, Provider<m.y> provider, Provider<m.k0.a> provider2) {
    this.module = assessmentApiModule;
    this.dependencyProvider = provider;
    this.interceptorProvider = provider2;
  }

  public static Factory<OkHttpClient> create(AssessmentApiModule assessmentApiModule, Provider<m.y> provider, Provider<m.k0.a> provider2) {
    return new ClientWithCertFactory(assessmentApiModule, provider, provider2);
  }

  @Override
  public OkHttpClient get() {
    // Arguments follow field order, m.y then m.k0.a. A null client fails the check below.
    OkHttpClient provideClientWithGraphInterceptor = this.module.provideClientWithGraphInterceptor(this.dependencyProvider.get(), this.interceptorProvider.get());
    Preconditions.checkNotNull(provideClientWithGraphInterceptor, "Cannot return null from a non-@Nullable @Provides method");
    return provideClientWithGraphInterceptor;
  }
}
