package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideClientWithStatusInterceptor. The okhttp3.Interceptor and okhttp3.logging.HttpLoggingInterceptor providers
 * are resolved on each get().
 */
public final class ClientWithInterceptorFactory implements Factory<OkHttpClient> {
  private final AssessmentApiModule module;

  private final Provider<okhttp3.Interceptor> dependencyProvider;

  private final Provider<okhttp3.logging.HttpLoggingInterceptor> interceptorProvider;

  public ClientWithInterceptorFactory(AssessmentApiModule module, Provider<okhttp3.Interceptor> dependencyProvider, Provider<okhttp3.logging.HttpLoggingInterceptor> interceptorProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
    this.interceptorProvider = interceptorProvider;
  }

  public static Factory<OkHttpClient> create(AssessmentApiModule module, Provider<okhttp3.Interceptor> dependencyProvider, Provider<okhttp3.logging.HttpLoggingInterceptor> interceptorProvider) {
    return new ClientWithInterceptorFactory(module, dependencyProvider, interceptorProvider);
  }

  @Override
  public OkHttpClient get() {
    // Arguments are passed in declaration order, okhttp3.Interceptor then okhttp3.logging.HttpLoggingInterceptor. Swapping the providers in
    // create() changes which objects the module receives.
    OkHttpClient okHttpClient = module.provideClientWithStatusInterceptor(dependencyProvider.get(), interceptorProvider.get());
    Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
    return okHttpClient;
  }
}
