package com.dratetia.altair.sdk.parse;

import com.dratetia.altair.sdk.aside.ParserChain;

import j.a.a;

/**
 * Provider for the HandlerFactory: each get() asks handlerProvider for a chain and hands back that
 * same chain.
 */
public final class HandlerFactoryProvider implements g.b.b<HandlerFactory> {
  private final ParserModule module;

  private final a<ParserChain> handlerProvider;

  public HandlerFactoryProvider(ParserModule module, a<ParserChain> handlerProvider) {
    this.module = module;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public HandlerFactory get() {
    ParserModule instance = module;
    ParserChain chain = handlerProvider.get();
    // The module method's return value is ignored, since it would only return chain.
    instance.provideHandlerFactory(chain);
    // Fails when the chain is null instead of returning a null factory.
    g.b.d.b(chain, "Cannot return null from a non-@Nullable @Provides method");
    return chain;
  }

  public static g.b.b<HandlerFactory> create(ParserModule module,
      a<ParserChain> handlerProvider) {
    return new HandlerFactoryProvider(module, handlerProvider);
  }
}
