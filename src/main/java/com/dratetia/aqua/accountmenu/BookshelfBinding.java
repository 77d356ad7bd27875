/*
 * Data-binding base for the bookshelf fragment layout. It holds typed references to the included
 * search bar binding and to five frame layouts: content, empty, loading, error and network. It
 * also holds a nullable NetworkState2 view model and an empty flag, which concrete subclasses
 * store and bind through the abstract setters. The static inflate methods always inflate
 * mojo_bookshelf_fragment through inflateInternal, so callers get the concrete binding the runtime
 * maps to that layout. The constructor registers the search bar as a contained binding before any
 * view is bound.
 */
package com.dratetia.aqua.accountmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.aqua.network.NetworkState2;
import com.dratetia.etext2he.R;

public abstract class BookshelfBinding extends ViewDataBinding {

    // variables
    @Nullable
    protected NetworkState2 viewModel;
    @Nullable
    protected Boolean empty;
    @NonNull
    public final SearchBarBinding searchBar;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final FrameLayout emptyFrame;

    @NonNull
    public final FrameLayout loadingFrame;

    @NonNull
    public final FrameLayout errorFrame;

    @NonNull
    public final FrameLayout networkFrame;

    /**
     * Of the views passed in, only the search bar and the five frames are kept as fields. The
     * recycler view, the maintenance overlay and the swipe-refresh layout reach only this
     * signature.
     */
    protected BookshelfBinding(
            @NonNull Object _bindingComponent,
            @NonNull View _root,
            int _localFieldCount,
            @NonNull SearchBarBinding searchBar,
            @NonNull FrameLayout contentFrame,
            @NonNull FrameLayout emptyFrame,
            @NonNull FrameLayout loadingFrame,
            @NonNull FrameLayout errorFrame,
            @NonNull FrameLayout networkFrame,
            @NonNull RecyclerView bookshelfRecyclerView,
            @NonNull FrameLayout maintenanceOverlay,
            @NonNull SwipeRefreshLayout swipeRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);

        this.searchBar = searchBar;
        // Marks searchBar as a child of this binding, so a lifecycle owner set on this binding is
        // also handed to the included search bar.
        setContainedBinding(searchBar);

        this.contentFrame = contentFrame;
        this.emptyFrame = emptyFrame;
        this.loadingFrame = loadingFrame;
        this.errorFrame = errorFrame;
        this.networkFrame = networkFrame;
    }

    /**
     * Forwards z unchanged as attachToRoot and uses the app-wide default binding component from
     * DataBindingUtil.
     */
    public static BookshelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean z) {
        return inflate(inflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static BookshelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The layout id alone decides which concrete binding inflateInternal builds and returns.
        // When attachToRoot is true, the inflated root is added to viewGroup.
        return inflateInternal(inflater, R.layout.mojo_bookshelf_fragment, viewGroup, attachToRoot, bindingComponent);
    }

    public NetworkState2 getViewModel() {
        return this.viewModel;
    }

    public abstract void setEmpty(@Nullable Boolean empty);

    public abstract void setViewModel(@Nullable NetworkState2 networkState2);
}
