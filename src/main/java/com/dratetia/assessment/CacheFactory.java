package com.dratetia.assessment;

/**
 * Despite the name, this returns the module's header interceptor. configure passes it into
 * HttpClientFactory.
 */
public final class CacheFactory implements g.b.b<m.y> {
  private final AssessmentApiModule module;

  public CacheFactory(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public m.y get() {
    // Takes no dependencies, so it can be wired first.
    m.y interceptor = module.provideHeaderInterceptor();
    g.b.d.b(interceptor, "Cannot return null from a non-@Nullable @Provides method");
    return interceptor;
  }

  public static g.b.b<m.y> create(AssessmentApiModule module) {
    return new CacheFactory(module);
  }
}
