/*
 * Supplies an okhttp3 Interceptor from the module's provideHeaderInterceptor, needing no inputs;
 * AssessmentComponent uses it only to build okHttpClient.
 */
package com.dratetia.assessment;

public final class CacheFactory implements dagger.internal.Factory<okhttp3.Interceptor> {
  private final AssessmentApiModule module;

  public CacheFactory(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public okhttp3.Interceptor get() {
    okhttp3.Interceptor interceptor = module.provideHeaderInterceptor();
    // A null interceptor from the module stops here with a NullPointerException.
    dagger.internal.Preconditions.checkNotNull(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  public static dagger.internal.Factory<okhttp3.Interceptor> create(AssessmentApiModule module) {
    return new CacheFactory(module);
  }
}
