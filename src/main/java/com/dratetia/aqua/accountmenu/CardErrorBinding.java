/*
 * Fills the card-style error layout with one of two message pairs, chosen by the error flag.
 * setError stores the flag, sets dirty bit 1 and asks for a rebind. executeBindings then takes a
 * snapshot of the bits and clears them under the lock, loads both strings from resources and
 * writes them to the title and description views. invalidateAll sets bit 2, which the same mask 3
 * accepts. Because the constructor calls it, the texts are filled on the first pass even if
 * setError is never called.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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

public class CardErrorBinding extends ErrorBinding {

  // Includes
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to slots in the array that mapBindings fills. Slots 0 to 2 (root, description,
   * title) are not listed here; they come from binding tags in the layout. The casts in the
   * private constructor rely on these indexes.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.ivTopBg, 3);
    sViewsWithIds.put(R.id.card_parent, 4);
    sViewsWithIds.put(R.id.book_card_view, 5);
    sViewsWithIds.put(R.id.book_card_layout, 6);
    sViewsWithIds.put(R.id.contactSupportBtn, 7);
    sViewsWithIds.put(R.id.imageView4, 8);
  }

  @NonNull
  private final ConstraintLayout rootLayout;
  // State
  private long mDirtyFlags = -1L;

  public CardErrorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the length of the bindings array, one more than the highest slot, 8.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  @Override
  public void setError(Boolean error) {
    this.error = error;
    synchronized (this) {
      // Bit 1 records that the error value changed. OR keeps any bits that are already pending.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(15);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    Boolean _error;
    boolean nullError;
    String stringTitleView;
    String stringDescriptionView;
    // Reads and clears the bits as one locked step. A setter that runs during the binding pass
    // then sets fresh bits for the next pass instead of being wiped.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    _error = error;
    nullError = false;
    stringTitleView = null;
    stringDescriptionView = null;
    boolean dirtyError = (dirtyFlags & 3L) != 0L;
    if (dirtyError) {
      // safeUnbox turns a null Boolean into false. So true shows no_data_title and no_data_desc,
      // while false or null shows api_error_title and api_error_desc.
      nullError = ViewDataBinding.safeUnbox(_error);
      if (dirtyError) {
        if (nullError) {
          dirtyFlags |= 8L | 32L;
        } else {
          dirtyFlags |= 4L | 16L;
        }
      }
      stringDescriptionView = descriptionView.getResources().getString(nullError ? R.string.no_data_desc : R.string.api_error_desc);
      if (nullError) {
        stringTitleView = titleView.getResources().getString(R.string.no_data_title);
      } else {
        stringTitleView = titleView.getResources().getString(R.string.api_error_title);
      }
    }

    // Mask 3 matches bit 1 (setError) or bit 2 (invalidateAll). If neither is set, both text views
    // keep their current text.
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
      // Assigns 2 rather than ORing it. Mask 3 still matches, so the texts are recomputed from
      // whatever error holds at that moment.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  private CardErrorBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Argument order follows the ErrorBinding constructor. Null stands in for the scroll view, and
    // the root ConstraintLayout in slot 0 is kept separately below.
    super(bindingComponent, root, 0,
        (ConstraintLayout) bindings[6],
        (CardView) bindings[5],
        (HorizontalScrollView) bindings[4],
        (AppCompatButton) bindings[7],
        null,
        (ImageView) bindings[8],
        (ImageView) bindings[3],
        (TextView) bindings[2],
        (TextView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Clears the binding tags that mapBindings used to locate these views, which leaves their tags
    // free for other use.
    this.rootLayout.setTag(null);
    this.titleView.setTag(null);
    this.descriptionView.setTag(null);
    // Stores this binding on the root, so DataBindingUtil.getBinding(root) can return it later.
    setRootTag(root);
    invalidateAll();
  }
}
