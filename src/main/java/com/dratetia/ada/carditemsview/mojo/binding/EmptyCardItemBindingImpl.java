/*
 * Binds the empty card. Each setter stores its value, sets its own bit in dirtyFlags under the
 * object lock, notifies listeners and requests a rebind. executeBindings takes the bits and then
 * updates only the views those bits cover. darkMode (bit 0x1) picks the card background and text
 * colours. cancelledSubscription (bit 0x4) picks the title and description strings. invalidateAll
 * sets 0x10, which every mask in executeBindings includes, so a full pass refreshes all views.
 */
package com.dratetia.ada.carditemsview.mojo.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.dratetia.ada.carditemsview.mojo.BR;
import com.dratetia.ada.carditemsview.mojo.R;

public class EmptyCardItemBindingImpl extends EmptyCardItemBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These values are slots in the bindings array filled by mapBindings() and must match the casts in the
    // private constructor: 3 is the layout, 4 is the button.
    sViewsWithIds.put(R.id.book_card_layout, 3);
    sViewsWithIds.put(R.id.contactSupportBtn, 4);
  }

  /**
   * The card is binding slot 0, the root, and the base class does not expose it, so it is kept
   * here.
   */
  @NonNull
  private final CardView cardView;

  /**
   * Starting at -1 marks every bit dirty until the first invalidateAll() resets it.
   */
  private long dirtyFlags = -1L;

  public EmptyCardItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // A value of 5 is the number of slots, indexes 0 to 4, that mapBindings() fills.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private EmptyCardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot layout: 0 card root, 1 title, 2 description, 3 card layout, 4 support button.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[3], (AppCompatButton) bindings[4], (TextView) bindings[2], (TextView) bindings[1]);
    this.cardView = (CardView) bindings[0];
    // Bound views have their tags cleared before setRootTag ties the root view to this binding.
    this.cardView.setTag(null);
    this.descriptionText.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with the full-rebind bit and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void setCancelledSubscription(@Nullable Boolean value) {
    // Only the flag update is locked; the field itself is written before the lock is taken.
    this.cancelledSubscription = value;
    synchronized(this) {
      dirtyFlags |= 0x4;
    }
    notifyPropertyChanged(BR.cancelledSubscription);
    super.requestRebind();
  }

  @SuppressWarnings("RedundantCast")
  @Override
  public void setDarkMode(@Nullable Boolean value) {
    this.darkMode = value;
    synchronized(this) {
      dirtyFlags |= 0x1;
    }
    notifyPropertyChanged(BR.darkMode);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and clearing under one lock means a setter called during the pass sets its bit for
    // the next pass instead of having it erased.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Boolean darkMode = this.darkMode;
    String titleTextCancelledSubscriptionTitleCancelledSubscriptionYourListIsEmpty = null;
    String descriptionTextJavaLangObjectNullableCancelledSubscriptionSubscribeToMojoHint = null;
    int titleTextMojoCardDarkTitleTextColorMojoCardLightTitleTextColor = 0;
    int descriptionTextMojoCardDarkTitleTextColorMojoCardLightTitleTextColor = 0;
    int cardViewAndroidColorWhiteAndroidColorBlack = 0;
    boolean cancelledSubscriptionJavaLangObjectNullable = false;
    boolean darkModeJavaLangObjectNullable = false;
    Boolean cancelledSubscription = this.cancelledSubscription;

    // 0x11 is the darkMode bit or the full-rebind bit. ViewDataBinding.safeUnbox maps a null Boolean to
    // false, so a null mode uses the light colours.
    if ((dirtyFlags & 0x11L) != 0) {
      darkModeJavaLangObjectNullable = ViewDataBinding.safeUnbox(darkMode);
    }
    // 0x14 is the cancelledSubscription bit or the full-rebind bit; a null value unboxes to false,
    // so it shows the your_list_is_empty and subscribe_to_mojo_hint strings.
    if ((dirtyFlags & 0x14L) != 0) {
      cancelledSubscriptionJavaLangObjectNullable = ViewDataBinding.safeUnbox(cancelledSubscription);
    }
    if ((dirtyFlags & 0x11L) != 0) {
      // read darkMode ? mojo_card_dark_bg : mojo_card_light_bg
      cardViewAndroidColorWhiteAndroidColorBlack = darkModeJavaLangObjectNullable ? ViewDataBinding.getColorFromResource(cardView, R.color.mojo_card_dark_bg) : ViewDataBinding.getColorFromResource(cardView, R.color.mojo_card_light_bg);
      // read darkMode ? mojo_card_dark_title_text_color : mojo_card_light_title_text_color
      titleTextMojoCardDarkTitleTextColorMojoCardLightTitleTextColor = darkModeJavaLangObjectNullable ? ViewDataBinding.getColorFromResource(titleText, R.color.mojo_card_dark_title_text_color) : ViewDataBinding.getColorFromResource(titleText, R.color.mojo_card_light_title_text_color);
      // The description uses the same title colour resources as the title.
      descriptionTextMojoCardDarkTitleTextColorMojoCardLightTitleTextColor = darkModeJavaLangObjectNullable ? ViewDataBinding.getColorFromResource(descriptionText, R.color.mojo_card_dark_title_text_color) : ViewDataBinding.getColorFromResource(descriptionText, R.color.mojo_card_light_title_text_color);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      // read cancelledSubscription ? cancelled_subscription_desc : subscribe_to_mojo_hint
      descriptionTextJavaLangObjectNullableCancelledSubscriptionSubscribeToMojoHint = cancelledSubscriptionJavaLangObjectNullable ? descriptionText.getResources().getString(R.string.cancelled_subscription_desc) : descriptionText.getResources().getString(R.string.subscribe_to_mojo_hint);
      // read cancelledSubscription ? cancelled_subscription_title : your_list_is_empty
      titleTextCancelledSubscriptionTitleCancelledSubscriptionYourListIsEmpty = cancelledSubscriptionJavaLangObjectNullable ? titleText.getResources().getString(R.string.cancelled_subscription_title) : titleText.getResources().getString(R.string.your_list_is_empty);
    }
    // Views are touched only after every value is computed, and each group is guarded by the same
    // mask that computed its values.
    if ((dirtyFlags & 0x11L) != 0) {
      this.cardView.setCardBackgroundColor(cardViewAndroidColorWhiteAndroidColorBlack);
      this.descriptionText.setTextColor(descriptionTextMojoCardDarkTitleTextColorMojoCardLightTitleTextColor);
      this.titleText.setTextColor(titleTextMojoCardDarkTitleTextColorMojoCardLightTitleTextColor);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionText, descriptionTextJavaLangObjectNullableCancelledSubscriptionSubscribeToMojoHint);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, titleTextCancelledSubscriptionTitleCancelledSubscriptionYourListIsEmpty);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts, including the initial -1 before the constructor's invalidateAll.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, so earlier pending bits are replaced by the one bit that every
      // mask matches.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }
}
