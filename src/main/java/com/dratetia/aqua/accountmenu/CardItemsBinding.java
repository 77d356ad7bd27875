/*
 * Binding base for a card list layout. It exposes the card items view and an included
 * network-state binding, and holds the NetworkState2 view model that a subclass pushes into both.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dratetia.ada.carditemsview.widget.AdaCardItemsView;
import com.dratetia.aqua.network.NetworkState2;

public abstract class CardItemsBinding extends ViewDataBinding {

  // variables
  @Nullable
  protected NetworkState2 viewModel;
  // views
  @NonNull
  public final AdaCardItemsView cardItemsView;
  @NonNull
  public final NetworkStateBinding networkStateBinding;

  /**
   * The progress bar argument is not stored. The included binding is registered as contained, so
   * it shares this binding's lifecycle owner.
   */
  protected CardItemsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdaCardItemsView cardItemsView, ProgressBar progressBar, NetworkStateBinding networkStateBinding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardItemsView = cardItemsView;
    this.networkStateBinding = networkStateBinding;
    // submodules
    setContainedBinding(this.networkStateBinding);
  }

    public abstract void setViewModel(@NonNull NetworkState2 viewModel);
}
