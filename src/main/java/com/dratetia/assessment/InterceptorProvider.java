package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the auth header interceptor from provideNetworkInterceptor, not the identity or default
 * interceptor. Swapping the module method changes the headers of every client built from it.
 */
public final class InterceptorProvider implements Factory<m.y> {
  private final AssessmentApiModule module;

  public InterceptorProvider(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public m.y get() {
    m.y provided = module.provideNetworkInterceptor();
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<m.y> create(AssessmentApiModule module) {
    return new InterceptorProvider(module);
  }
}
