/*
 * Binds the no-result card layout, which has no variables. The constructor maps seven views, keeps
 * the root scroll view and schedules one bind. That bind only clears the dirty bits, so
 * `hasPendingBindings` reports true until the first pass runs.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.etext2he.R;

public class NoResultMojoCardItemBindingImpl extends NoResultMojoCardItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Six views are found by id in slots 1–6; slot 0, the root `ScrollView`, is found through
        // its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.book_card_view, 1);
        sViewsWithIds.put(R.id.book_card_layout, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tvDesc, 4);
        sViewsWithIds.put(R.id.searchAgainBtn, 5);
        sViewsWithIds.put(R.id.imageView4, 6);
    }

    public NoResultMojoCardItemBindingImpl(DataBindingComponent bindingComponent, View view) {
        // Seven slots: the tagged root plus the six id-only views.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to bind, so a pass only clears the flags, which makes `hasPendingBindings`
            // false afterwards.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value marks the binding as pending; 2 is the full-invalidation bit.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    private NoResultMojoCardItemBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slots map as 0 root scroll view, 1 card, 2 card layout, 3 title, 4 description, 5 button
        // and 6 image, matching the id table above.
        super(bindingComponent, view, 0, (ConstraintLayout) bindings[2], (CardView) bindings[1], (ScrollView) bindings[0], (ImageView) bindings[6], (AppCompatButton) bindings[5], (TextView) bindings[4], (TextView) bindings[3]);
        mDirtyFlags = -1;
        // Only the root carries a binding tag to clear; the other views were located by id.
        scrollView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
