package com.dratetia.assessment;

import com.dratetia.assessment.headers.MediaShareContextProvider;

/**
 * Builds the client through provideClientWithRequestInterceptor, around a
 * MediaShareContextProvider. configure uses it for the media image and setting Retrofits.
 */
public final class ContextHttpClientFactory implements g.b.b<m.b0> {
  private final AssessmentApiModule module;

  private final j.a.a<MediaShareContextProvider> contextProvider;

  private final j.a.a<m.k0.a> settingsProvider;

  public ContextHttpClientFactory(AssessmentApiModule module,
      j.a.a<MediaShareContextProvider> contextProvider, j.a.a<m.k0.a> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public m.b0 get() {
    // The context provider and settings are resolved here, each time get runs.
    m.b0 client = module.provideClientWithRequestInterceptor(contextProvider.get(), settingsProvider.get());
    g.b.d.b(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  public static g.b.b<m.b0> create(AssessmentApiModule module,
      j.a.a<MediaShareContextProvider> contextProvider, j.a.a<m.k0.a> settingsProvider) {
    return new ContextHttpClientFactory(module, contextProvider, settingsProvider);
  }
}
