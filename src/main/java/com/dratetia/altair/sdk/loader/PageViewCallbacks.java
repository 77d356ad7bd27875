/*
 * Hooks a page view uses for refresh, editability, loading state and selection.
 */
package com.dratetia.altair.sdk.loader;

public interface PageViewCallbacks {
    void onRefreshRequested();

    boolean isEditable();

    void setLoading(boolean loading);

    void onPageSelected(int position);

}
