/*
 * Abstract data-binding base for the trigonometry keypad, with final references to its root
 * TextView, eighteen further key TextViews and two LinearLayouts. The protected constructor
 * assigns each reference once, in parameter order. setViewModel takes the ViewCallback but leaves
 * storing it to subclasses. model has no setter here.
 */
package com.dratetia.aries.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

/**
 * Base of the trigonometry keypad binding (layout trigonometry_keyboard_view). Each field holds
 * one key view; the ViewCallback set through setViewModel receives the key clicks.
 */
public abstract class MathKeysBinding2 extends ViewDataBinding {
    /**
     * Here the root is a TextView, as in NumericKeysBinding.
     */
    public final TextView root;

    /**
     * keyA through keyI, together with keyIntersection, have the same names and parameter
     * positions as in NumericKeysBinding.
     */
    public final TextView keyA;

    public final TextView keyX;

    public final TextView keyNabla;

    public final TextView keyDelta;

    public final TextView keyPartial;

    public final TextView keyElement;

    public final TextView keyEmptySet;

    public final TextView keyEuler;

    public final TextView keyI;

    /**
     * The keyCodeMinus fields sit where NumericKeysBinding has keyPlus, keySix, keyThree, keyTwo
     * and keyZero.
     */
    public final TextView keyCodeMinus111;

    public final TextView keyIntersection;

    public final TextView keyCodeMinus109;

    public final TextView keyCodeMinus104;

    public final TextView keyCodeMinus110;

    public final TextView keyCodeMinus100;

    public final TextView keyCodeMinus106;

    public final TextView keyTilde;

    public final TextView keyUnion;

    /**
     * The only binding of the three that holds both mathKeys and keysLayout.
     */
    public final LinearLayout mathKeys;

    public final LinearLayout keysLayout;

    /**
     * Named callback here and in NumericKeysBinding, but viewModel in GreekKeyboardViewBinding.
     */
    protected ViewCallback callback;
    
    protected MathModel model;

    /**
     * Subclasses pass the views in this parameter order.
     */
    protected MathKeysBinding2(Object bindingComponent, View view, int localFieldCount,
            TextView root,
            TextView keyA,
            TextView keyX,
            TextView keyNabla,
            TextView keyDelta,
            TextView keyPartial,
            TextView keyElement,
            TextView keyEmptySet,
            TextView keyEuler,
            TextView keyI,
            TextView keyCodeMinus111,
            TextView keyIntersection,
            TextView keyCodeMinus109,
            TextView keyCodeMinus104,
            TextView keyCodeMinus110,
            TextView keyCodeMinus100,
            TextView keyCodeMinus106,
            TextView keyTilde,
            TextView keyUnion,
            LinearLayout mathKeys,
            LinearLayout keysLayout) {
        // The first three arguments go unchanged to ViewDataBinding.
        super(bindingComponent, view, localFieldCount);
        // Most of these arguments are TextViews, so swapping two of them would compile but bind
        // the wrong keys. The order must match the field mapping below.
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
        this.keyCodeMinus111 = keyCodeMinus111;
        this.keyIntersection = keyIntersection;
        this.keyCodeMinus109 = keyCodeMinus109;
        this.keyCodeMinus104 = keyCodeMinus104;
        this.keyCodeMinus110 = keyCodeMinus110;
        this.keyCodeMinus100 = keyCodeMinus100;
        this.keyCodeMinus106 = keyCodeMinus106;
        this.keyTilde = keyTilde;
        this.keyUnion = keyUnion;
        this.mathKeys = mathKeys;
        this.keysLayout = keysLayout;
    }

    /**
     * Takes the ViewCallback, but where it is stored is up to the subclass.
     */
    public abstract void setViewModel(ViewCallback viewCallback);
}
