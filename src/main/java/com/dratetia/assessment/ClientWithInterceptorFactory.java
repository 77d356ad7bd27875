package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import okhttp3.OkHttpClient;

/**
 * Builds an OkHttpClient through provideClientWithStatusInterceptor. The m.y and m.k0.a providers
 * are resolved on each get().
 */
public final class ClientWithInterceptorFactory implements Factory<OkHttpClient> {
  private final AssessmentApiModule module;

  private final Provider<m.y> dependencyProvider;

  private final Provider<m.k0.a> interceptorProvider;

  public ClientWithInterceptorFactory(AssessmentApiModule module, Provider<m.y> dependencyProvider, Provider<m.k0.a> interceptorProvider) {
    this.module = module;
    this.dependencyProvider = dependencyProvider;
    this.interceptorProvider = interceptorProvider;
  }

  public static Factory<OkHttpClient> create(AssessmentApiModule module, Provider<m.y> dependencyProvider, Provider<m.k0.a> interceptorProvider) {
    return new ClientWithInterceptorFactory(module, dependencyProvider, interceptorProvider);
  }

  @Override
  public OkHttpClient get() {
    // Arguments are passed in declaration order, m.y then m.k0.a. Swapping the providers in
    // create() changes which objects the module receives.
    OkHttpClient okHttpClient = module.provideClientWithStatusInterceptor(dependencyProvider.get(), interceptorProvider.get());
    Preconditions.checkNotNull(okHttpClient, "Cannot return null from a non-@Nullable @Provides method");
    return okHttpClient;
  }
}
