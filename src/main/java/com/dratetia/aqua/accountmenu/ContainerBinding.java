/*
 * Binding base for a layout with a bottom view and player and view containers. It passes only the
 * component, root and field count on to ViewDataBinding and keeps no view fields.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {

  protected ContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomView, FrameLayout playerContainer, FrameLayout viewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
