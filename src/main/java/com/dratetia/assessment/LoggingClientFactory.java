/*
 * Produces an OkHttpClient by passing a resolved Interceptor and HttpLoggingInterceptor to the
 * module's provideClientWithNetworkInterceptor. The constructor only stores its three arguments,
 * so providers are not consulted until get(), and a null client is rejected before it is returned.
 */
package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideClientWithNetworkInterceptor from an okhttp3.Interceptor and an okhttp3.logging.HttpLoggingInterceptor,
 * resolved on every call.
 */
public final class LoggingClientFactory implements Factory<OkHttpClient> {
  private final AssessmentApiModule module;

  private final Provider<okhttp3.Interceptor> dependencyProvider;

  private final Provider<okhttp3.logging.HttpLoggingInterceptor> interceptorProvider;

  /**
   * Argument order is Interceptor provider then logging provider; swapping them in a call here
   * would change what the module receives.
   */
  public LoggingClientFactory(AssessmentApiModule assessmentApiModule, Provider<okhttp3.Interceptor> provider, Provider<okhttp3.logging.HttpLoggingInterceptor> provider2) {
    this.module = assessmentApiModule;
    this.dependencyProvider = provider;
    this.interceptorProvider = provider2;
  }

  public static Factory<OkHttpClient> create(AssessmentApiModule assessmentApiModule, Provider<okhttp3.Interceptor> provider, Provider<okhttp3.logging.HttpLoggingInterceptor> provider2) {
    return new LoggingClientFactory(assessmentApiModule, provider, provider2);
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates the two provider calls left to right, so the Interceptor is resolved before
    // the HttpLoggingInterceptor.
    OkHttpClient provideClientWithNetworkInterceptor = this.module.provideClientWithNetworkInterceptor(this.dependencyProvider.get(), this.interceptorProvider.get());
    // Throws NullPointerException with this message if the module returned null.
    Preconditions.checkNotNull(provideClientWithNetworkInterceptor, "Cannot return null from a non-@Nullable @Provides method");
    return provideClientWithNetworkInterceptor;
  }
}
