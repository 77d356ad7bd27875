package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies an okhttp3.Interceptor from provideUserAgentInterceptor. It has no inputs, so the module alone decides
 * the result.
 */
public final class DefaultDependencyFactory implements Factory<okhttp3.Interceptor> {
  private final AssessmentApiModule module;
  public DefaultDependencyFactory(AssessmentApiModule module) {
    this.module = module;
  }

  public static Factory<okhttp3.Interceptor> create(AssessmentApiModule module) {
    return new DefaultDependencyFactory(module);
  }

  @Override
  public okhttp3.Interceptor get() {
    // A null result makes the check below throw with the Dagger message.
    okhttp3.Interceptor interceptor = module.provideUserAgentInterceptor();
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }
}
