/*
 * Full-screen error layout whose root is the scroll view. It shows the no-data title and
 * description when error is true, and the API-error pair when error is false or null. setError
 * sets dirty bit 1 and requests a rebind. invalidateAll, called from the constructor, sets bit 2.
 * executeBindings clears the bits under the lock and writes both texts whenever either bit was
 * set.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dratetia.etext2he.R;

public class FullErrorBinding extends ErrorBinding {

  // Includes
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps ids to slots. Slots 0 to 2 (scroll view root, description, title) come from binding tags,
   * so the constructor's casts depend on both sources.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ivTopBg, 3);
    sViewsWithIds.put(R.id.book_card_view, 4);
    sViewsWithIds.put(R.id.book_card_layout, 5);
    sViewsWithIds.put(R.id.contactSupportBtn, 6);
    sViewsWithIds.put(R.id.imageView4, 7);
  }

  // State
  private long mDirtyFlags = -1L;

  public FullErrorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the length of the bindings array, one more than the highest slot, 7.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  @Override
  public void setError(Boolean error) {
    this.error = error;
    synchronized (this) {
      // Bit 1 marks the error value as changed. OR keeps an invalidateAll bit that is still
      // pending.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(15);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    Boolean _error;
    boolean statusNoData;
    String stringTitleView;
    String stringDescriptionView;
    // Takes the bits and zeroes them in one locked step, so a concurrent setter's bit is kept for
    // the next pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    _error = error;
    statusNoData = false;
    stringTitleView = null;
    stringDescriptionView = null;
    boolean dirtyError = (dirtyFlags & 3L) != 0L;
    if (dirtyError) {
      // A null Boolean unboxes to false. For example, error null gives api_error_title and
      // api_error_desc, and error true gives no_data_title and no_data_desc.
      statusNoData = ViewDataBinding.safeUnbox(_error);
      if (dirtyError) {
        if (statusNoData) {
          dirtyFlags |= 8L | 32L;
        } else {
          dirtyFlags |= 4L | 16L;
        }
      }
      stringTitleView = titleView.getResources().getString(statusNoData ? R.string.no_data_title : R.string.api_error_title);
      if (statusNoData) {
        stringDescriptionView = descriptionView.getResources().getString(R.string.no_data_desc);
      } else {
        stringDescriptionView = descriptionView.getResources().getString(R.string.api_error_desc);
      }
    }

    // Mask 3 means setError or invalidateAll ran since the last pass. Otherwise the text views are
    // left as they are.
    if ((dirtyFlags & 3L) != 0L) {
      TextViewBindingAdapter.setText(titleView, stringTitleView);
      TextViewBindingAdapter.setText(descriptionView, stringDescriptionView);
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
      // Assignment, not OR, but bit 2 alone still triggers a full recompute from the current error
      // value.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  private FullErrorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Null fills the horizontal-scroll card parent slot, and the scroll view in slot 0 serves as
    // both the root and the scrollView field.
    super(bindingComponent, root, 0,
        (ConstraintLayout) bindings[5],
        (CardView) bindings[4],
        null,
        (AppCompatButton) bindings[6],
        (ScrollView) bindings[0],
        (ImageView) bindings[7],
        (ImageView) bindings[3],
        (TextView) bindings[2],
        (TextView) bindings[1]);
    // Clears the binding tags mapBindings used to find these views.
    this.scrollView.setTag(null);
    this.titleView.setTag(null);
    this.descriptionView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
