/*
 * Data binding class for a network state layout. setViewModel stores the NetworkState2 and
 * requests a rebind. executeBindings later reads the model's status and message to set the text
 * and the visibilities. mDirtyFlags records pending work: bit 1 is set by setViewModel and bit 2
 * by invalidateAll. Both bits are read and cleared under the object's lock, so a rebind requested
 * from another thread is not lost.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dratetia.aqua.network.ContentState;
import com.dratetia.aqua.network.NetworkState2;

/**
 * Binding of the network_state layout. RUNNING shows the progress bar; NO_DATA shows the message;
 * NO_NETWORK and FAILED show the message with the icon, the title and the retry button; SUCCESS
 * (or no model) hides them all.
 */
public class NetworkStateBindingImpl extends NetworkStateBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No included layouts and no id-only views, so every bound view is found by its tag in
        // mapBindings.
        sIncludes = null;
        sViewsWithIds = null;
    }

    private final ProgressBar progressBar;
    private final TextView titleText;
    /**
     * -1 sets every bit, so the binding counts as pending from the start; the constructor's
     * invalidateAll then sets it to 2.
     */
    private long mDirtyFlags = -1L;

    /**
     * 7 bound views, indices 0 to 6, all tagged directly in the layout: 0 the root, 1 the message,
     * 2 the icon, 3 the button container, 4 the progress bar, 5 the title, 6 the retry button.
     */
    public NetworkStateBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    private NetworkStateBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (TextView) bindings[1], (ImageView) bindings[2],
                (LinearLayout) bindings[3], (ProgressBar) bindings[4], (TextView) bindings[5],
                (AppCompatButton) bindings[6]);
        // Kept in this class's own fields, typed as ProgressBar and TextView, for direct use in
        // executeBindings.
        this.progressBar = (ProgressBar) bindings[4];
        this.titleText = (TextView) bindings[5];
        ((View) bindings[0]).setTag(null);
        // The tags served only to locate the views in mapBindings; clearing them leaves no binding
        // tags on the views.
        this.messageText.setTag(null);
        this.iconView.setTag(null);
        this.buttonContainer.setTag(null);
        this.progressBar.setTag(null);
        this.titleText.setTag(null);
        this.retryButton.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setViewModel(NetworkState2 networkState2) {
        this.viewModel = networkState2;
        synchronized (this) {
            mDirtyFlags |= 1;
        }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bits 1 and 2 matter here; with neither set, no view is touched.
        if ((flags & 3) == 0) {
            return;
        }
        NetworkState2 state = this.viewModel;
        // A null model gives a null status, so every flag below is false. Every view is then gone
        // and the message text is set to null.
        ContentState status = state != null ? state.getStatus() : null;
        String message = state != null ? state.getMessage() : null;
        boolean running = status == ContentState.RUNNING;
        // Example: status FAILED makes failed and showMessage true, so the message, icon, title
        // and button container show while the progress bar is gone.
        boolean failed = status == ContentState.NO_NETWORK || status == ContentState.FAILED;
        boolean showMessage = failed || status == ContentState.NO_DATA;

        this.progressBar.setVisibility(running ? View.VISIBLE : View.GONE);
        TextViewBindingAdapter.setText(this.messageText, message);
        this.messageText.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        this.iconView.setVisibility(failed ? View.VISIBLE : View.GONE);
        this.titleText.setVisibility(failed ? View.VISIBLE : View.GONE);
        this.buttonContainer.setVisibility(failed ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing drops any pending bit 1, but bit 2 alone passes the
            // check in executeBindings just the same.
            mDirtyFlags = 2;
        }
        requestRebind();
    }
}
