/*
 * Shows the card list only while the view model's status is SUCCESS or NO_DATA, and hides it for
 * any other status or a null model. The same view model is also handed to the included
 * network_state layout. setViewModel sets dirty bit 2, and invalidateAll sets bit 4 and also
 * invalidates the child. executeBindings computes the visibility, pushes the model into the child
 * and then runs the child's pending bindings. hasPendingBindings reports work pending in either
 * this binding or the child.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dratetia.ada.carditemsview.widget.AdaCardItemsView;
import com.dratetia.aqua.network.ContentState;
import com.dratetia.aqua.network.NetworkState2;
import com.dratetia.etext2he.R;

public class CardItemsProgressBinding extends CardItemsBinding {

  // Includes
  @NonNull
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @NonNull
  private static final SparseIntArray sViewsWithIds;

  static {
    // The included layout sits under the root, slot 0, is stored in binding slot 2 and inflates
    // network_state. The argument 4 matches the length of the bindings array.
    sIncludes = new ViewDataBinding.IncludedLayouts(4);
    sIncludes.setIncludes(0,
        new String[]{"network_state"},
        new int[]{2},
        new int[]{R.layout.network_state});
    sViewsWithIds = new SparseIntArray();
    // The progress bar is the only view found by id. Slot 1, the card items view, comes from a
    // binding tag.
    sViewsWithIds.put(R.id.progressBar, 3);
  }

  @NonNull
  private final ConstraintLayout container;
  // State
  private long mDirtyFlags = -1L;

  public CardItemsProgressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  @Override
  public void setViewModel(@NonNull NetworkState2 viewModel) {
    this.viewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 2L;
    }
    notifyPropertyChanged(19);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    ContentState status;
    boolean dirtyStatus;
    boolean statusSuccess;
    boolean statusNoData;
    int barVisibility;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    NetworkState2 _viewModel = this.viewModel;
    status = null;
    statusSuccess = false;
    statusNoData = false;
    barVisibility = 0;
    // Mask 6 matches bit 2 (view model set) or bit 4 (invalidateAll).
    dirtyStatus = (dirtyFlags & 6L) != 0L;
    if (dirtyStatus) {
      if (_viewModel != null) {
        // With a null view model, status stays null. Null equals neither SUCCESS nor NO_DATA, so
        // the list ends up hidden.
        status = _viewModel.getStatus();
      }
      statusSuccess = status == ContentState.SUCCESS;
      if (dirtyStatus) {
        if (statusSuccess) {
          dirtyFlags |= 64L;
        } else {
          dirtyFlags |= 32L;
        }
      }
    }
    // Bit 32 is set only when the status is not SUCCESS, so NO_DATA is checked only in that case.
    if ((dirtyFlags & 32L) != 0L) {
      statusNoData = status == ContentState.NO_DATA;
    }
    dirtyStatus = (dirtyFlags & 6L) != 0L;
    if (dirtyStatus) {
      // the card list stays visible on success and when there is no data
      if (statusSuccess) {
        statusNoData = true;
      }
      if (dirtyStatus) {
        if (statusNoData) {
          dirtyFlags |= 16L;
        } else {
          dirtyFlags |= 8L;
        }
      }
      // 0 is View.VISIBLE and 8 is View.GONE. For example, SUCCESS gives 0, NO_DATA gives 0, and a
      // null or any other status gives 8.
      barVisibility = statusNoData ? 0 : 8;
    }

    if ((dirtyFlags & 6L) != 0L) {
      this.cardItemsView.setVisibility(barVisibility);
      // The child receives the same model, even when it is null, on every pass where this
      // binding's model or invalidation bits are set.
      this.networkStateBinding.setViewModel(_viewModel);
    }
    // Runs outside the dirty check, so changes pending only in the child are still applied when
    // this binding has nothing to do.
    ViewDataBinding.executeBindingsOn(networkStateBinding);
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    // A change pending only in the included network-state binding is enough to count as pending
    // here.
    if (networkStateBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 4L;
    }
    // Invalidates the child as well, so one call forces a rebind of the whole tree.
    networkStateBinding.invalidateAll();
    requestRebind();
  }

  private CardItemsProgressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Slot 1 holds the card items view, slot 3 the progress bar and slot 2 the included binding.
    // The root ConstraintLayout in slot 0 is kept below.
    super(bindingComponent, root,
        1,
        (AdaCardItemsView) bindings[1],
        (ProgressBar) bindings[3],
        (NetworkStateBinding) bindings[2]
    );
    this.cardItemsView.setTag(null);
    this.container = (ConstraintLayout) bindings[0];
    this.container.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
