/*
 * Dagger Factory that supplies the HttpLoggingInterceptor through
 * provideLoggingInterceptorBuilder; each get() builds a new interceptor whose level is the SDK log
 * level at that moment.
 */
package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggingInterceptorProvider implements Factory<okhttp3.logging.HttpLoggingInterceptor> {
  private final AssessmentApiModule module;

  public LoggingInterceptorProvider(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.logging.HttpLoggingInterceptor get() {
    okhttp3.logging.HttpLoggingInterceptor  provided = module.provideLoggingInterceptorBuilder();
    // A null from the module throws NullPointerException here.
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<okhttp3.logging.HttpLoggingInterceptor> create(AssessmentApiModule module) {
    return new LoggingInterceptorProvider(module);
  }
}
