package com.dratetia.altair.sdk.cite.view;

import com.dratetia.altair.sdk.parse.ContentSource;

import g.a;

/**
 * Injects the page loader into CiteReaderFragment.bookLoader from the given provider.
 */
public final class CiteReaderFragmentMembersInjector implements a<CiteReaderFragment> {
    private final j.a.a<ContentSource> provider;

    public CiteReaderFragmentMembersInjector(j.a.a<ContentSource> provider) {
      this.provider = provider;
    }

    public static a<CiteReaderFragment> create(j.a.a<ContentSource> provider) {
        return new CiteReaderFragmentMembersInjector(provider);
    }

    @Override
    public void a(CiteReaderFragment instance) {
        // A null target is rejected outright rather than skipped.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.bookLoader = provider.get();
    }

}
