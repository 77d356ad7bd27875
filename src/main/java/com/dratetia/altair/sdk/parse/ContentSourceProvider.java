/*
 * Supplies the ContentSource binding. get takes a ModalFileLoader from the injected provider,
 * passes it through ParserModule.provideContentSource, and returns it after a null check. The
 * module's return value is dropped, and the loader is returned directly. Since
 * provideContentSource returns its argument unchanged, both are the same object.
 */
package com.dratetia.altair.sdk.parse;

import com.dratetia.altair.sdk.aside.ModalFileLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContentSourceProvider implements Factory<ContentSource> {
  private final ParserModule module;

  private final Provider<ModalFileLoader> blockProvider;

  public ContentSourceProvider(ParserModule module,
      Provider<ModalFileLoader> blockProvider) {
    this.module = module;
    this.blockProvider = blockProvider;
  }

  @Override
  public ContentSource get() {
    ParserModule instance = module;
    ModalFileLoader loader = blockProvider.get();
    instance.provideContentSource(loader);
    // A null loader fails here with the given message instead of being returned.
    Preconditions.checkNotNull(loader, "Cannot return null from a non-@Nullable @Provides method");
    return loader;
  }

  public static Factory<ContentSource> create(ParserModule module,
      Provider<ModalFileLoader> blockProvider) {
    return new ContentSourceProvider(module, blockProvider);
  }
}
