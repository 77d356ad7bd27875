/*
 * Declares the binding type for a dashboard of feature cards (book, search, rating, download,
 * offline). It exposes selected icons, card layouts and text views as public fields. It holds six
 * nullable Boolean toggles for bookmark, share, rating, download, offline and highlight. Each
 * toggle has a getter that returns the stored value and an abstract setter left to a subclass,
 * which must both store the value and update the views. The constructor receives many more views
 * than it keeps.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MojoDashboardBinding extends ViewDataBinding {

    public final ImageView bookIcon;
    public final ConstraintLayout bookCardLayout;
    public final TextView titleText;
    public final TextView descriptionText;
    public final TextView authorText;
    public final TextView ratingText;
    public final TextView downloadText;
    public final TextView offlineText;
    public final TextView shareText;
    public final TextView bookmarkText;
    public final TextView highlightText;
    public final TextView pageCountText;
    public final ConstraintLayout searchCardLayout;
    public final ImageView shareIcon;
    public final ConstraintLayout ratingCardLayout;
    public final ConstraintLayout downloadCardLayout;
    public final ConstraintLayout offlineCardLayout;
    /**
     * The six toggles are protected so a concrete subclass can write them in its setters; any of
     * them may be null until set.
     */
    protected Boolean bookmarkEnabled;
    protected Boolean shareEnabled;
    protected Boolean ratingEnabled;
    protected Boolean downloadEnabled;
    protected Boolean offlineEnabled;
    protected Boolean highlightEnabled;

    /**
     * Parameter position decides which view lands in which field, so callers must pass views in
     * exactly this order; views not assigned below are received but not kept.
     */
    protected MojoDashboardBinding(Object obj, View view, int i, View view2, TextView textView, Button button, View view3, View view4, RecyclerView recyclerView, View view5, View view6, ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, ImageView imageView7, ImageView imageView8, View view7, View view8, FrameLayout frameLayout, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout4, ConstraintLayout constraintLayout5, ConstraintLayout constraintLayout6, ConstraintLayout constraintLayout7, ConstraintLayout constraintLayout8, ConstraintLayout constraintLayout9, ConstraintLayout constraintLayout10, View view9, View view10, ProgressBar progressBar, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, TextView textView11, TextView textView12, TextView textView13, TextView textView14, TextView textView15, TextView textView16, TextView textView17, TextView textView18, TextView textView19, TextView textView20, View view11, View view12, View view13, View view14, View view15, View view16, View view17, View view18) {
        super(obj, view, i);
        // The first two `ImageView` parameters become `bookIcon` and `shareIcon`; the other six
        // are not stored.
        this.bookIcon = imageView;
        this.shareIcon = imageView2;
        // Every second `ConstraintLayout`, starting with the first, is kept as a card layout; the
        // second, fourth, sixth, eighth and tenth are dropped.
        this.bookCardLayout = constraintLayout;
        this.searchCardLayout = constraintLayout3;
        this.ratingCardLayout = constraintLayout5;
        this.downloadCardLayout = constraintLayout7;
        this.offlineCardLayout = constraintLayout9;
        // The second and third `TextView` parameters become title and description, the tenth to
        // fourteenth cover author through share, and the last three cover bookmark, highlight and
        // page count.
        this.titleText = textView3;
        this.descriptionText = textView4;
        this.authorText = textView11;
        this.ratingText = textView12;
        this.downloadText = textView13;
        this.offlineText = textView14;
        this.shareText = textView15;
        this.bookmarkText = textView18;
        this.highlightText = textView19;
        this.pageCountText = textView20;
    }

    public Boolean getBookmarkEnabled() {
        // Returns whatever the last setter stored, or null if the toggle was never set.
        return this.bookmarkEnabled;
    }

    /**
     * A subclass must store the value in `bookmarkEnabled` so the getter above reflects it.
     */
    public abstract void setBookmarkEnabled(Boolean bool);

    public Boolean getDownloadEnabled() {
        return this.downloadEnabled;
    }

    public abstract void setDownloadEnabled(Boolean bool);

    public Boolean getHighlightEnabled() {
        return this.highlightEnabled;
    }

    public abstract void setHighlightEnabled(Boolean bool);

    public Boolean getOfflineEnabled() {
        return this.offlineEnabled;
    }

    public abstract void setOfflineEnabled(Boolean bool);

    public Boolean getRatingEnabled() {
        return this.ratingEnabled;
    }

    public abstract void setRatingEnabled(Boolean bool);

    public Boolean getShareEnabled() {
        return this.shareEnabled;
    }

    public abstract void setShareEnabled(Boolean bool);
}
