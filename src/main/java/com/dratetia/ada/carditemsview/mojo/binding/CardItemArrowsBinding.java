/*
 * Binds six nullable inputs to a card shelf layout that has a header, a pager with a scrolling
 * indicator, left and right arrow views and an included empty-card layout. Each setter stores its
 * value, ORs one bit into mDirtyFlags under the object lock, notifies observers and asks for a
 * rebind. executeBindings later takes and clears those bits and updates only the view properties
 * whose input masks they touch. Expanded and tintColor decide which of the empty card, pager and
 * indicator are visible, while autoScroll and loading drive the header's colors and title
 * visibility. The included empty-card binding is invalidated, checked for pending work and
 * executed together with this one.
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
 * Writes fields and view references that it does not declare itself, so they are inherited from
 * MojoCardShelfBindingBase.
 */
public class CardItemArrowsBinding extends MojoCardShelfBindingBase  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots: slot 0 is the root, slots 1 to 4 are the tagged views, slot 5 is
        // the included empty_card_item layout, and slots 6 and 7 are the arrows.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"empty_card_item"},
            new int[] {5},
            new int[] {com.dratetia.ada.carditemsview.mojo.R.layout.empty_card_item});
        // The arrows are found by resource id, not by tag, which is why they are the only mapped
        // views whose tags are not cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.dratetia.ada.carditemsview.mojo.R.id.left_arrow, 6);
        sViewsWithIds.put(com.dratetia.ada.carditemsview.mojo.R.id.right_arrow, 7);
    }
    // views
    @NonNull
    private final ConstraintLayout mRootView;

    public CardItemArrowsBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the slot array that the private constructor
        // unpacks by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private CardItemArrowsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot index given in the static block; a mismatch fails here
        // with ClassCastException.
        super(bindingComponent, root, 1
            , (EmptyCardItemBindingBase) bindings[5]
            , (com.dratetia.ada.carditemsview.scrollingpagerindicator.ScrollingPagerIndicator) bindings[4]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (androidx.viewpager2.widget.ViewPager2) bindings[3]
            );
        // Once mapping has located the tagged views, their tags are cleared.
        this.pagerIndicator.setTag(null);
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.headerTitle.setTag(null);
        this.headerSubtitle.setTag(null);
        this.cardPager.setTag(null);
        setRootTag(root);
        // Requests the first full bind, so every update branch runs once.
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
        // Reading and zeroing the flags under one lock means a setter that runs during this pass
        // sets fresh bits for the next pass, and those bits are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These are local snapshots, because the setters may replace the fields while binding
        // runs.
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

        // safeUnbox turns a null autoScroll into false, so an unset value gives the light title
        // color and a title whose visibility depends on loading.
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
            // Bit 0x100000 records that autoScroll is false, and only in that case is loading read
            // below. When autoScroll is true (0x200000), the title is GONE whatever loading is.
            if((dirtyFlags & 0x86L) != 0) {
                if(autoScrollGetValue) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
                // Each color is resolved through its own TextView. When autoScroll is true, both
                // header views get mojo_text_color.
                if ((dirtyFlags & 0x84L) != 0) {
                    // read autoScroll.getValue() ? mojo_text_color : mojo_card_light_title_text_color
                    headerSubtitleAndroidColorAutoScrollBooleanTextColorHeaderSubtitleAndroidColorCardLightTitleTextColor = ((autoScrollGetValue) ? (ViewDataBinding.getColorFromResource(headerSubtitle, R.color.mojo_text_color)) : (ViewDataBinding.getColorFromResource(headerSubtitle, R.color.mojo_card_light_title_text_color)));
                    // read autoScroll.getValue() ? mojo_text_color : mojo_card_light_title_text_color
                    headerTitleAndroidColorAutoScrollBooleanTextColorHeaderTitleAndroidColorCardLightTitleTextColor = ((autoScrollGetValue) ? (ViewDataBinding.getColorFromResource(headerTitle, R.color.mojo_text_color)) : (ViewDataBinding.getColorFromResource(headerTitle, R.color.mojo_card_light_title_text_color)));
                }
        }
        // A null expanded counts as false. True adds 0x20000 and 0x80000, false adds 0x10000 and
        // 0x40000, and the tint block below checks only the false bits.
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
// Example: with autoScroll false, loading true gives GONE, and loading false or null gives
// VISIBLE.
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
        // Runs only when expanded is false. Example: tintColor 0 makes tintColorZero true.
        // tintColor 3 makes tintColorGreaterThanOne true, so the indicator is VISIBLE. tintColor 1
        // or null leaves the indicator INVISIBLE.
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
            // When expanded is true, the tint block was skipped and the indicator is forced to
            // INVISIBLE.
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
                // Example: expanded false with tintColor 3 gives an INVISIBLE empty card and a
                // VISIBLE pager. Expanded true, or tintColor 0, swaps the two.
                androidViewViewGONEExpandedBooleanViewGONETintColorIntegerGreaterThanZero = ((expandedGetValueBooleanTrueTintColorZero) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // read autoScroll.getValue() ? View.GONE : (loading.getValue() ? View.GONE : View.VISIBLE)
        headerTitleAndroidViewAutoScrollBooleanViewGONE = ((autoScrollGetValue) ? (android.view.View.GONE): (androidViewViewGONEAutoScrollBooleanViewVISIBLELoadingBooleanViewGONELoadingBooleanViewVISIBLE));
        // Loading and autoScroll changes never reach this branch, so they leave these three views
        // as they are.
        if ((dirtyFlags & 0xe0L) != 0) {
            this.emptyCardItem.getRoot().setVisibility(androidViewViewGONEExpandedBooleanViewVISIBLEExpandedBooleanViewGONETintColorIntegerGreaterThanZero);
            this.pagerIndicator.setVisibility(androidViewViewGONETintColorZeroIntegerZeroIntegerZeroIntegerViewVISIBLEHasMulti);
            this.cardPager.setVisibility(androidViewViewGONEExpandedBooleanViewGONETintColorIntegerGreaterThanZero);
        }
        // Mask 0xa0 leaves out tintColor, so this value is refreshed only on an expanded change or
        // a full invalidation.
        if ((dirtyFlags & 0xa0L) != 0) {
            this.emptyCardItem.setCancelledSubscription(expanded);
        }
        if ((dirtyFlags & 0x88L) != 0) {
            this.emptyCardItem.setDarkMode(showIndicator);
        }
        // Colors are applied only for autoScroll changes or a full invalidation, because a loading
        // change does not alter them.
        if ((dirtyFlags & 0x84L) != 0) {
            this.headerTitle.setTextColor(headerTitleAndroidColorAutoScrollBooleanTextColorHeaderTitleAndroidColorCardLightTitleTextColor);
            this.headerSubtitle.setTextColor(headerSubtitleAndroidColorAutoScrollBooleanTextColorHeaderSubtitleAndroidColorCardLightTitleTextColor);
        }
        if ((dirtyFlags & 0x86L) != 0) {
            // Example: autoScroll true gives GONE, autoScroll false with loading true also gives
            // GONE, and both false gives VISIBLE.
            this.headerTitle.setVisibility(headerTitleAndroidViewAutoScrollBooleanViewGONE);
        }
        if ((dirtyFlags & 0x90L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headerSubtitle, title);
        }
        // Runs after this pass has set the empty card's inputs, so the included layout binds in
        // the same pass.
        ViewDataBinding.executeBindingsOn(emptyCardItem);
    }
}
