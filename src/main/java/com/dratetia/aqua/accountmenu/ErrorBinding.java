/*
 * Base for the error layouts. It holds a bindable error flag plus the scroll view, title and
 * description views, and subclasses fill those views with messages chosen by the flag. The
 * constructor keeps only these three of the views it receives. It passes the rest on to no field.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ErrorBinding extends ViewDataBinding {

  // variables
  @Bindable
  protected Boolean error;
  // views
  @NonNull
  public final ScrollView scrollView;
  @NonNull
  public final TextView titleView;
  @NonNull
  public final TextView descriptionView;

  protected ErrorBinding(
      Object _bindingComponent,
      View _root,
      int _localFieldCount,
      ConstraintLayout bookCardLayout,
      CardView bookCardView,
      HorizontalScrollView cardParent,
      AppCompatButton contactSupportButton,
      ScrollView scrollView,
      ImageView imageView,
      ImageView imageView2,
      TextView titleView,
      TextView descriptionView
  ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
  }

  /**
   * Subclasses store the value, mark it dirty and request a rebind, so the views change on the
   * next binding pass, not at once.
   */
  public abstract void setError(@Nullable Boolean error);
}
