/*
 * Produces an OkHttpClient for injection by forwarding an Interceptor and an
 * HttpLoggingInterceptor to the module's provideClientWithGraphInterceptor. The constructor only
 * stores the module and the two providers, and no provider is touched until get(), so building the
 * factory never creates its inputs.
 */
package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideClientWithGraphInterceptor. The okhttp3.Interceptor and okhttp3.logging.HttpLoggingInterceptor are
 * resolved on each get().
 */
public final class ClientWithCertFactory implements Factory<OkHttpClient> {
  private final AssessmentApiModule module;

  private final Provider<okhttp3.Interceptor> dependencyProvider;

  private final Provider<okhttp3.logging.HttpLoggingInterceptor> interceptorProvider;

  /**
   * Providers must arrive Interceptor first, logging second. They are stored without null checks,
   * so a null provider surfaces only as a NullPointerException inside get().
   */
  public ClientWithCertFactory(AssessmentApiModule assessmentApiModule, Provider<okhttp3.Interceptor> provider, Provider<okhttp3.logging.HttpLoggingInterceptor> provider2) {
    this.module = assessmentApiModule;
    this.dependencyProvider = provider;
    this.interceptorProvider = provider2;
  }

  /**
   * Static entry point that wraps the same three arguments in a new factory and adds no
   * validation.
   */
  public static Factory<OkHttpClient> create(AssessmentApiModule assessmentApiModule, Provider<okhttp3.Interceptor> provider, Provider<okhttp3.logging.HttpLoggingInterceptor> provider2) {
    return new ClientWithCertFactory(assessmentApiModule, provider, provider2);
  }

  @Override
  public OkHttpClient get() {
    // Arguments follow field order, okhttp3.Interceptor then okhttp3.logging.HttpLoggingInterceptor. A null client fails the check below.
    OkHttpClient provideClientWithGraphInterceptor = this.module.provideClientWithGraphInterceptor(this.dependencyProvider.get(), this.interceptorProvider.get());
    Preconditions.checkNotNull(provideClientWithGraphInterceptor, "Cannot return null from a non-@Nullable @Provides method");
    return provideClientWithGraphInterceptor;
  }
}
