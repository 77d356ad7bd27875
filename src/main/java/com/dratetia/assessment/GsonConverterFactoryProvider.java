/*
 * Dagger Factory that calls provideGsonConverterFactory on each get(), so every call builds a
 * fresh Gson with the custom date and content adapters unless the graph scopes this binding.
 */
package com.dratetia.assessment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverterFactoryProvider implements Factory<GsonConverterFactory> {
  private final AssessmentApiModule module;

  public GsonConverterFactoryProvider(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    GsonConverterFactory provided = module.provideGsonConverterFactory();
    // A null result fails fast with a NullPointerException.
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<GsonConverterFactory> create(AssessmentApiModule module) {
    return new GsonConverterFactoryProvider(module);
  }
}
