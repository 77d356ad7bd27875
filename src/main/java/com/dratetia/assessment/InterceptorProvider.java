/*
 * Dagger Factory for a plain Interceptor binding that comes from provideNetworkInterceptor, so
 * each get() returns a new AuthHeaderInterceptor built from the current app-name suffix and
 * version tag.
 */
package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InterceptorProvider implements Factory<okhttp3.Interceptor> {
  private final AssessmentApiModule module;

  public InterceptorProvider(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.Interceptor get() {
    okhttp3.Interceptor provided = module.provideNetworkInterceptor();
    // A null result throws NullPointerException.
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<okhttp3.Interceptor> create(AssessmentApiModule module) {
    return new InterceptorProvider(module);
  }
}
