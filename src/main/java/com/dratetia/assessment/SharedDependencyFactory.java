package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies an okhttp3.Interceptor from provideFlagInterceptor. It has no inputs, so the result depends only on the
 * module.
 */
public final class SharedDependencyFactory implements Factory<okhttp3.Interceptor> {
  private final AssessmentApiModule module;
  public SharedDependencyFactory(AssessmentApiModule module) {
    this.module = module;
  }

  public static Factory<okhttp3.Interceptor> create(AssessmentApiModule module) {
    return new SharedDependencyFactory(module);
  }

  @Override
  public okhttp3.Interceptor get() {
    // A null result makes the check below throw.
    okhttp3.Interceptor interceptor = module.provideFlagInterceptor();
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;

  }
}
