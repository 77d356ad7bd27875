/*
 * Binds the home screen layout to two inputs, an `empty` flag and a `NetworkState2` view model. It
 * wires up four included layouts: network state, app bar (the search bar), empty card and
 * no-result card. Setters record a dirty bit and request a rebind. `executeBindings` then turns
 * the view model's `ContentState` into visibility for the error and bottom frames and an error
 * flag for the empty card. It forwards `empty` to the search bar and the view model to the
 * network-state binding, then runs every child binding. All flag reads and writes go through
 * `synchronized (this)`.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.aqua.network.ContentState;
import com.dratetia.aqua.network.NetworkState2;
import com.dratetia.etext2he.R;

public class HomeScreenBinding extends BookshelfBinding {

    /**
     * Tells `mapBindings` which of the 15 binding slots hold included layouts and which views are
     * found by resource id rather than by tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Dirty bits: 2 means `empty` changed, 4 means the view model changed, and 8 means a full
     * invalidation, which every mask in `executeBindings` includes.
     */
    private long mDirtyFlags;
    private final FrameLayout topFrame;
    private final FrameLayout bottomFrame;
    private final NetworkStateBinding networkStateBinding;
    private final ConstraintLayout rootLayout;
    private final ErrorBinding emptyCardBinding;
    private final NoResultMojoCardItemBinding noResultBinding;

    static {
        // Slots 0–14 cover the tagged views, the four included bindings in slots 8–11 and the
        // three id-only views in slots 12–14.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sViewsWithIds = new SparseIntArray();
        // `linksContainer`, `swipe_container` and `homeList` have no binding expressions, so they
        // are located by id and passed to the superclass as a `FrameLayout`, a
        // `SwipeRefreshLayout` and a `RecyclerView`.
        sViewsWithIds.put(R.id.linksContainer, 12);
        sViewsWithIds.put(R.id.swipe_container, 13);
        sViewsWithIds.put(R.id.homeList, 14);
        // Each `setIncludes` call names the parent slot (2, 3, 5 or 7), the included layout's tag
        // and the slot its binding object lands in (8, 9, 10 or 11).
        sIncludes.setIncludes(2, new String[]{"network_state"}, new int[]{8}, new int[]{R.layout.network_state});
        sIncludes.setIncludes(3, new String[]{"layout_mojo_app_bar"}, new int[]{9}, new int[]{R.layout.layout_mojo_app_bar});
        sIncludes.setIncludes(5, new String[]{"empty_mojo_card_item"}, new int[]{10}, new int[]{R.layout.empty_mojo_card_item});
        sIncludes.setIncludes(7, new String[]{"no_result_mojo_card_item"}, new int[]{11}, new int[]{R.layout.no_result_mojo_card_item});
    }

    public HomeScreenBinding(DataBindingComponent bindingComponent, View view) {
        // `mapBindings` walks the inflated hierarchy once and fills a 15-element array, which the
        // private constructor casts slot by slot.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds));
    }

    @Override
    public void setEmpty(Boolean empty) {
        super.empty = empty;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(10);
        // Only schedules `executeBindings`, so several setter calls in a row are applied in a
        // single pass.
        super.requestRebind();
    }

    @Override
    public void setViewModel(NetworkState2 networkState) {
        super.viewModel = networkState;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Snapshot and clear the dirty bits under the lock, so a setter that runs during this pass
        // marks the next pass instead of being lost.
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContentState contentState = null;
        Boolean empty = this.empty;
        NetworkState2 viewModel = this.viewModel;
        // Bits 4 or 8 mean the view model changed or everything was invalidated; only then are the
        // status-derived values recomputed.
        long stateFlags = flags & 12;
        boolean noData;
        boolean notSuccess;
        int bottomVisibility;
        if (stateFlags != 0) {
            if (viewModel != null) {
                // With a null view model `contentState` stays null, so `notSuccess` is true and
                // `running`, `noData` and `failed` are all false.
                contentState = viewModel.getStatus();
            }
            noData = contentState == ContentState.NO_DATA;
            notSuccess = contentState != ContentState.SUCCESS;
            boolean running = contentState == ContentState.RUNNING;
            if (stateFlags != 0) {
                flags = notSuccess ? flags | 8192 : flags | 4096;
            }
            if ((flags & 12) != 0) {
                flags = running ? flags | 512 : flags | 256;
            }
            // The bottom frame is VISIBLE (0) only while the status is RUNNING and GONE (8)
            // otherwise.
            bottomVisibility = running ? 0 : 8;
        } else {
            noData = false;
            notSuccess = false;
            bottomVisibility = 0;
        }
        // Flag 8192 marks any state other than SUCCESS
        long notSuccessFlags = flags & 8192;
        boolean failed;
        if (notSuccessFlags != 0) {
            if (viewModel != null) {
                contentState = viewModel.getStatus();
            }
            failed = contentState == ContentState.FAILED;
            if (notSuccessFlags != 0) {
                flags = failed ? flags | 2048 : flags | 1024;
            }
        } else {
            failed = false;
        }
        // Bit 1024 is set when the state is not SUCCESS and not FAILED; only in that case does
        // `noData` need to come from the status.
        if ((flags & 1024) != 0) {
            noData = contentState == ContentState.NO_DATA;
        }
        long failedOrNoDataFlags = flags & 8192;
        boolean failedOrNoData;
        if (failedOrNoDataFlags != 0) {
            failedOrNoData = failed ? true : noData;
            if (failedOrNoDataFlags != 0) {
                flags = failedOrNoData ? flags | 128 : flags | 64;
            }
        } else {
            failedOrNoData = false;
        }
        // `showError` ends up true only for a non-SUCCESS state that is FAILED, NO_DATA or
        // NO_NETWORK. For example, NO_NETWORK sets bits 8192, 1024 and 64, so `showError` is true
        // and the error frame becomes VISIBLE while the bottom frame is GONE.
        boolean showError = (flags & 64) != 0 && contentState == ContentState.NO_NETWORK;
        if ((flags & 8192) != 0) {
            if (failedOrNoData) {
                showError = true;
            }
        } else {
            showError = false;
        }
        long visibilityFlags = flags & 12;
        int errorVisibility;
        if (visibilityFlags != 0) {
            // A SUCCESS state always hides the error frame, whatever the earlier steps computed.
            if (!notSuccess) {
                showError = false;
            }
            if (visibilityFlags != 0) {
                flags = showError ? flags | 32 : flags | 16;
            }
            errorVisibility = showError ? 0 : 8;
        } else {
            errorVisibility = 0;
        }
        // Mask 10 means `empty` changed or everything was invalidated; the search bar's searching
        // state follows `empty`, including null.
        if ((flags & 10) != 0) {
            searchBar.setSearching(empty);
        }
        if ((flags & 12) != 0) {
            networkStateBinding.setViewModel(viewModel);
            // The empty card gets `true` only for NO_DATA, so FAILED and NO_NETWORK show the error
            // frame with the card's flag off.
            this.emptyCardBinding.setError(noData);
            errorFrame.setVisibility(errorVisibility);
            bottomFrame.setVisibility(bottomVisibility);
        }
        // Child bindings are flushed on every pass so their own pending changes, such as the view
        // model just handed down, reach the screen in the same frame.
        ViewDataBinding.executeBindingsOn(this.networkStateBinding);
        ViewDataBinding.executeBindingsOn(searchBar);
        ViewDataBinding.executeBindingsOn(this.emptyCardBinding);
        ViewDataBinding.executeBindingsOn(this.noResultBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work in this binding or in any of the four included bindings counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.networkStateBinding.hasPendingBindings()) {
            return true;
        }
        if (searchBar.hasPendingBindings()) {
            return true;
        }
        if (this.emptyCardBinding.hasPendingBindings()) {
            return true;
        }
        if (this.noResultBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, because bit 8 alone already satisfies both the 10 and 12
            // masks in `executeBindings`.
            mDirtyFlags = 8;
        }
        // Each included binding is invalidated too, so a full rebind also refreshes their views.
        this.networkStateBinding.invalidateAll();
        searchBar.invalidateAll();
        this.emptyCardBinding.invalidateAll();
        this.noResultBinding.invalidateAll();
        requestRebind();
    }

    private HomeScreenBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The argument 1 is the local field count handed to `ViewDataBinding`; the rest are views
        // from the mapped slots that the superclass keeps as fields.
        super(bindingComponent, view, 1, (SearchBarBinding) bindings[9], (FrameLayout) bindings[4], (FrameLayout) bindings[2], (FrameLayout) bindings[7], (FrameLayout) bindings[5], (FrameLayout) bindings[6], (RecyclerView) bindings[14], (FrameLayout) bindings[12], (SwipeRefreshLayout) bindings[13]);
        // Marks everything dirty until the `invalidateAll()` call at the end narrows it to bit 8.
        this.mDirtyFlags = -1;
        // Clears the tag `mapBindings` used to find each bound view, so the tag is free once
        // binding is set up.
        contentFrame.setTag(null);
        emptyFrame.setTag(null);
        loadingFrame.setTag(null);
        errorFrame.setTag(null);
        networkFrame.setTag(null);
        this.topFrame = (FrameLayout) bindings[0];
        this.topFrame.setTag(null);
        this.bottomFrame = (FrameLayout) bindings[1];
        this.bottomFrame.setTag(null);
        this.networkStateBinding = (NetworkStateBinding) bindings[8];
        // Registers each included binding as a child so it shares this binding's lifecycle owner
        // and rebind scheduling.
        setContainedBinding(this.networkStateBinding);
        this.rootLayout = (ConstraintLayout) bindings[3];
        this.rootLayout.setTag(null);
        this.emptyCardBinding = (ErrorBinding) bindings[10];
        setContainedBinding(this.emptyCardBinding);
        this.noResultBinding = (NoResultMojoCardItemBinding) bindings[11];
        setContainedBinding(this.noResultBinding);
        // Stores this binding on the root view so it can be looked up from the view again.
        setRootTag(view);
        invalidateAll();
    }
}
