/*
 * Declares the abstract data-binding class behind the math key layout: fifteen TextView keys, five
 * ImageView keys and a root LinearLayout, each held as a final field. MathKeysBinding extends it
 * and casts entries of its mapped view array into this constructor. It then gives each of the
 * twenty key views a click listener and an integer tag, and routes their clicks to the viewModel
 * stored here.
 */
package com.dratetia.aries.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

public abstract class LayoutBindingBase extends ViewDataBinding {
    public final TextView keyA;

    public final ImageView imageMinus6;

    public final ImageView imageMinus12;

    public final ImageView imageMinus20;

    public final ImageView imageMinus21;

    public final TextView keyDelta;

    public final TextView keyElement;

    public final TextView keyEmptySet;

    public final TextView keyEuler;

    public final TextView keyI;

    public final TextView keyIntersection;

    public final TextView keyMinus13;

    public final TextView keyMinus15;

    public final TextView keyNabla;

    public final TextView keyPartial;

    public final TextView keyPipe;

    public final TextView keyTilde;

    public final TextView keyUnion;

    public final TextView keyX;

    public final ImageView imageMinus9;

    public final LinearLayout root;


    /**
     * In MathKeysBinding, viewModel receives every forwarded key click and is also handed to the
     * included numeric keypad. Model is passed on to that keypad's setState.
     */
    protected ViewCallback viewModel;
    protected MathModel model;

    protected LayoutBindingBase(
        Object bindingComponent,
        View view,
        int i,
        LinearLayout root,
        TextView keyA,
        TextView keyX,
        TextView keyNabla,
        TextView keyDelta,
        TextView keyPartial,
        TextView keyElement,
        TextView keyEmptySet,
        TextView keyEuler,
        TextView keyI,
        TextView keyMinus13,
        TextView keyIntersection,
        ImageView imageMinus9,
        ImageView imageMinus21,
        ImageView imageMinus6,
        TextView keyMinus15,
        ImageView imageMinus20,
        TextView keyTilde,
        TextView keyUnion,
        ImageView imageMinus12,
        TextView keyPipe,
        LinearLayout linearLayout
        ) {
        // Parameter order must match the order in which MathKeysBinding casts its bindings array,
        // since each position fixes which view lands in which field.
        super(bindingComponent, view, i);
        this.root = root;
        this.keyA = keyA;
        this.keyX = keyX;
        this.keyNabla = keyNabla;
        this.keyDelta = keyDelta;
        this.keyPartial = keyPartial;
        this.keyElement = keyElement;
        this.keyEmptySet = keyEmptySet;
        this.keyEuler = keyEuler;
        this.keyI = keyI;
        this.keyMinus13 = keyMinus13;
        this.keyIntersection = keyIntersection;
        this.imageMinus9 = imageMinus9;
        this.imageMinus21 = imageMinus21;
        this.imageMinus6 = imageMinus6;
        this.keyMinus15 = keyMinus15;
        this.imageMinus20 = imageMinus20;
        this.keyTilde = keyTilde;
        this.keyUnion = keyUnion;
        this.imageMinus12 = imageMinus12;
        this.keyPipe = keyPipe;
    }

    /**
     * MathKeysBinding implements this by storing the callback, setting its dirty bit and
     * requesting a rebind.
     */
    public abstract void setViewModel(ViewCallback viewCallback);
}
