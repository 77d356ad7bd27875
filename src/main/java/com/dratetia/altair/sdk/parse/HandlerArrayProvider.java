/*
 * Supplies the handler array by calling ParserModule.createHandlers on every get, so each call
 * gets fresh handler instances. A null array fails the null check.
 */
package com.dratetia.altair.sdk.parse;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HandlerArrayProvider implements Factory<HandlerFactory.WidgetHandler[]> {
  private final ParserModule module;

  public HandlerArrayProvider(ParserModule module) {
    this.module = module;
  }

  @Override
  public HandlerFactory.WidgetHandler[] get() {
    HandlerFactory.WidgetHandler[] handlers = module.createHandlers();
    Preconditions.checkNotNull(handlers, "Cannot return null from a non-@Nullable @Provides method");
    return handlers;
  }

  public static Factory<HandlerFactory.WidgetHandler[]> create(ParserModule module) {
    return new HandlerArrayProvider(module);
  }
}
