package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() yields a new logging interceptor whose level is the SDK level at that moment, not the
 * BODY level that the base Retrofits fix.
 */
public final class LoggingInterceptorProvider implements Factory<m.k0.a> {
  private final AssessmentApiModule module;

  public LoggingInterceptorProvider(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public m.k0.a get() {
    m.k0.a  provided = module.provideLoggingInterceptorBuilder();
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<m.k0.a> create(AssessmentApiModule module) {
    return new LoggingInterceptorProvider(module);
  }
}
