/*
 * Joins the request interceptor and the logging interceptor into one OkHttpClient on demand. Both
 * inputs are cached providers in AssessmentComponent, so the client holds the same
 * ContentTypeInterceptor instance that is injected into AssessmentSdk.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.headers.ContentTypeInterceptor;

/**
 * Builds the client through provideClientWithRequestInterceptor, around a
 * ContentTypeInterceptor. configure uses it for the media image and setting Retrofits.
 */
public final class ContextHttpClientFactory implements dagger.internal.Factory<okhttp3.OkHttpClient> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<ContentTypeInterceptor> contextProvider;

  /**
   * Logging interceptor provider; AssessmentComponent passes the same cached one to all its
   * OkHttpClient factories.
   */
  private final javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> settingsProvider;

  public ContextHttpClientFactory(AssessmentApiModule module,
      javax.inject.Provider<ContentTypeInterceptor> contextProvider, javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // The ContentTypeInterceptor is fetched before the logging interceptor, and each call asks the
    // module again; a null client fails on the next line with a NullPointerException.
    okhttp3.OkHttpClient client = module.provideClientWithRequestInterceptor(contextProvider.get(), settingsProvider.get());
    dagger.internal.Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  public static dagger.internal.Factory<okhttp3.OkHttpClient> create(AssessmentApiModule module,
      javax.inject.Provider<ContentTypeInterceptor> contextProvider, javax.inject.Provider<okhttp3.logging.HttpLoggingInterceptor> settingsProvider) {
    return new ContextHttpClientFactory(module, contextProvider, settingsProvider);
  }
}
