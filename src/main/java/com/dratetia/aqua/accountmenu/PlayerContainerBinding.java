/*
 * Binds the player container layout, which has no variables. It maps the root, a view container, a
 * bottom view and a player container into the bindings array and hands the three children to
 * ContainerBinding. executeBindings only clears the dirty flags. hasPendingBindings stays true
 * from construction until the first pass, which the constructor schedules through invalidateAll.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.etext2he.R;

public class PlayerContainerBinding extends ContainerBinding {

  // Includes
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * The root, slot 0, comes from a binding tag. view_container, bottomView and player_container
   * fill slots 1 to 3.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.view_container, 1);
    sViewsWithIds.put(R.id.bottomView, 2);
    sViewsWithIds.put(R.id.player_container, 3);
  }

  @NonNull
  private final ConstraintLayout rootLayout;
  // State
  private long mDirtyFlags = -1L;

  public PlayerContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the bindings array length, covering slots 0 to 3.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    // No view depends on a variable, so the pass consists only of resetting the flags.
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
      // Any non-zero value keeps hasPendingBindings true until the requested rebind clears it.
      this.mDirtyFlags = 4L;
    }
    requestRebind();
  }

  private PlayerContainerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Slot 2, a plain View, goes to the bottom-view parameter, slot 3 to the player container and
    // slot 1 to the view container.
    super(bindingComponent, root, 0,
        (View) bindings[2],
        (FrameLayout) bindings[3],
        (FrameLayout) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
