/*
 * Dagger factory that builds a new ModalFileLoader on each get() from the Context and
 * HandlerFactory providers.
 */
package com.dratetia.altair.sdk.aside;

import android.content.Context;

import com.dratetia.altair.sdk.parse.HandlerFactory;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ModalFileLoaderFactory implements Factory<ModalFileLoader> {
    private final Provider<Context> contextProvider;
    private final Provider<HandlerFactory> parserRegistryProvider;

    public ModalFileLoaderFactory(Provider<Context> contextProvider, Provider<HandlerFactory> parserRegistryProvider) {
        this.contextProvider = contextProvider;
        this.parserRegistryProvider = parserRegistryProvider;
    }

    @Override
    public ModalFileLoader get() {
        // The providers are queried on every call, not at construction, so each loader gets
        // whatever they return at that moment.
        return new ModalFileLoader(contextProvider.get(), parserRegistryProvider.get());
    }

    public static Factory<ModalFileLoader> create(Provider<Context> contextProvider, Provider<HandlerFactory> parserRegistryProvider) {
        return new ModalFileLoaderFactory(contextProvider, parserRegistryProvider);
    }
}
