package com.dratetia.assessment;

import com.dratetia.assessment.headers.MediaShareContextProvider;

/**
 * Supplies the MediaShareContextProvider from the module's provideRequestInterceptor, with no
 * other inputs.
 */
public final class ContextProviderFactory implements g.b.b<MediaShareContextProvider> {
  private final AssessmentApiModule module;

  public ContextProviderFactory(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public MediaShareContextProvider get() {
    // The module must return non-null; the check below reports the message otherwise.
    MediaShareContextProvider provider = module.provideRequestInterceptor();
    g.b.d.b(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }

  public static g.b.b<MediaShareContextProvider> create(AssessmentApiModule module) {
    return new ContextProviderFactory(module);
  }
}
