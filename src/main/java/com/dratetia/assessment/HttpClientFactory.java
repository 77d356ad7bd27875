package com.dratetia.assessment;

/**
 * Builds the shared HTTP client through provideClientWithAuthInterceptor, from an interceptor and
 * the settings value.
 */
public final class HttpClientFactory implements g.b.b<m.b0> {
  private final AssessmentApiModule module;

  private final j.a.a<m.y> interceptorProvider;

  private final j.a.a<m.k0.a> settingsProvider;

  public HttpClientFactory(AssessmentApiModule module, j.a.a<m.y> interceptorProvider,
      j.a.a<m.k0.a> settingsProvider) {
    this.module = module;
    this.interceptorProvider = interceptorProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public m.b0 get() {
    // Both inputs are fetched at call time; in configure they come from CacheFactory and
    // LoggingInterceptorProvider.
    m.b0 client = module.provideClientWithAuthInterceptor(interceptorProvider.get(), settingsProvider.get());
    g.b.d.b(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  public static g.b.b<m.b0> create(AssessmentApiModule module,
      j.a.a<m.y> interceptorProvider, j.a.a<m.k0.a> settingsProvider) {
    return new HttpClientFactory(module, interceptorProvider, settingsProvider);
  }
}
