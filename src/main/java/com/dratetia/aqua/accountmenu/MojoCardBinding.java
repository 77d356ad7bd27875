/*
 * Binding base for a layout with a bookshelf card item view and title and description text. The
 * constructor passes only the component, root and field count to ViewDataBinding and keeps no view
 * fields.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dratetia.ada.carditemsview.widget.MojoCardItemView;

public abstract class MojoCardBinding extends ViewDataBinding {

  protected MojoCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MojoCardItemView bookshelfView, TextView homeDesc, TextView homeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
