/*
 * Dagger factory for ParserChain: get() asks the provider for the handler array on every call, and
 * create() is the static way to wire in that provider.
 */
package com.dratetia.altair.sdk.aside;

import com.dratetia.altair.sdk.parse.HandlerFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Injection factory: each get() builds a new chain over the handlers from the provider.
 */
public final class ParserChainFactory implements Factory<ParserChain> {
    private final Provider<HandlerFactory.WidgetHandler[]> handlersProvider;

    public ParserChainFactory(Provider<HandlerFactory.WidgetHandler[]> handlersProvider) {
        this.handlersProvider = handlersProvider;
    }

    @Override
    public ParserChain get() {
        return new ParserChain(handlersProvider.get());
    }

    public static Factory<ParserChain> create(Provider<HandlerFactory.WidgetHandler[]> handlersProvider) {
        return new ParserChainFactory(handlersProvider);
    }
}
