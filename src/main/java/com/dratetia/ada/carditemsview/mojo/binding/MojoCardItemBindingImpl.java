/*
 * Binds a card item. Each setter stores its value, sets its bit and requests a rebind.
 * executeBindings copies and clears the flags, then unboxes each Boolean, with null read as false.
 * It ORs branch-result bits into its local copy, and later blocks test those bits to decide which
 * colours to load. selected drives the card background, radio backgrounds and text colours, and
 * swaps the thumbnail and cover. darkMode drives the overlay and status visibility and the colours
 * of unselected text. showButtons styles both action buttons.
 */
package com.dratetia.ada.carditemsview.mojo.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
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
import androidx.databinding.DataBindingComponent;

import com.dratetia.ada.carditemsview.dotsloader.LazyLoader;
import com.dratetia.ada.carditemsview.mojo.BR;
import com.dratetia.ada.carditemsview.mojo.R;
import com.dratetia.ada.carditemsview.widget.CardItemStyler;

/**
 * Binding for a card item. The bits used are darkMode 0x1, selected 0x2, showButtons 0x8, and full
 * rebind 0x10. Higher bits are set only inside executeBindings() to track branch results within one pass.
 */
public class MojoCardItemBindingImpl extends MojoCardItemBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots 12 to 18 hold views that have ids but no bound values; slots 0 to 11 hold the bound
    // views, and the constructor's casts must use the same indexes.
    sViewsWithIds.put(R.id.book_card_layout, 12);
    sViewsWithIds.put(R.id.bookShelfOverlay, 13);
    sViewsWithIds.put(R.id.book_thumbnail, 14);
    sViewsWithIds.put(R.id.bookCover, 15);
    sViewsWithIds.put(R.id.card_size_helper, 16);
    sViewsWithIds.put(R.id.ivDownloading, 17);
    sViewsWithIds.put(R.id.bookActionGroup, 18);
  }

  private long dirtyFlags = -1L;

  public MojoCardItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 is the slot count, indexes 0 to 18.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private MojoCardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots used: 0 card, 1 cover, 2 overlay, 3 title, 4 description, 5 status, 6 secondary
    // button, 7 thumbnail, 8 primary button, 9 second radio, 10 first radio, 11 third radio.
    super(bindingComponent, root, 0, (View) bindings[2], (RadioGroup) bindings[18], (ConstraintLayout) bindings[12], (ImageView) bindings[15], (ImageView) bindings[13], (CardView) bindings[14], (View) bindings[16], (Button) bindings[8], (Button) bindings[6], (ImageView) bindings[7], (LazyLoader) bindings[17], (ImageView) bindings[1], (RadioButton) bindings[10], (CardView) bindings[0], (RadioButton) bindings[9], (RadioButton) bindings[11], (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[5]);
    this.overlayView.setTag(null);
    this.primaryButton.setTag(null);
    this.secondaryButton.setTag(null);
    this.thumbnailView.setTag(null);
    this.coverView.setTag(null);
    this.firstRadioButton.setTag(null);
    this.cardView.setTag(null);
    this.secondRadioButton.setTag(null);
    this.thirdRadioButton.setTag(null);
    this.descriptionText.setTag(null);
    this.titleText.setTag(null);
    this.statusText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void setShowButtons(@Nullable Boolean value) {
    this.showButtons = value;
    synchronized(this) {
      dirtyFlags |= 0x8;
    }
    notifyPropertyChanged(BR.showButtons);
    super.requestRebind();
  }

  @SuppressWarnings("RedundantCast")
  @Override
  public void setDarkMode(@Nullable Boolean value) {
    this.darkMode = value;
    synchronized(this) {
      dirtyFlags |= 0x1;
    }
    notifyPropertyChanged(BR.inactive);
    super.requestRebind();
  }

  @Override
  public void setSelected(@Nullable Boolean value) {
    this.selected = value;
    synchronized(this) {
      dirtyFlags |= 0x2;
    }
    notifyPropertyChanged(BR.darkMode);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock; the local copy then gains branch bits for
    // this pass only.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Boolean darkMode = this.darkMode;
    Boolean selected = this.selected;
    Boolean showButtons = this.showButtons;

    int overlayViewVisible = 0;
    int coverViewVisible = 0;
    int thumbnailViewVisible = 0;
    boolean selectedJavaLangObjectNull = false;
    boolean showButtonsJavaLangObjectNull = false;
    Drawable thirdRadioButtonJavaLangObjectNullableSelectedDm = null;
    Drawable secondRadioButtonJavaLangObjectNullableSelectedDm = null;
    Drawable firstRadioButtonJavaLangObjectNullableSelectedDm = null;
    int cardViewAndroidColorWhiteAndroidColorBlack = 0;
    int descriptionTextInactiveColor = 0;
    int titleTextInactiveColor = 0;
    int descriptionTextColor = 0;
    int titleTextColor = 0;

    if ((dirtyFlags & 0x11L) != 0) {
      boolean darkModeJavaLangObjectNullable = ViewDataBinding.safeUnbox(darkMode);
      if ((dirtyFlags & 0x800000L) != 0) {
        if(darkModeJavaLangObjectNullable) {
                    dirtyFlags |= 0x40L;
        } else {
                    dirtyFlags |= 0x20L;
        }
      }
      if((dirtyFlags & 0x11L) != 0) {
        if(darkModeJavaLangObjectNullable) {
                    dirtyFlags |= 0x400L;
        } else {
                    dirtyFlags |= 0x200L;
        }
      }
      if((dirtyFlags & 0x2000L) != 0) {
        if(darkModeJavaLangObjectNullable) {
                    dirtyFlags |= 0x1000L;
        } else {
                    dirtyFlags |= 0x800L;
        }
      }
      // read darkMode ? VISIBLE : GONE
      overlayViewVisible = darkModeJavaLangObjectNullable ? 0 : 8;
    }
    // 0x13 also matches on a darkMode change because selected decides whether the
    // darkMode-dependent inactive colours are used.
    if ((dirtyFlags & 0x13L) != 0) {
      selectedJavaLangObjectNull = ViewDataBinding.safeUnbox(selected);
      if ((dirtyFlags & 0x12L) != 0) {
        if(selectedJavaLangObjectNull) {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x4000000L;
        } else {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x2000000L;
        }
      }
      // When the card is not selected, 0x2000 and 0x800000 are set; these later let the block
      // guarded by 0x802000 load the inactive title and description colours. Example: full rebind
      // with selected false sets both bits, both inactive colours are read, and the text colours
      // below use them.
      if((dirtyFlags & 0x13L) != 0) {
        if(selectedJavaLangObjectNull) {
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x1000000L;
        } else {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x800000L;
        }
      }
      // Drawables, card colour and visibilities are recomputed only for a selected change or a
      // full rebind, not for darkMode alone.
      if ((dirtyFlags & 0x12L) != 0) {
        // read selected ? btn_dark_selector : btn_light_selector
        thirdRadioButtonJavaLangObjectNullableSelectedDm = ViewDataBinding.getDrawableFromResource(thirdRadioButton, selectedJavaLangObjectNull ? R.drawable.btn_dark_selector : R.drawable.btn_light_selector);
        secondRadioButtonJavaLangObjectNullableSelectedDm = ViewDataBinding.getDrawableFromResource(secondRadioButton, selectedJavaLangObjectNull ? R.drawable.btn_dark_selector : R.drawable.btn_light_selector);
        // read selected ? mojo_card_dark_bg : mojo_card_light_bg
        cardViewAndroidColorWhiteAndroidColorBlack = selectedJavaLangObjectNull ? ViewDataBinding.getColorFromResource(cardView, R.color.mojo_card_dark_bg) : ViewDataBinding.getColorFromResource(cardView, R.color.mojo_card_light_bg);
        firstRadioButtonJavaLangObjectNullableSelectedDm = ViewDataBinding.getDrawableFromResource(firstRadioButton, selectedJavaLangObjectNull ? R.drawable.btn_dark_selector : R.drawable.btn_light_selector);
        // read selected ? GONE : VISIBLE
        thumbnailViewVisible = selectedJavaLangObjectNull ? 8 : 0;
        // read selected ? VISIBLE : GONE
        coverViewVisible = selectedJavaLangObjectNull ? 0 : 8;
      }
    }
    // 0x18 is the showButtons bit or the full-rebind bit.
    if ((dirtyFlags & 0x18L) != 0) {
      showButtonsJavaLangObjectNull = ViewDataBinding.safeUnbox(showButtons);
    }
    if ((dirtyFlags & 0x802000L) != 0) {
      // darkMode is unboxed again because the earlier value is local to its block, which does not
      // run when only selected changed.
      boolean darkModeJavaLangObjectNullable = ViewDataBinding.safeUnbox(darkMode);
      if ((dirtyFlags & 0x800000L) != 0) {
        if(darkModeJavaLangObjectNullable) {
                    dirtyFlags |= 0x40L;
        } else {
                    dirtyFlags |= 0x20L;
        }
      }
      if((dirtyFlags & 0x11L) != 0) {
        if(darkModeJavaLangObjectNullable) {
                    dirtyFlags |= 0x400L;
        } else {
                    dirtyFlags |= 0x200L;
        }
      }
      if((dirtyFlags & 0x2000L) != 0) {
        if(darkModeJavaLangObjectNullable) {
                    dirtyFlags |= 0x1000L;
        } else {
                    dirtyFlags |= 0x800L;
        }
      }
      // read darkMode ? mojo_card_inactive_text_color : mojo_card_light_title_text_color
      if ((dirtyFlags & 0x800000L) != 0) {
        // In dark mode both texts get the inactive colour; otherwise they get the light title
        // colour.
        descriptionTextInactiveColor = ViewDataBinding.getColorFromResource(descriptionText, darkModeJavaLangObjectNullable ? R.color.mojo_card_inactive_text_color : R.color.mojo_card_light_title_text_color);
      }
      if ((dirtyFlags & 0x2000L) != 0) {
        titleTextInactiveColor = ViewDataBinding.getColorFromResource(titleText, darkModeJavaLangObjectNullable ? R.color.mojo_card_inactive_text_color : R.color.mojo_card_light_title_text_color);
      }
    }
    if ((dirtyFlags & 0x13L) != 0) {
      // A selected card always uses the dark title and description colours; only an unselected
      // card uses the darkMode-based colours. When selected is true the inactive colours are never
      // loaded and stay 0, but they are not used.
      titleTextColor = selectedJavaLangObjectNull ? ViewDataBinding.getColorFromResource(titleText, R.color.mojo_card_dark_title_text_color) : titleTextInactiveColor;
      descriptionTextColor = selectedJavaLangObjectNull ? ViewDataBinding.getColorFromResource(descriptionText, R.color.mojo_card_dark_desc_text_color) : descriptionTextInactiveColor;
    }
    if ((dirtyFlags & 0x11L) != 0) {
      this.overlayView.setVisibility(overlayViewVisible);
      // The status text shares the overlay's visibility.
      this.statusText.setVisibility(overlayViewVisible);
    }
    if ((dirtyFlags & 0x18L) != 0) {
      // Both buttons receive the same unboxed showButtons value, so null behaves as false.
      CardItemStyler.stateSelector(this.primaryButton, showButtonsJavaLangObjectNull);
      CardItemStyler.stateSelector(this.secondaryButton, showButtonsJavaLangObjectNull);
    }
    if ((dirtyFlags & 0x12L) != 0) {
      this.thumbnailView.setVisibility(thumbnailViewVisible);
      this.coverView.setVisibility(coverViewVisible);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.firstRadioButton, firstRadioButtonJavaLangObjectNullableSelectedDm);
      // Each radio button gets its background and its text colour from the same selected flag.
      CardItemStyler.textColor(this.firstRadioButton, selectedJavaLangObjectNull);
      this.cardView.setCardBackgroundColor(cardViewAndroidColorWhiteAndroidColorBlack);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.secondRadioButton, secondRadioButtonJavaLangObjectNullableSelectedDm);
      CardItemStyler.textColor(this.secondRadioButton, selectedJavaLangObjectNull);
      androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.thirdRadioButton, thirdRadioButtonJavaLangObjectNullableSelectedDm);
      CardItemStyler.textColor(this.thirdRadioButton, selectedJavaLangObjectNull);
    }
    if ((dirtyFlags & 0x13L) != 0) {
      // Applied on a darkMode change too, since an unselected card's colours depend on darkMode.
      this.descriptionText.setTextColor(descriptionTextColor);
      this.titleText.setTextColor(titleTextColor);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x10 matches the masks 0x11, 0x12, 0x13 and 0x18; the 0x802000 block is reached through
      // the branch bits set earlier in the same pass.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }
}
