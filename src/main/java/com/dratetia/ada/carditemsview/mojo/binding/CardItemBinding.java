/*
 * Binds six nullable inputs to a card shelf layout that has a header, a pager with a scrolling
 * indicator and an included empty-card layout, but no arrow views. Every setter records a dirty
 * bit under the object lock, notifies observers and schedules a rebind. executeBindings consumes
 * those bits and updates only the affected views. Expanded and tintColor choose between empty card
 * and pager and set the indicator's visibility, while autoScroll and loading control the header
 * colors and title visibility. The included empty-card binding shares this binding's invalidation,
 * pending check and execution.
 */
package com.dratetia.ada.carditemsview.mojo.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dratetia.ada.carditemsview.mojo.R;

/**
 * Reuses MojoCardShelfBindingBase's fields and view references, and leaves both arrow references
 * null.
 */
public class CardItemBinding extends MojoCardShelfBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: slot 0 is the root, slots 1 to 4 are the tagged views, and slot 5 is the
        // included empty_card_item layout. No view is located by id, so sViewsWithIds stays null.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"empty_card_item"},
            new int[] {5},
            new int[] {com.dratetia.ada.carditemsview.mojo.R.layout.empty_card_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ConstraintLayout mRootView;

    public CardItemBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills the six-slot array once, and the private constructor reads it by
        // index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CardItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two null arguments occupy the arrow positions, so code using this binding must
        // expect no arrow views. Each cast must match its slot index.
        super(bindingComponent, root, 1
            , (EmptyCardItemBindingBase) bindings[5]
            , (com.dratetia.ada.carditemsview.scrollingpagerindicator.ScrollingPagerIndicator) bindings[4]
            , null
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , null
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            );
        // The mapped views' tags are cleared after mapping has used them.
        this.pagerIndicator.setTag(null);
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.headerTitle.setTag(null);
        this.headerSubtitle.setTag(null);
        this.cardPager.setTag(null);
        setRootTag(root);
        // Schedules the first bind with every branch enabled.
        invalidateAll();
    }

    // dirty flags: 0x2 loading, 0x4 autoScroll, 0x8 showIndicator, 0x10 title, 0x20 expanded, 0x40 tintColor, 0x80 everything
    private long mDirtyFlags = -1L;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        emptyCardItem.invalidateAll();
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emptyCardItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public void setAutoScroll(@Nullable Boolean AutoScroll) {
        this.loading = AutoScroll;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.dratetia.ada.carditemsview.mojo.BR.autoScroll);
        super.requestRebind();
    }
    @Override
    public void setShowIndicator(@Nullable Boolean ShowIndicator) {
        this.expanded = ShowIndicator;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(com.dratetia.ada.carditemsview.mojo.BR.showIndicator);
        super.requestRebind();
    }
    @Override
    public void setLoading(@Nullable Boolean Loading) {
        this.showIndicator = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.dratetia.ada.carditemsview.mojo.BR.loading);
        super.requestRebind();
    }
    @Override
    public void setExpanded(@Nullable Boolean Expanded) {
        this.autoScroll = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.dratetia.ada.carditemsview.mojo.BR.expanded);
        super.requestRebind();
    }
    @Override
    public void setTintColor(@Nullable Integer TintColor) {
        this.tintColor = TintColor;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(com.dratetia.ada.carditemsview.mojo.BR.tintColor);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(com.dratetia.ada.carditemsview.mojo.BR.title);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags to zero under the lock keeps bits set by concurrent setters for the
        // following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep this pass consistent even if setters change the fields meanwhile.
        java.lang.Boolean loading = this.loading;
        java.lang.Boolean autoScroll = this.autoScroll;
        java.lang.Boolean showIndicator = this.showIndicator;
        java.lang.String title = this.title;
        java.lang.Boolean expanded = this.expanded;
        java.lang.Integer tintColor = this.tintColor;

        boolean autoScrollGetValue = false;
        int androidViewViewGONEAutoScrollBooleanViewVISIBLELoadingBooleanViewGONELoadingBooleanViewVISIBLE = 0;
        int headerSubtitleAndroidColorAutoScrollBooleanTextColorHeaderSubtitleAndroidColorCardLightTitleTextColor = 0;
        boolean expandedGetValue = false;
        boolean loadingGetValue = false;
        int tintColorGetValue = 0;
        boolean tintColorZero = false;
        boolean tintColorGreaterThanOne = false;
        boolean expandedGetValueBooleanTrueTintColorZero = false;
        int androidViewViewGONETintColorZeroIntegerZeroIntegerZeroIntegerViewVISIBLEHasMulti = 0;
        int androidViewViewGONEExpandedBooleanViewVISIBLEExpandedBooleanViewGONETintColorIntegerGreaterThanZero = 0;
        int androidViewViewGONEExpandedBooleanViewGONETintColorIntegerGreaterThanZero = 0;
        int headerTitleAndroidColorAutoScrollBooleanTextColorHeaderTitleAndroidColorCardLightTitleTextColor = 0;
        int headerTitleAndroidViewAutoScrollBooleanViewGONE = 0;

        // A null autoScroll unboxes to false, which selects the light title color and makes title
        // visibility follow loading.
        if ((dirtyFlags & 0x86L) != 0) {
            // read autoScroll.getValue()
            autoScrollGetValue = ViewDataBinding.safeUnbox(autoScroll);
            if ((dirtyFlags & 0x84L) != 0) {
                if(autoScrollGetValue) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                }
            }
            // 0x100000 means autoScroll is false, and only that case reads loading below. 0x200000
            // means the title is hidden whatever loading is.
            if((dirtyFlags & 0x86L) != 0) {
                if(autoScrollGetValue) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
                // When autoScroll is true, both header views resolve mojo_text_color, each through
                // its own view.
                if ((dirtyFlags & 0x84L) != 0) {
                    // read autoScroll.getValue() ? mojo_text_color : mojo_card_light_title_text_color
                    headerSubtitleAndroidColorAutoScrollBooleanTextColorHeaderSubtitleAndroidColorCardLightTitleTextColor = ((autoScrollGetValue) ? (ViewDataBinding.getColorFromResource(headerSubtitle, R.color.mojo_text_color)) : (ViewDataBinding.getColorFromResource(headerSubtitle, R.color.mojo_card_light_title_text_color)));
                    // read autoScroll.getValue() ? mojo_text_color : mojo_card_light_title_text_color
                    headerTitleAndroidColorAutoScrollBooleanTextColorHeaderTitleAndroidColorCardLightTitleTextColor = ((autoScrollGetValue) ? (ViewDataBinding.getColorFromResource(headerTitle, R.color.mojo_text_color)) : (ViewDataBinding.getColorFromResource(headerTitle, R.color.mojo_card_light_title_text_color)));
                }
        }
        // Null counts as false. Expanded true adds 0x20000 and 0x80000, and false adds 0x10000 and
        // 0x40000, which the tint block requires.
        if ((dirtyFlags & 0xe0L) != 0) {
            // read expanded.getValue()
            expandedGetValue = ViewDataBinding.safeUnbox(expanded);
            if((dirtyFlags & 0xe0L) != 0) {
                if(expandedGetValue) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
            }
            }
// Example: autoScroll false with loading true gives GONE, and loading false or null gives VISIBLE.
if((dirtyFlags & 0x100000L) != 0) {
        // read loading.getValue()
        loadingGetValue = ViewDataBinding.safeUnbox(loading);
        if((dirtyFlags & 0x100000L) != 0) {
            if(loadingGetValue) {
                    dirtyFlags |= 0x2000000L;
            }
            else {
                    dirtyFlags |= 0x1000000L;
            }
        }
            // read loading.getValue() ? View.GONE : View.VISIBLE
            androidViewViewGONEAutoScrollBooleanViewVISIBLELoadingBooleanViewGONELoadingBooleanViewVISIBLE = ((loadingGetValue) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Reached only when expanded is false. Example: tintColor 0 sets tintColorZero. tintColor
        // 2 or more makes the indicator VISIBLE. 1, 0 or null makes it INVISIBLE.
        if ((dirtyFlags & 0x50000L) != 0) {
                // read tintColor
                tintColorGetValue = ViewDataBinding.safeUnbox(tintColor);
                // read !expanded.getValue() && tintColor == 0
                tintColorZero = ((dirtyFlags & 0x10000L) != 0) && (tintColorGetValue == 0);
                if ((dirtyFlags & 0x40000L) != 0) {
                    // read tintColor > 1
                    tintColorGreaterThanOne = tintColorGetValue > 1;
                    if((dirtyFlags & 0x40000L) != 0) {
                        if(tintColorGreaterThanOne) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }

                    // read tintColor > 1 ? View.VISIBLE : View.INVISIBLE
                    androidViewViewGONETintColorZeroIntegerZeroIntegerZeroIntegerViewVISIBLEHasMulti = ((tintColorGreaterThanOne) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                }
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            // read expanded.getValue() ? true : tintColorZero
            expandedGetValueBooleanTrueTintColorZero = ((expandedGetValue) ? (true) : (tintColorZero));
            // With expanded true the tint block never ran, so the indicator is set to INVISIBLE
            // here.
            if (expandedGetValue) {
                    androidViewViewGONETintColorZeroIntegerZeroIntegerZeroIntegerViewVISIBLEHasMulti = android.view.View.INVISIBLE;
            }
            if((dirtyFlags & 0xe0L) != 0) {
                if(expandedGetValueBooleanTrueTintColorZero) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400000L;
                }
            }

                // the empty card and the pager are shown alternately
                androidViewViewGONEExpandedBooleanViewVISIBLEExpandedBooleanViewGONETintColorIntegerGreaterThanZero = ((expandedGetValueBooleanTrueTintColorZero) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // Example: expanded false and tintColor 5 gives a VISIBLE pager and an INVISIBLE
                // empty card. Expanded true or tintColor 0 reverses that.
                androidViewViewGONEExpandedBooleanViewGONETintColorIntegerGreaterThanZero = ((expandedGetValueBooleanTrueTintColorZero) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // read autoScroll.getValue() ? View.GONE : (loading.getValue() ? View.GONE : View.VISIBLE)
        headerTitleAndroidViewAutoScrollBooleanViewGONE = ((autoScrollGetValue) ? (android.view.View.GONE): (androidViewViewGONEAutoScrollBooleanViewVISIBLELoadingBooleanViewGONELoadingBooleanViewVISIBLE));
        // These three views change only when expanded or tintColor is dirty, or on a full
        // invalidation.
        if ((dirtyFlags & 0xe0L) != 0) {
            this.emptyCardItem.getRoot().setVisibility(androidViewViewGONEExpandedBooleanViewVISIBLEExpandedBooleanViewGONETintColorIntegerGreaterThanZero);
            this.pagerIndicator.setVisibility(androidViewViewGONETintColorZeroIntegerZeroIntegerZeroIntegerViewVISIBLEHasMulti);
            this.cardPager.setVisibility(androidViewViewGONEExpandedBooleanViewGONETintColorIntegerGreaterThanZero);
        }
        // tintColor is not in mask 0xa0, so only an expanded change or a full invalidation
        // refreshes this.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.emptyCardItem.setCancelledSubscription(expanded);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.emptyCardItem.setDarkMode(showIndicator);
        }
        // Header colors update only on autoScroll changes or a full invalidation.
        if ((dirtyFlags & 0x84L) != 0) {
            this.headerTitle.setTextColor(headerTitleAndroidColorAutoScrollBooleanTextColorHeaderTitleAndroidColorCardLightTitleTextColor);
            this.headerSubtitle.setTextColor(headerSubtitleAndroidColorAutoScrollBooleanTextColorHeaderSubtitleAndroidColorCardLightTitleTextColor);
        }
        // Example: autoScroll true hides the title, and autoScroll false hides it only when
        // loading is true.
        if ((dirtyFlags & 0x86L) != 0) {
            this.headerTitle.setVisibility(headerTitleAndroidViewAutoScrollBooleanViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerSubtitle, title);
        }
        // The empty card's inputs were set above, so executing it now binds it in this same pass.
        ViewDataBinding.executeBindingsOn(emptyCardItem);
    }
}
