/*
 * Abstract data-binding base for the numeric key block, holding a root TextView, fifteen key
 * TextViews and the keysLayout container. The protected constructor assigns each reference once,
 * in parameter order. Two setters are left to subclasses: setViewModel for the ViewCallback and
 * setState for the MathModel.
 */
package com.dratetia.aries.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

/**
 * Base of the numeric keys binding (layout numeric_keys), included by every math keypad. Each
 * field holds one key view; the ViewCallback set through setViewModel receives the key clicks.
 */
public abstract class NumericKeysBinding extends ViewDataBinding {
    /**
     * A TextView root, as in MathKeysBinding2.
     */
    public final TextView root;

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
     * keyPlus, keySix, keyThree, keyTwo and keyZero take the parameter positions that
     * MathKeysBinding2 gives to its keyCodeMinus keys.
     */
    public final TextView keyPlus;

    public final TextView keyIntersection;

    public final TextView keySix;

    public final TextView keyThree;

    public final TextView keyTwo;

    public final TextView keyZero;

    public final LinearLayout keysLayout;

    protected ViewCallback callback;
    
    /**
     * The only one of the three keypad bindings that declares a setter for model, namely setState.
     */
    protected MathModel model;

    /**
     * Subclasses pass the views in this parameter order.
     */
    protected NumericKeysBinding(Object bindingComponent, View view, int localFieldCount,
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
            TextView keyPlus,
            TextView keyIntersection,
            TextView keySix,
            TextView keyThree,
            TextView keyTwo,
            TextView keyZero,
            LinearLayout keysLayout) {
        // The first three arguments go unchanged to ViewDataBinding, where localFieldCount is the
        // number of observable fields tracked.
        super(bindingComponent, view, localFieldCount);
        // Parameters of the same type can be swapped without a compile error, so the order must
        // match the field mapping below.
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
        this.keyPlus = keyPlus;
        this.keyIntersection = keyIntersection;
        this.keySix = keySix;
        this.keyThree = keyThree;
        this.keyTwo = keyTwo;
        this.keyZero = keyZero;
        this.keysLayout = keysLayout;
    }

    public abstract void setViewModel(ViewCallback viewCallback);

    /**
     * The state value is passed in as a MathModel. What the subclass does with it is not set here.
     */
    public abstract void setState(MathModel state);
}
