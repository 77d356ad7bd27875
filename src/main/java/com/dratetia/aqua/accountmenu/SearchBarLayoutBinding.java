/*
 * Restyles the search bar according to the searching flag. When searching is true, the background
 * is new_indigo and both icons and the text use mojo_text_color. When it is false or null, the
 * background is tinted_white and the foreground uses new_indigo. setSearching sets dirty bit 1 and
 * invalidateAll sets bit 2. executeBindings clears the bits under the lock, resolves four colors
 * when either bit is set and applies them in one block. The constructor calls invalidateAll, so
 * the first pass styles the bar even if setSearching is never called.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.dratetia.ada.carditemsview.widget.CardItemStyler;
import com.dratetia.etext2he.R;

public class SearchBarLayoutBinding extends SearchBarBinding {

  // Includes
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * The LinearLayout root, text, clear icon and search icon fill slots 0 to 3 from binding tags.
   * The ids listed here fill slots 4 to 7, which the private constructor casts in that order.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.linearLayout, 4);
    sViewsWithIds.put(R.id.fl_search_bar, 5);
    sViewsWithIds.put(R.id.search_bar_edit_text, 6);
    sViewsWithIds.put(R.id.iv_search_clear, 7);
  }

  @NonNull
  private final LinearLayout searchLayout;
  // State
  private long mDirtyFlags = -1L;

  public SearchBarLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the bindings array length, covering slots 0 to 7.
    this(bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  @Override
  public void setSearching(Boolean searching) {
    this.searching = searching;
    synchronized (this) {
      // Bit 1 marks the searching value as changed. OR keeps a pending invalidateAll bit.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    Boolean _searching;
    boolean safeSearching;
    int clearIconColorAndroidXResourcesColorColor;
    int searchIconColorAndroidXResourcesColorColor;
    int searchTextColorAndroidXResourcesColorColor;
    int searchLayoutAndroidXResourcesColorColor;
    // Reads and zeroes the bits in one locked step, so a setSearching call made during the pass
    // sets a bit that survives for the next one.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    _searching = searching;
    safeSearching = false;
    clearIconColorAndroidXResourcesColorColor = 0;
    searchIconColorAndroidXResourcesColorColor = 0;
    searchTextColorAndroidXResourcesColorColor = 0;
    searchLayoutAndroidXResourcesColorColor = 0;
    boolean dirtySearching = (dirtyFlags & 3L) != 0L;
    if (dirtySearching) {
      // A null flag unboxes to false and gets the not-searching colors.
      safeSearching = ViewDataBinding.safeUnbox(_searching);
      if (dirtySearching) {
        if (safeSearching) {
          dirtyFlags |= 8L | 32L | 128L | 512L;
        } else {
          dirtyFlags |= 4L | 16L | 64L | 256L;
        }
      }
      // Each color is resolved against the view named in its getColorFromResource call, and that
      // is also the view it is applied to, whatever the local's name says. For example, this value
      // becomes searchText's text color: mojo_text_color while searching, new_indigo otherwise.
      clearIconColorAndroidXResourcesColorColor = safeSearching
          ? ViewDataBinding.getColorFromResource(this.searchText, R.color.mojo_text_color)
          : ViewDataBinding.getColorFromResource(this.searchText, R.color.new_indigo);
      searchIconColorAndroidXResourcesColorColor = safeSearching
          ? ViewDataBinding.getColorFromResource(this.clearIcon, R.color.mojo_text_color)
          : ViewDataBinding.getColorFromResource(this.clearIcon, R.color.new_indigo);
      searchTextColorAndroidXResourcesColorColor = safeSearching
          ? ViewDataBinding.getColorFromResource(this.searchIcon, R.color.mojo_text_color)
          : ViewDataBinding.getColorFromResource(this.searchIcon, R.color.new_indigo);
      // The background runs opposite to the foreground. It is new_indigo while searching, when the
      // foreground is mojo_text_color, and tinted_white otherwise, when the foreground is
      // new_indigo.
      searchLayoutAndroidXResourcesColorColor = safeSearching
          ? ViewDataBinding.getColorFromResource(this.searchLayout, R.color.new_indigo)
          : ViewDataBinding.getColorFromResource(this.searchLayout, R.color.tinted_white);
    }

    // Mask 3 means setSearching or invalidateAll ran. Without either, the view colors are left
    // untouched.
    if ((dirtyFlags & 3L) != 0L) {
      ViewBindingAdapter.setBackground(this.searchLayout,
          Converters.convertColorToDrawable(searchLayoutAndroidXResourcesColorColor));
      CardItemStyler.setImageTint(this.searchIcon, searchTextColorAndroidXResourcesColorColor);
      CardItemStyler.setImageTint(this.clearIcon, searchIconColorAndroidXResourcesColorColor);
      this.searchText.setTextColor(clearIconColorAndroidXResourcesColorColor);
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
      // Assigns bit 2 instead of ORing it. Mask 3 still matches, so every color is recomputed from
      // the current flag.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  private SearchBarLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Slots 5, 7, 4 and 6 are the id-mapped views the base does not keep. Slots 3, 2 and 1 become
    // searchIcon, clearIcon and searchText.
    super(bindingComponent, root, 0,
        (FrameLayout) bindings[5],
        (ImageView) bindings[7],
        (ConstraintLayout) bindings[4],
        (ImageView) bindings[3],
        (EditText) bindings[6],
        (ImageView) bindings[2],
        (TextView) bindings[1]);
    this.searchLayout = (LinearLayout) bindings[0];
    // Clears the binding tags mapBindings used to find these views, before the root tag is set and
    // the first rebind is queued.
    this.searchLayout.setTag(null);
    this.searchIcon.setTag(null);
    this.clearIcon.setTag(null);
    this.searchText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
}
