/*
 * Declares the binding for the no-result card layout; only its `ScrollView` is kept as a public
 * field, and the other six views passed in are dropped.
 */
package com.dratetia.aqua.accountmenu;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class NoResultMojoCardItemBinding extends ViewDataBinding {

    public final ScrollView scrollView;

    protected NoResultMojoCardItemBinding(Object obj, View view, int i, ConstraintLayout constraintLayout, CardView cardView, ScrollView scrollView2, ImageView imageView, AppCompatButton appCompatButton, TextView textView, TextView textView2) {
        super(obj, view, i);
        this.scrollView = scrollView2;
    }
}
