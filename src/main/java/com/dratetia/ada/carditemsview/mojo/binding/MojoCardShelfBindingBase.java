/*
 * Abstract binding for the card shelf. It holds the header texts, the previous and next image
 * views, a ViewPager2 for the cards, a page indicator and a nested empty-card binding. Six
 * nullable states (autoScroll, showIndicator, loading, expanded, tintColor and title) are set
 * through abstract setters. Only loading and showIndicator have getters, and these return the
 * stored value, null included.
 */
package com.dratetia.ada.carditemsview.mojo.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dratetia.ada.carditemsview.scrollingpagerindicator.ScrollingPagerIndicator;

public abstract class MojoCardShelfBindingBase extends ViewDataBinding {
  @NonNull
  public final EmptyCardItemBindingBase emptyCardItem;

  @NonNull
  public final ScrollingPagerIndicator pagerIndicator;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final ViewPager2 cardPager;

  @Nullable
  protected Boolean autoScroll;

  @Nullable
  protected Boolean showIndicator;

  @Nullable
  protected Boolean loading;

  @Nullable
  protected Boolean expanded;

  /**
   * A nullable Integer, so no tint is told apart from any colour value, 0 included.
   */
  @Nullable
  protected Integer tintColor;

  @Nullable
  protected String title;

  protected MojoCardShelfBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      EmptyCardItemBindingBase emptyCardItem, ScrollingPagerIndicator pagerIndicator,
      ImageView previousButton, TextView headerTitle, TextView headerSubtitle, ImageView nextButton,
      ViewPager2 cardPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyCardItem = emptyCardItem;
    // Registers this binding as the container of the empty-card binding, so a rebind request from
    // the empty card is passed up to this binding.
    this.setContainedBinding(this.emptyCardItem);
    this.pagerIndicator = pagerIndicator;
    this.previousButton = previousButton;
    this.headerTitle = headerTitle;
    this.headerSubtitle = headerSubtitle;
    this.nextButton = nextButton;
    this.cardPager = cardPager;
  }

  @Nullable
  public Boolean getLoading() {
    return loading;
  }

  @Nullable
  public Boolean getShowIndicator() {
    return showIndicator;
  }

  public abstract void setAutoScroll(@Nullable Boolean autoScroll);

  public abstract void setShowIndicator(@Nullable Boolean showIndicator);

  public abstract void setExpanded(@Nullable Boolean expanded);

  public abstract void setTintColor(@Nullable Integer tintColor);

  public abstract void setTitle(@Nullable String title);

  public abstract void setLoading(@Nullable Boolean loading);
}
