/*
 * Declares the binding for the `mojo_card_item_title` layout. It exposes the card's title,
 * subtitle, description, footer, icon, divider and header group as public view fields, plus two
 * nullable Boolean inputs, `darkMode` and `compact`. The abstract setters are implemented by
 * `MojoCardItemTitleBindingImpl`, which restyles the views from those inputs.
 */
package com.dratetia.aqua.accountmenu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dratetia.etext2he.R;

public abstract class MojoCardItemTitleBinding extends ViewDataBinding {

    public final TextView descriptionView;
    public final View dividerView;
    public final TextView footerView;
    public final Group headerGroup;
    public final ImageView iconView;

    /**
     * Set only through `setDarkMode`; null is treated as false when the views are styled.
     */
    protected Boolean darkMode;

    public final ConstraintLayout rootLayout;

    protected Boolean compact;

    public final TextView subtitleView;

    public final TextView titleView;

    /**
     * Only stores the eight views; the int is the local field count forwarded to
     * `ViewDataBinding`.
     */
    protected MojoCardItemTitleBinding(Object obj, View view, int i, ImageView imageView, ConstraintLayout constraintLayout, TextView textView, TextView textView2, Group group, TextView textView3, View view2, TextView textView4) {
        super(obj, view, i);
        this.iconView = imageView;
        this.rootLayout = constraintLayout;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.headerGroup = group;
        this.descriptionView = textView3;
        this.dividerView = view2;
        this.footerView = textView4;
    }

    public static MojoCardItemTitleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Uses the app-wide default `DataBindingComponent`; `z` decides whether the inflated view
        // is attached to `viewGroup`.
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static MojoCardItemTitleBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // Inflates `R.layout.mojo_card_item_title` and casts the result, so the layout must
        // produce a binding of this type.
        return (MojoCardItemTitleBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.mojo_card_item_title, viewGroup, z, obj);
    }

    public abstract void setCompact(Boolean bool);

    public abstract void setDarkMode(Boolean bool);
}
