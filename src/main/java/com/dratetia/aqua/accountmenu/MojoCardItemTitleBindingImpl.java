/*
 * Styles a card title item from two Boolean inputs. `setDarkMode` and `setCompact` store a value,
 * mark a dirty bit and request a rebind. `executeBindings` then recomputes only the groups whose
 * bits are set. Dark mode picks the title color and divider visibility, and paints the other text
 * and the icon tint with the light title color. Compact picks the subtitle text size and swaps
 * visibility between the title and the header group. A full invalidation marks both groups.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dratetia.ada.carditemsview.widget.CardItemStyler;
import com.dratetia.etext2he.R;

public class MojoCardItemTitleBindingImpl extends MojoCardItemTitleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Dirty bits: 4 for `darkMode`, 8 for `compact`, 16 for a full invalidation; masks 20 and 24
     * pair each input with bit 16.
     */
    private long mDirtyFlags;

    static {
        // No includes and no id-only views, so `mapBindings` finds all eight views through their
        // binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public MojoCardItemTitleBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }

    @Override
    public void setDarkMode(Boolean darkMode) {
        super.darkMode = darkMode;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setCompact(Boolean compact) {
        super.compact = compact;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long flags;
        synchronized (this) {
            flags = mDirtyFlags;
            // Bits are snapshotted and cleared under the lock so a setter call during binding is
            // kept for the next pass.
            mDirtyFlags = 0;
        }
        Boolean darkMode = this.darkMode;
        Boolean compact = this.compact;
        long darkModeFlags = flags & 20;
        int titleColor;
        int dividerVisibility;
        int iconColor;
        int subtitleColor;
        int descriptionColor;
        int footerColor;
        if (darkModeFlags != 0) {
            // `safeUnbox` turns a null `darkMode` into false, so an unset value styles the card as
            // light.
            boolean isDarkMode = ViewDataBinding.safeUnbox(darkMode);
            if (darkModeFlags != 0) {
                if (isDarkMode) {
                    flags = flags | 16384 | 1048576 | 4194304;
                } else {
                    flags = flags | 8192 | 524288 | 2097152;
                }
            }
            TextView textView = this.titleView;
            titleColor = isDarkMode ? ViewDataBinding.getColorFromResource(textView, R.color.mojo_text_color)
                    : ViewDataBinding.getColorFromResource(textView, R.color.mojo_card_light_title_text_color);
            // The divider is GONE (8) in dark mode and VISIBLE (0) in light mode.
            dividerVisibility = isDarkMode ? 8 : 0;
            if ((flags & 20) != 0) {
                flags = flags | 128 | 512 | 131072 | 8388608;
            }
            // These views use the light title color in both modes
            iconColor = ViewDataBinding.getColorFromResource(iconView, R.color.mojo_card_light_title_text_color);
            subtitleColor = ViewDataBinding.getColorFromResource(subtitleView, R.color.mojo_card_light_title_text_color);
            descriptionColor = ViewDataBinding.getColorFromResource(descriptionView, R.color.mojo_card_light_title_text_color);
            footerColor = ViewDataBinding.getColorFromResource(footerView, R.color.mojo_card_light_title_text_color);
        } else {
            // These zeros are never applied, because the view updates below run only when mask 20
            // is set.
            descriptionColor = 0;
            dividerVisibility = 0;
            footerColor = 0;
            titleColor = 0;
            iconColor = 0;
            subtitleColor = 0;
        }
        long compactFlags = flags & 24;
        float dimension;
        int titleVisibility;
        int headerVisibility;
        if (compactFlags != 0) {
            // A null `compact` unboxes to false, which gives the full layout.
            boolean isCompact = ViewDataBinding.safeUnbox(compact);
            if (compactFlags != 0) {
                if (isCompact) {
                    flags = flags | 64 | 4096 | 65536;
                } else {
                    flags = flags | 32 | 2048 | 32768;
                }
            }
            // Compact uses `non_mojo_header_text_size`, otherwise `mojo_header_text_size`;
            // `getDimension` returns pixels, which `setTextSize` then receives.
            dimension = subtitleView.getResources()
                    .getDimension(isCompact ? R.dimen.non_mojo_header_text_size : R.dimen.mojo_header_text_size);
            // Compact true hides the title (8) and shows the header group (0); false does the
            // reverse.
            titleVisibility = isCompact ? 8 : 0;
            headerVisibility = isCompact ? 0 : 8;
        } else {
            headerVisibility = 0;
            dimension = 0.0F;
            titleVisibility = 0;
        }
        if ((20 & flags) != 0) {
            // The icon tint goes through `CardItemStyler` rather than a direct `ImageView` call.
            CardItemStyler.setImageTint(iconView, iconColor);
            this.titleView.setTextColor(titleColor);
            subtitleView.setTextColor(subtitleColor);
            descriptionView.setTextColor(descriptionColor);
            this.dividerView.setVisibility(dividerVisibility);
            footerView.setTextColor(footerColor);
        }
        if ((flags & 24) != 0) {
            this.titleView.setVisibility(titleVisibility);
            // `TextViewBindingAdapter.setTextSize` applies the pixel size computed above to the
            // subtitle.
            TextViewBindingAdapter.setTextSize(subtitleView, dimension);
            headerGroup.setVisibility(headerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            // Only this binding's own bits are checked, since the layout has no included bindings.
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 16 alone hits both masks, so the next pass restyles colors and layout together.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    private MojoCardItemTitleBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 0 is the root `ConstraintLayout`; slots 1–7 are divider, subtitle, title, footer,
        // description, icon and header group, in that order.
        super(bindingComponent, view, 0, (ImageView) bindings[6], (ConstraintLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[2], (Group) bindings[7], (TextView) bindings[5], (View) bindings[1], (TextView) bindings[4]);
        // Everything starts dirty until `invalidateAll()` narrows it to bit 16 and schedules the
        // first bind.
        mDirtyFlags = -1;
        // Clears each binding tag once its view has been captured.
        iconView.setTag(null);
        rootLayout.setTag(null);
        titleView.setTag(null);
        subtitleView.setTag(null);
        headerGroup.setTag(null);
        descriptionView.setTag(null);
        dividerView.setTag(null);
        footerView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
