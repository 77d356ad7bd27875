/*
 * Supplies the HandlerFactory binding. get takes a ParserChain from the injected provider, passes
 * it through ParserModule.provideHandlerFactory, and returns the chain after a null check. The
 * module returns its argument unchanged, so dropping that return value changes nothing.
 */
package com.dratetia.altair.sdk.parse;

import com.dratetia.altair.sdk.aside.ParserChain;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HandlerFactoryProvider implements Factory<HandlerFactory> {
  private final ParserModule module;

  private final Provider<ParserChain> handlerProvider;

  public HandlerFactoryProvider(ParserModule module, Provider<ParserChain> handlerProvider) {
    this.module = module;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public HandlerFactory get() {
    ParserModule instance = module;
    ParserChain chain = handlerProvider.get();
    instance.provideHandlerFactory(chain);
    // A null chain fails here with the given message instead of being returned.
    Preconditions.checkNotNull(chain, "Cannot return null from a non-@Nullable @Provides method");
    return chain;
  }

  public static Factory<HandlerFactory> create(ParserModule module,
      Provider<ParserChain> handlerProvider) {
    return new HandlerFactoryProvider(module, handlerProvider);
  }
}
