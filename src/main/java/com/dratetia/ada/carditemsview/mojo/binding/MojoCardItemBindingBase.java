/*
 * Abstract binding for a card item. It exposes twelve views as public final fields and holds three
 * nullable Boolean states: darkMode, selected and showButtons. Abstract setters let a subclass
 * store those states and schedule a rebind. Getters return showButtons and selected as stored,
 * null included; darkMode has no getter.
 */
package com.dratetia.ada.carditemsview.mojo.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dratetia.ada.carditemsview.dotsloader.LazyLoader;

public abstract class MojoCardItemBindingBase extends ViewDataBinding {
  @NonNull
  public final View overlayView;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final ImageView thumbnailView;

  @NonNull
  public final ImageView coverView;

  @NonNull
  public final RadioButton firstRadioButton;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RadioButton secondRadioButton;

  @NonNull
  public final RadioButton thirdRadioButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView statusText;

  /**
   * Null means never set; the subclass unboxes it to false when binding.
   */
  @Nullable
  protected Boolean darkMode;

  @Nullable
  protected Boolean selected;

  @Nullable
  protected Boolean showButtons;

  /**
   * Nineteen views are passed in. Seven of them are accepted but not stored: the action group,
   * card layout, book cover, shelf overlay, thumbnail card, size helper and downloading loader.
   */
  protected MojoCardItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      View overlayView, RadioGroup bookActionGroup, ConstraintLayout bookCardLayout,
      ImageView bookCover, ImageView bookShelfOverlay, CardView bookThumbnail, View cardSizeHelper,
      Button primaryButton, Button secondaryButton, ImageView thumbnailView,
      LazyLoader ivDownloading, ImageView coverView, RadioButton firstRadioButton,
      CardView cardView, RadioButton secondRadioButton, RadioButton thirdRadioButton,
      TextView descriptionText, TextView titleText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.overlayView = overlayView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.thumbnailView = thumbnailView;
    this.coverView = coverView;
    this.firstRadioButton = firstRadioButton;
    this.cardView = cardView;
    this.secondRadioButton = secondRadioButton;
    this.thirdRadioButton = thirdRadioButton;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
    this.statusText = statusText;
  }

  @Nullable
  public Boolean getShowButtons() {
    return showButtons;
  }

  @Nullable
  public Boolean getSelected() {
    return selected;
  }

  public abstract void setDarkMode(@Nullable Boolean darkMode);

  public abstract void setSelected(@Nullable Boolean selected);

  public abstract void setShowButtons(@Nullable Boolean showButtons);
}
