/*
 * Binds the home title layout, which has no variables. It maps the root, two text views and a card
 * item view into the array and passes the three child views to the base. executeBindings has
 * nothing to apply, so it only clears the dirty flags. The constructor's invalidateAll sets bit 4
 * and requests a rebind, and hasPendingBindings returns true until that first pass has run.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.ada.carditemsview.widget.MojoCardItemView;
import com.dratetia.etext2he.R;

public class HomeTitleBinding extends MojoCardBinding {

  // Includes
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.home_title, 1);
    sViewsWithIds.put(R.id.home_desc, 2);
    sViewsWithIds.put(R.id.bookShelfView, 3);
  }

  @NonNull
  private final ConstraintLayout rootLayout;
  // State
  private long mDirtyFlags = -1L;

  public HomeTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the bindings array length, one more than the highest slot, 3.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // Clearing the bits is the whole pass, since no views depend on variables.
    synchronized (this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The value of the bit does not matter here beyond being non-zero, which makes
      // hasPendingBindings return true until the next pass.
      mDirtyFlags = 4L;
    }
    requestRebind();
  }

  private HomeTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Slot 3 is the card item view, slot 2 the description and slot 1 the title. The base
    // constructor keeps none of them.
    super(bindingComponent, root, 0,
        (MojoCardItemView) bindings[3],
        (TextView) bindings[2],
        (TextView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
