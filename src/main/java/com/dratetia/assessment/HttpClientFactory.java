/*
 * Builds the default OkHttpClient through the module's provideClientWithAuthInterceptor, given a
 * generic Interceptor and the logging interceptor. AssessmentComponent passes it the interceptor
 * from CacheFactory, and the resulting client backs seven Retrofits, among them the assessment,
 * comments and media share ones.
 */
package com.dratetia.assessment;

public final class HttpClientFactory implements dagger.internal.Factory<okhttp3.OkHttpClient> {
  private final AssessmentApiModule module;

  /**
   * In the component this holds the CacheFactory interceptor.
   */
  private final javax.inject.Provider<okhttp3.Interceptor> interceptorProvider;

  private final javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> settingsProvider;

  public HttpClientFactory(AssessmentApiModule module, javax.inject.Provider<okhttp3.Interceptor> interceptorProvider,
      javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> settingsProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // Both interceptors are fetched at call time; a null client from the module stops here with a
    // NullPointerException.
    okhttp3.OkHttpClient client = module.provideClientWithAuthInterceptor(interceptorProvider.get(), settingsProvider.get());
    dagger.internal.Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  public static dagger.internal.Factory<okhttp3.OkHttpClient> create(AssessmentApiModule module,
      javax.inject.Provider<okhttp3.Interceptor> interceptorProvider, javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> settingsProvider) {
    return new HttpClientFactory(module, interceptorProvider, settingsProvider);
  }
}
