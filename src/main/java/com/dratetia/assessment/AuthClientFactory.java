/*
 * Supplies an OkHttpClient for injection by handing the shared AssessmentApiModule two resolved
 * inputs and rejecting a null result. No client is kept between calls, so every get() asks the
 * module again.
 */
package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideClientWithAuthInterceptor from an okhttp3.Interceptor and an okhttp3.logging.HttpLoggingInterceptor.
 */
public final class AuthClientFactory implements Factory<OkHttpClient> {
  private final AssessmentApiModule module;

  private final Provider<okhttp3.Interceptor> dependencyProvider;

  private final Provider<okhttp3.logging.HttpLoggingInterceptor> interceptorProvider;

  public AuthClientFactory(AssessmentApiModule assessmentApiModule, Provider<okhttp3.Interceptor> provider, Provider<okhttp3.logging.HttpLoggingInterceptor> provider2) {
    this.module = assessmentApiModule;
    this.dependencyProvider = provider;
    this.interceptorProvider = provider2;
  }

  public static Factory<OkHttpClient> create(AssessmentApiModule assessmentApiModule, Provider<okhttp3.Interceptor> provider, Provider<okhttp3.logging.HttpLoggingInterceptor> provider2) {
    return new AuthClientFactory(assessmentApiModule, provider, provider2);
  }

  @Override
  public OkHttpClient get() {
    // Both providers are resolved before the module runs, Interceptor first and
    // HttpLoggingInterceptor second, matching the module method's parameter order.
    OkHttpClient provideClientWithAuthInterceptor = this.module.provideClientWithAuthInterceptor(this.dependencyProvider.get(), this.interceptorProvider.get());
    Preconditions.checkNotNull(provideClientWithAuthInterceptor, "Cannot return null from a non-@Nullable @Provides method");
    return provideClientWithAuthInterceptor;
  }
}
