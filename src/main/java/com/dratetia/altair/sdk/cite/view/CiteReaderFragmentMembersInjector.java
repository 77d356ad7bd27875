/*
 * Assigns the fragment's bookLoader field from a Provider of ContentSource; fetchPage's non-JSON
 * branch reads that field after calling the component's inject. A null fragment is rejected with a
 * NullPointerException before the provider is asked.
 */
package com.dratetia.altair.sdk.cite.view;

import com.dratetia.altair.sdk.parse.ContentSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CiteReaderFragmentMembersInjector implements MembersInjector<CiteReaderFragment> {
    private final Provider<ContentSource> provider;

    public CiteReaderFragmentMembersInjector(Provider<ContentSource> provider) {
      this.provider = provider;
    }

    public static MembersInjector<CiteReaderFragment> create(Provider<ContentSource> provider) {
        return new CiteReaderFragmentMembersInjector(provider);
    }

    @Override
    public void injectMembers(CiteReaderFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.bookLoader = provider.get();
    }

}
