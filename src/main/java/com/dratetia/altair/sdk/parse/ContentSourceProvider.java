package com.dratetia.altair.sdk.parse;

import com.dratetia.altair.sdk.aside.ModalFileLoader;

import j.a.a;

/**
 * Provider for the ContentSource: each get() returns the loader from blockProvider.
 */
public final class ContentSourceProvider implements g.b.b<ContentSource> {
  private final ParserModule module;

  private final a<ModalFileLoader> blockProvider;

  public ContentSourceProvider(ParserModule module,
      a<ModalFileLoader> blockProvider) {
    this.module = module;
    this.blockProvider = blockProvider;
  }

  @Override
  public ContentSource get() {
    ParserModule instance = module;
    ModalFileLoader loader = blockProvider.get();
    // The module method's return value is ignored, since it would only return loader.
    instance.provideContentSource(loader);
    // Fails when the loader is null instead of returning a null source.
    g.b.d.b(loader, "Cannot return null from a non-@Nullable @Provides method");
    return loader;
  }

  public static g.b.b<ContentSource> create(ParserModule module,
      a<ModalFileLoader> blockProvider) {
    return new ContentSourceProvider(module, blockProvider);
  }
}
