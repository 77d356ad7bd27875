/*
 * Binds the account menu layout, whose sections expand and collapse, to six Boolean flags. The
 * constructor maps the inflated views into an array, passes them to the MojoDashboardBinding
 * superclass, and requests a first bind. Each setter stores its value, sets one bit in the shared
 * mDirtyFlags mask and requests a rebind. executeBindings then takes and clears that mask under
 * the object's lock and updates only the views whose bits are set. One flag drives text colours,
 * one icon's visibility and another icon's tint, and each of the other five picks an expanded or
 * collapsed content description for one section layout.
 */
package com.dratetia.aqua.accountmenu;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.ada.carditemsview.widget.CardItemStyler;
import com.dratetia.etext2he.R;

/**
 * The superclass constructor receives the view references, and the setters and executeBindings
 * reach the view fields and the six Boolean fields through this, so those fields come from
 * MojoDashboardBinding. This class adds only the root view and the dirty-bit bookkeeping.
 */
public class AccountMenuBinding extends MojoDashboardBinding  {

    /**
     * Null here means mapBindings resolves no included layouts while walking the view tree.
     */
    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to a fixed slot in the bindings array. These slots, 18 to 59, sit above
     * slots 0 to 17, which mapBindings fills from the layout's binding tags; the private
     * constructor casts from these exact positions.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Filled once when the class loads. If a slot number changes here but the matching cast in
        // the private constructor does not, the wrong view lands in a superclass field, or
        // construction throws ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.impersonate_user_dialog, 18);
        sViewsWithIds.put(R.id.imgClose, 19);
        sViewsWithIds.put(R.id.view1, 20);
        sViewsWithIds.put(R.id.imgDropDownMyAccount, 21);
        sViewsWithIds.put(R.id.txtMyAccount, 22);
        sViewsWithIds.put(R.id.view2, 23);
        sViewsWithIds.put(R.id.lytMyAccountMenu, 24);
        sViewsWithIds.put(R.id.txtSubscriptionPlan, 25);
        sViewsWithIds.put(R.id.txtSubscriptionStatus, 26);
        sViewsWithIds.put(R.id.myAccountDivider, 27);
        sViewsWithIds.put(R.id.imgDropDownHelpAndSupport, 28);
        sViewsWithIds.put(R.id.txtHelpAndSupport, 29);
        sViewsWithIds.put(R.id.view3, 30);
        sViewsWithIds.put(R.id.lytHelpAndSupportMenu, 31);
        sViewsWithIds.put(R.id.chatWithUsDivider, 32);
        sViewsWithIds.put(R.id.feedbackDivider, 33);
        sViewsWithIds.put(R.id.helpAndSupportDivider, 34);
        sViewsWithIds.put(R.id.imgDropDownDevices, 35);
        sViewsWithIds.put(R.id.txtDevices, 36);
        sViewsWithIds.put(R.id.view4, 37);
        sViewsWithIds.put(R.id.lytDevicesMenu, 38);
        sViewsWithIds.put(R.id.devicesRecyclerView, 39);
        sViewsWithIds.put(R.id.txtDeviceDescription, 40);
        sViewsWithIds.put(R.id.deviceDivider, 41);
        sViewsWithIds.put(R.id.imgDropDownLegal, 42);
        sViewsWithIds.put(R.id.txtLegal, 43);
        sViewsWithIds.put(R.id.view5, 44);
        sViewsWithIds.put(R.id.lytLegalMenu, 45);
        sViewsWithIds.put(R.id.view13, 46);
        sViewsWithIds.put(R.id.view14, 47);
        sViewsWithIds.put(R.id.txtCopyRightNote, 48);
        sViewsWithIds.put(R.id.legalDivider, 49);
        sViewsWithIds.put(R.id.imgDropDownAccessibility, 50);
        sViewsWithIds.put(R.id.txtAccessibility, 51);
        sViewsWithIds.put(R.id.view6, 52);
        sViewsWithIds.put(R.id.lytAccessibilityMenu, 53);
        sViewsWithIds.put(R.id.pearsonAccessibilityDivider, 54);
        sViewsWithIds.put(R.id.accessibilityDivider, 55);
        sViewsWithIds.put(R.id.btnSignOut, 56);
        sViewsWithIds.put(R.id.app_info_version, 57);
        sViewsWithIds.put(R.id.profileProgressbar, 58);
        sViewsWithIds.put(R.id.linksContainer, 59);
    }
    // views
    @androidx.annotation.NonNull
    private final RelativeLayout rootLayout;


    /**
     * mapBindings walks the views under root and returns a 60-element array, one entry per slot
     * from 0 to 59, which the private constructor unpacks.
     */
    public AccountMenuBinding(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 60, sIncludes, sViewsWithIds));
    }

    private AccountMenuBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument is cast from its slot, and the superclass assigns them to its fields. That
        // is why the tag clearing below can use this.bookIcon and the rest only after this call.
        // The 0 is the count of observable local fields, so no observable objects are tracked.
        super(bindingComponent, root, 0
                , (View) bindings[55]
                , (TextView) bindings[57]
                , (Button) bindings[56]
                , (View) bindings[32]
                , (View) bindings[41]
                , (RecyclerView) bindings[39]
                , (View) bindings[33]
                , (View) bindings[34]
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (ImageView) bindings[19]
                , (ImageView) bindings[50]
                , (ImageView) bindings[35]
                , (ImageView) bindings[28]
                , (ImageView) bindings[42]
                , (ImageView) bindings[21]
                , (View) bindings[18]
                , (View) bindings[49]
                , (FrameLayout) bindings[59]
                , (ConstraintLayout) bindings[15]
                , (ConstraintLayout) bindings[53]
                , (ConstraintLayout) bindings[11]
                , (ConstraintLayout) bindings[38]
                , (ConstraintLayout) bindings[7]
                , (ConstraintLayout) bindings[31]
                , (ConstraintLayout) bindings[12]
                , (ConstraintLayout) bindings[45]
                , (ConstraintLayout) bindings[6]
                , (ConstraintLayout) bindings[24]
                , (View) bindings[27]
                , (View) bindings[54]
                , (ProgressBar) bindings[58]
                , (TextView) bindings[51]
                , (TextView) bindings[17]
                , (TextView) bindings[8]
                , (TextView) bindings[48]
                , (TextView) bindings[40]
                , (TextView) bindings[36]
                , (TextView) bindings[29]
                , (TextView) bindings[43]
                , (TextView) bindings[22]
                , (TextView) bindings[4]
                , (TextView) bindings[16]
                , (TextView) bindings[14]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (TextView) bindings[25]
                , (TextView) bindings[26]
                , (TextView) bindings[13]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (View) bindings[20]
                , (View) bindings[46]
                , (View) bindings[47]
                , (View) bindings[23]
                , (View) bindings[30]
                , (View) bindings[37]
                , (View) bindings[44]
                , (View) bindings[52]
        );
        // Slots 0 to 17 were found through the layout's binding tags rather than through ids. Once
        // mapping is done the tags are cleared so they no longer hold layout markers.
        this.bookIcon.setTag(null);
        this.shareIcon.setTag(null);
        this.bookCardLayout.setTag(null);
        this.searchCardLayout.setTag(null);
        this.ratingCardLayout.setTag(null);
        this.downloadCardLayout.setTag(null);
        this.offlineCardLayout.setTag(null);
        // The root RelativeLayout sits in slot 0 and is kept here because the superclass call
        // takes no parameter for it.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        this.authorText.setTag(null);
        this.ratingText.setTag(null);
        this.downloadText.setTag(null);
        this.offlineText.setTag(null);
        this.shareText.setTag(null);
        this.bookmarkText.setTag(null);
        this.highlightText.setTag(null);
        this.pageCountText.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        // invalidateAll must come after every field is assigned, because the pass it requests
        // touches those fields.
        setRootTag(root);
        // invalidate all interfaces.
        invalidateAll();
    }
    /**
     * Guarded by synchronizing on this. Bits 0x1 to 0x20 belong to the six setters and 0x40 to
     * invalidateAll, and each update block in executeBindings tests 0x40 together with one setter
     * bit. The all-ones start value is replaced by 0x40 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Stores the value in the bookmarkEnabled field and sets bit 0x10. executeBindings reads that
     * field in its 0x50 block, so this setter chooses the accessibility expanded or collapsed
     * description on bookCardLayout.
     */
    @Override
    public void setHighlightEnabled( @androidx.annotation.Nullable Boolean highlightEnabled) {
        this.bookmarkEnabled = highlightEnabled;
        // The bit is set under the lock, so an executeBindings pass running now either takes it or
        // leaves it for the next pass; it is never cleared unseen.
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Observers are told of the change using this setter's property id. requestRebind then
        // asks the base class to schedule executeBindings rather than touching views here, so
        // several setter calls in a row can be applied in one pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Writes the shareEnabled field and sets bit 0x2. The 0x42 block reads that field to choose
     * the devices expanded or collapsed description on searchCardLayout.
     */
    @Override
    public void setOfflineEnabled( @androidx.annotation.Nullable Boolean offlineEnabled) {
        this.shareEnabled = offlineEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Writes ratingEnabled and sets bit 0x4, which feeds the 0x44 block and the help and support
     * description on ratingCardLayout. For example, setRatingEnabled(true) on its own leaves mask
     * 0x4, so the next pass runs only that block and that one content-description write.
     */
    @Override
    public void setRatingEnabled( @androidx.annotation.Nullable Boolean ratingEnabled) {
        this.ratingEnabled = ratingEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    /**
     * Writes the highlightEnabled field and sets bit 0x1. This drives the 0x41 block: ten text
     * colours, the bookIcon visibility and the shareIcon tint.
     */
    @Override
    public void setShareEnabled( @androidx.annotation.Nullable Boolean shareEnabled) {
        this.highlightEnabled = shareEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    /**
     * Writes downloadEnabled and sets bit 0x8. The 0x48 block then chooses the legal expanded or
     * collapsed description on downloadCardLayout.
     */
    @Override
    public void setDownloadEnabled( @androidx.annotation.Nullable Boolean downloadEnabled) {
        this.downloadEnabled = downloadEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    /**
     * Writes the offlineEnabled field and sets bit 0x20. The 0x60 block reads it to choose the my
     * account description on offlineCardLayout.
     */
    @Override
    public void setBookmarkEnabled( @androidx.annotation.Nullable Boolean bookmarkEnabled) {
        this.offlineEnabled = bookmarkEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask under the lock makes this pass own exactly the bits set so
        // far. A setter that runs during the pass sets a fresh bit and gets its own later pass
        // instead of being wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read after the lock is released, so a pass may apply a value newer than
        // the bits it took. The later pass triggered by that value then simply reapplies it.
        Boolean highlightEnabled = this.highlightEnabled;
        java.lang.String devicesChildContentDescription = null;
        Boolean shareEnabled = this.shareEnabled;
        java.lang.String myAccountChildContentDescription = null;
        java.lang.String legalChildContentDescription = null;
        java.lang.String helpAndSupportChildContentDescription = null;
        java.lang.String accessibilityChildContentDescription = null;
        Boolean ratingEnabled = this.ratingEnabled;
        Boolean downloadEnabled = this.downloadEnabled;
        Boolean bookmarkEnabled = this.bookmarkEnabled;
        Boolean offlineEnabled = this.offlineEnabled;
        // These locals start at 0 and null, but each is written and used only inside blocks
        // guarded by the same mask, so a default never reaches a view.
        int bookIconVisibility = 0;
        int appCompatImageViewShareIconAndroidColor = 0;
        int textViewDescriptionANDroidColor = 0;
        int textViewTitleANDroidColor = 0;
        int textViewAuthorText = 0;
        int textViewPagesText = 0;
        int textViewRatingColor = 0;
        int textViewDownloadColor = 0;
        int textViewOfflineColor = 0;
        int textViewShareColor = 0;
        int textViewBookColor = 0;
        int textViewHighlightColor = 0;

        // Runs when invalidateAll (0x40) or setShareEnabled (0x1) marked the mask. safeUnbox turns
        // a null Boolean into false, so null acts as disabled. With true, seven texts get
        // link_plum, the author, page count and highlight texts get greyscale_100, bookIcon is
        // VISIBLE and the tint is bkgd_white. With false or null they get accent_blue_dark,
        // android_black, INVISIBLE and account_menu.
        if ((dirtyFlags & 0x41L) != 0) {
                boolean javaLangObjectHighlightEnabled = ViewDataBinding.safeUnbox(highlightEnabled);
                if ((dirtyFlags & 0x41L) != 0) {
                    if(javaLangObjectHighlightEnabled) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x400000000L;
                            dirtyFlags |= 0x4000000000L;
                            dirtyFlags |= 0x10000000000L;
                    } else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                            dirtyFlags |= 0x200000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x200000000L;
                            dirtyFlags |= 0x2000000000L;
                            dirtyFlags |= 0x8000000000L;
                    }
                }
                // read highlightEnabled ? @color/link_plum : @color/accent_blue_dark
                textViewOfflineColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(offlineText, R.color.link_plum)
                        : ViewDataBinding.getColorFromResource(offlineText, R.color.accent_blue_dark);
                // read highlightEnabled ? @color/greyscale_100 : @color/android_black
                textViewHighlightColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(highlightText, R.color.greyscale_100)
                        : ViewDataBinding.getColorFromResource(highlightText, R.color.android_black);
                // read highlightEnabled ? @color/link_plum : @color/accent_blue_dark
                textViewBookColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(bookmarkText, R.color.link_plum)
                        : ViewDataBinding.getColorFromResource(bookmarkText, R.color.accent_blue_dark);
                // read highlightEnabled ? View.VISIBLE : View.INVISIBLE
                bookIconVisibility = (javaLangObjectHighlightEnabled) ? View.VISIBLE : View.INVISIBLE;
                // read highlightEnabled ? @color/link_plum : @color/accent_blue_dark
                textViewDescriptionANDroidColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(descriptionText, R.color.link_plum)
                        : ViewDataBinding.getColorFromResource(descriptionText, R.color.accent_blue_dark);
                // read highlightEnabled ? @color/bkgd_white : @color/account_menu
                appCompatImageViewShareIconAndroidColor = ViewDataBinding.getColorFromResource(this.shareIcon, javaLangObjectHighlightEnabled ? R.color.bkgd_white : R.color.account_menu);
                // read highlightEnabled ? @color/link_plum : @color/accent_blue_dark
                textViewDownloadColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(downloadText, R.color.link_plum)
                        : ViewDataBinding.getColorFromResource(downloadText, R.color.accent_blue_dark);
                // read highlightEnabled ? @color/link_plum : @color/accent_blue_dark
                textViewRatingColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(ratingText, R.color.link_plum)
                        : ViewDataBinding.getColorFromResource(ratingText, R.color.accent_blue_dark);
                // read highlightEnabled ? @color/greyscale_100 : @color/android_black
                textViewAuthorText = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(authorText, R.color.greyscale_100)
                        : ViewDataBinding.getColorFromResource(authorText, R.color.android_black);
                // read highlightEnabled ? @color/greyscale_100 : @color/android_black
                textViewPagesText = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(pageCountText, R.color.greyscale_100)
                        : ViewDataBinding.getColorFromResource(pageCountText, R.color.android_black);
                // read highlightEnabled ? @color/link_plum : @color/accent_blue_dark
                textViewTitleANDroidColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(titleText, R.color.link_plum)
                        : ViewDataBinding.getColorFromResource(titleText, R.color.accent_blue_dark);
                // read highlightEnabled ? @color/link_plum : @color/accent_blue_dark
                textViewShareColor = javaLangObjectHighlightEnabled
                        ? ViewDataBinding.getColorFromResource(shareText, R.color.link_plum)
                        : ViewDataBinding.getColorFromResource(shareText, R.color.accent_blue_dark);
        }
        // Runs for bit 0x2 or 0x40. A null value unboxes to false and picks devices_collapsed. The
        // string is looked up through the resources of searchCardLayout, the same view that later
        // receives it.
        if ((dirtyFlags & 0x42L) != 0) {
            boolean shareEnabledValue = ViewDataBinding.safeUnbox(shareEnabled);
            if ((dirtyFlags & 0x42L) != 0) {
                if(shareEnabledValue) {
                        dirtyFlags |= 0x10000000L;
                } else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            // read shareEnabled ? @string/devices_expanded : @string/devices_collapsed
            devicesChildContentDescription = (shareEnabledValue)
                ? searchCardLayout.getResources().getString(R.string.devices_expanded)
                : searchCardLayout.getResources().getString(R.string.devices_collapsed);
        }
        // Runs for bit 0x4 or 0x40. Null gives help_and_support_collapsed, read through
        // ratingCardLayout's resources.
        if ((dirtyFlags & 0x44L) != 0) {
            boolean ratingEnabledValue = ViewDataBinding.safeUnbox(ratingEnabled);
            if ((dirtyFlags & 0x44L) != 0) {
                if(ratingEnabledValue) {
                        dirtyFlags |= 0x400L;
                } else {
                        dirtyFlags |= 0x200L;
                }
            }
            // read ratingEnabled ? @string/help_and_support_expanded : @string/help_and_support_collapsed
            helpAndSupportChildContentDescription = (ratingEnabledValue)
                ? ratingCardLayout.getResources().getString(R.string.help_and_support_expanded)
                : ratingCardLayout.getResources().getString(R.string.help_and_support_collapsed);
        }
        // Runs for bit 0x8 or 0x40. Null gives legal_collapsed, read through downloadCardLayout's
        // resources.
        if ((dirtyFlags & 0x48L) != 0) {
            boolean downloadEnabledValue = ViewDataBinding.safeUnbox(downloadEnabled);
            if ((dirtyFlags & 0x48L) != 0) {
                if(downloadEnabledValue) {
                        dirtyFlags |= 0x40000000L;
                } else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            // read downloadEnabled ? @string/legal_expanded : @string/legal_collapsed
            legalChildContentDescription = (downloadEnabledValue)
                ? downloadCardLayout.getResources().getString(R.string.legal_expanded)
                : downloadCardLayout.getResources().getString(R.string.legal_collapsed);
        }
        // Runs for bit 0x10 or 0x40. Null gives accessibility_collapsed, read through
        // bookCardLayout's resources.
        if ((dirtyFlags & 0x50L) != 0) {
            boolean bookmarkEnabledValue = ViewDataBinding.safeUnbox(bookmarkEnabled);
            if ((dirtyFlags & 0x50L) != 0) {
                if(bookmarkEnabledValue) {
                        dirtyFlags |= 0x1000000000L;
                } else {
                        dirtyFlags |= 0x800000000L;
                }
            }
            // read bookmarkEnabled ? @string/accessibility_expanded : @string/accessibility_collapsed
            accessibilityChildContentDescription = (bookmarkEnabledValue)
                ? bookCardLayout.getResources().getString(R.string.accessibility_expanded)
                : bookCardLayout.getResources().getString(R.string.accessibility_collapsed);
        }
        // Runs for bit 0x20 or 0x40. Null gives my_account_collapsed, read through
        // offlineCardLayout's resources.
        if ((dirtyFlags & 0x60L) != 0) {
            boolean offlineEnabledValue = ViewDataBinding.safeUnbox(offlineEnabled);
            if ((dirtyFlags & 0x60L) != 0) {
                if(offlineEnabledValue) {
                        dirtyFlags |= 0x100000000L;
                } else {
                        dirtyFlags |= 0x80000000L;
                }
            }
            // read offlineEnabled ? @string/my_account_expanded : @string/my_account_collapsed
            myAccountChildContentDescription = (offlineEnabledValue)
                ? offlineCardLayout.getResources().getString(R.string.my_account_expanded)
                : offlineCardLayout.getResources().getString(R.string.my_account_collapsed);
        }
        // Tests the same mask as the block that computed these values, so they are applied exactly
        // when they were computed and never as the zero defaults.
        if ((dirtyFlags & 0x41L) != 0) {
            this.bookIcon.setVisibility(bookIconVisibility);
            // The icon colour goes through CardItemStyler rather than being set directly on the
            // view.
            CardItemStyler.setImageTint(this.shareIcon, appCompatImageViewShareIconAndroidColor);
            // Every text colour here comes from the single highlightEnabled value, so all ten
            // texts switch together.
            this.titleText.setTextColor(textViewTitleANDroidColor);
            this.descriptionText.setTextColor(textViewDescriptionANDroidColor);
            this.authorText.setTextColor(textViewAuthorText);
            this.ratingText.setTextColor(textViewRatingColor);
            this.downloadText.setTextColor(textViewDownloadColor);
            this.offlineText.setTextColor(textViewOfflineColor);
            this.shareText.setTextColor(textViewShareColor);
            this.bookmarkText.setTextColor(textViewBookColor);
            this.highlightText.setTextColor(textViewHighlightColor);
            this.pageCountText.setTextColor(textViewPagesText);
        }
        // api target 4
        if (((dirtyFlags & 0x50L) != 0) && (ViewDataBinding.getBuildSdkInt() >= 4)) {
            // Each description write tests the same mask as the block that built its string. A
            // section's description therefore changes only when its own setter or invalidateAll
            // marked the mask.
            this.bookCardLayout.setContentDescription(accessibilityChildContentDescription);
        }
        // api target 4
        if (((dirtyFlags & 0x42L) != 0) && (ViewDataBinding.getBuildSdkInt() >= 4)) {
            this.searchCardLayout.setContentDescription(devicesChildContentDescription);
        }
        // api target 4
        if (((dirtyFlags & 0x44L) != 0) && (ViewDataBinding.getBuildSdkInt() >= 4)) {
            this.ratingCardLayout.setContentDescription(helpAndSupportChildContentDescription);
        }
        // api target 4
        if (((dirtyFlags & 0x48L) != 0) && (ViewDataBinding.getBuildSdkInt() >= 4)) {
            this.downloadCardLayout.setContentDescription(legalChildContentDescription);
        }
        // api target 4
        if (((dirtyFlags & 0x60L) != 0) && (ViewDataBinding.getBuildSdkInt() >= 4)) {
            this.offlineCardLayout.setContentDescription(myAccountChildContentDescription);
        }
    }
    /**
     * Returns true while any bit remains in mDirtyFlags, including the 0x40 left by the
     * constructor until the first executeBindings runs. The mask is read under the same lock the
     * setters and executeBindings use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every update block tests 0x40, so the next pass runs all six blocks and rewrites every bound
     * view. Assigning rather than OR-ing drops any setter bits, which 0x40 already covers. For
     * example, a pending mask of 0x4 becomes 0x40, and 0x40 ANDed with 0x41, 0x42, 0x44, 0x48,
     * 0x50 and 0x60 is non-zero each time.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        // Schedules the pass that applies the full refresh, as the setters do for their single
        // bits.
        requestRebind();
    }
}
