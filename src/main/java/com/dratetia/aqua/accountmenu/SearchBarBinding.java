/*
 * Binding base for the search bar layout. It holds a bindable searching flag and exposes the
 * search icon, the clear icon and the search text view, which subclasses restyle when setSearching
 * is called. The constructor keeps three of the seven views it receives.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class SearchBarBinding extends ViewDataBinding {

  // variables
  @Bindable
  protected Boolean searching;
  // views
  @NonNull
  public final ImageView searchIcon;
  @NonNull
  public final ImageView clearIcon;
  @NonNull
  public final TextView searchText;

  protected SearchBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flSearchBar, ImageView ivSearchClear, ConstraintLayout linearLayout,
      ImageView searchIcon, EditText searchBarEditText, ImageView clearIcon, TextView searchText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchIcon = searchIcon;
    this.clearIcon = clearIcon;
    this.searchText = searchText;
  }

  /**
   * Implementations store the flag, mark it dirty and request a rebind, so colors change on the
   * next binding pass.
   */
  public abstract void setSearching(@Nullable Boolean searching);

}
