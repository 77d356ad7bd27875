/*
 * Abstract binding for the empty card. It exposes the description and title text views and holds
 * nullable cancelledSubscription and darkMode values, which subclass setters store before a
 * rebind.
 */
package com.dratetia.ada.carditemsview.mojo.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class EmptyCardItemBindingBase extends ViewDataBinding {
  @Nullable
  protected Boolean cancelledSubscription;

  @Nullable
  protected Boolean darkMode;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  /**
   * The card layout and support button are accepted but not stored.
   */
  protected EmptyCardItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bookCardLayout, AppCompatButton contactSupportBtn,
      TextView descriptionText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

  public abstract void setCancelledSubscription(@Nullable Boolean cancelledSubscription);

  public abstract void setDarkMode(@Nullable Boolean darkMode);
}
