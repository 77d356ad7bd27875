package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies an m.y from provideUserAgentInterceptor. It has no inputs, so the module alone decides
 * the result.
 */
public final class DefaultDependencyFactory implements Factory<m.y> {
  private final AssessmentApiModule module;
  public DefaultDependencyFactory(AssessmentApiModule module) {
    this.module = module;
  }

  public static Factory<m.y> create(AssessmentApiModule module) {
    return new DefaultDependencyFactory(module);
  }

  @Override
  public m.y get() {
    // A null result makes the check below throw with the Dagger message.
    m.y interceptor = module.provideUserAgentInterceptor();
    Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }
}
