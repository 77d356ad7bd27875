/*
 * Once cached by AssessmentComponent, the single ContentTypeInterceptor this produces feeds both
 * ContextHttpClientFactory and AssessmentSdk.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.headers.ContentTypeInterceptor;

/**
 * Supplies the ContentTypeInterceptor from the module's provideRequestInterceptor, with no
 * other inputs.
 */
public final class ContextProviderFactory implements dagger.internal.Factory<ContentTypeInterceptor> {
  private final AssessmentApiModule module;

  public ContextProviderFactory(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public ContentTypeInterceptor get() {
    // Each call asks the module again; sharing one instance depends on the caching wrapper, not on
    // this factory.
    ContentTypeInterceptor provider = module.provideRequestInterceptor();
    dagger.internal.Preconditions.checkNotNull(provider, "Cannot return null from a non-@Nullable @Provides method");
    return provider;
  }

  public static dagger.internal.Factory<ContentTypeInterceptor> create(AssessmentApiModule module) {
    return new ContextProviderFactory(module);
  }
}
