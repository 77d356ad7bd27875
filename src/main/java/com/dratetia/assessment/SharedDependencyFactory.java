package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies an m.y from provideFlagInterceptor. It has no inputs, so the result depends only on the
 * module.
 */
public final class SharedDependencyFactory implements Factory<m.y> {
  private final AssessmentApiModule module;
  public SharedDependencyFactory(AssessmentApiModule module) {
    this.module = module;
  }

  public static Factory<m.y> create(AssessmentApiModule module) {
    return new SharedDependencyFactory(module);
  }

  @Override
  public m.y get() {
    // A null result makes the check below throw.
    m.y interceptor = module.provideFlagInterceptor();
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;

  }
}
