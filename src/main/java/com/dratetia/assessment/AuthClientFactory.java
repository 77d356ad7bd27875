package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideClientWithAuthInterceptor from an m.y and an m.k0.a.
 */
public final class AuthClientFactory implements Factory<OkHttpClient> {
  private final AssessmentApiModule module;

  private final Provider<m.y> dependencyProvider;

  private final Provider<m.k0.a> interceptorProvider;

  public AuthClientFactory(AssessmentApiModule assessmentApiModule, Provider<m.y> provider, Provider<m.k0.a> provider2) {
    this.module = assessmentApiModule;
    this.dependencyProvider = provider;
    this.interceptorProvider = provider2;
  }

  public static Factory<OkHttpClient> create(AssessmentApiModule assessmentApiModule, Provider<m.y> provider, Provider<m.k0.a> provider2) {
    return new AuthClientFactory(assessmentApiModule, provider, provider2);
  }

  @Override
  public OkHttpClient get() {
    // Both providers are resolved per call in field order. A null client fails the check below.
    OkHttpClient provideClientWithAuthInterceptor = this.module.provideClientWithAuthInterceptor(this.dependencyProvider.get(), this.interceptorProvider.get());
    Preconditions.checkNotNull(provideClientWithAuthInterceptor, "Cannot return null from a non-@Nullable @Provides method");
    return provideClientWithAuthInterceptor;
  }
}
