/*
 * Abstract data-binding base for the Greek keypad, holding final references to its two layouts and
 * eighteen key TextViews. Every reference is set once by the protected constructor, so a subclass
 * must pass the views in the declared parameter order. setViewModel is left to the subclass. The
 * model field has no setter in this class.
 */
package com.dratetia.aries.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

/**
 * Base of the Greek letters keypad binding (layout greek_keyboard_view). Each field holds one
 * key view; the ViewCallback set through setViewModel receives the key clicks.
 */
public abstract class GreekKeyboardViewBinding extends ViewDataBinding {
    /**
     * Unlike MathKeysBinding2 and NumericKeysBinding, this root is a LinearLayout rather than a
     * TextView.
     */
    public final LinearLayout root;

    public final TextView keyAlpha;

    public final TextView keyBeta;

    public final TextView keyChi;

    public final TextView keyDelta;

    public final TextView keyEpsilon;

    public final TextView keyEta;

    public final TextView keyGamma;

    public final TextView keyLambda;

    public final TextView keyMu;

    public final TextView keyOmega;

    public final TextView keyPhi;

    public final TextView keyPi;

    public final TextView keyPsi;

    public final TextView keyRho;

    public final TextView keySigma;

    /**
     * The only key among the letter keys that is not a letter.
     */
    public final TextView keySpace;

    public final TextView keyTau;

    public final TextView keyTheta;

    public final LinearLayout mathKeys;

    /**
     * Of the three keypad bindings, this is the only one that names its callback field viewModel;
     * the others call it callback.
     */
    protected ViewCallback viewModel;
    
    protected MathModel model;

    /**
     * Subclasses pass the views in this parameter order.
     */
    protected GreekKeyboardViewBinding(Object bindingComponent, View view, int localFieldCount,
            LinearLayout root,
            TextView keyAlpha,
            TextView keyBeta,
            TextView keyChi,
            TextView keyDelta,
            TextView keyEpsilon,
            TextView keyEta,
            TextView keyGamma,
            TextView keyLambda,
            TextView keyMu,
            TextView keyOmega,
            TextView keyPhi,
            TextView keyPi,
            TextView keyPsi,
            TextView keyRho,
            TextView keySigma,
            TextView keySpace,
            TextView keyTau,
            TextView keyTheta,
            LinearLayout mathKeys) {
        // bindingComponent, view and localFieldCount go unchanged to ViewDataBinding.
        // localFieldCount is the number of observable fields the binding tracks.
        super(bindingComponent, view, localFieldCount);
        // After root, the key parameters run in alphabetical order of their field names, with
        // mathKeys last. Swapping two TextView arguments would still compile but would map keys to
        // the wrong fields.
        this.root = root;
        this.keyAlpha = keyAlpha;
        this.keyBeta = keyBeta;
        this.keyChi = keyChi;
        this.keyDelta = keyDelta;
        this.keyEpsilon = keyEpsilon;
        this.keyEta = keyEta;
        this.keyGamma = keyGamma;
        this.keyLambda = keyLambda;
        this.keyMu = keyMu;
        this.keyOmega = keyOmega;
        this.keyPhi = keyPhi;
        this.keyPi = keyPi;
        this.keyPsi = keyPsi;
        this.keyRho = keyRho;
        this.keySigma = keySigma;
        this.keySpace = keySpace;
        this.keyTau = keyTau;
        this.keyTheta = keyTheta;
        this.mathKeys = mathKeys;
    }

    /**
     * Subclasses decide where the given callback is stored.
     */
    public abstract void setViewModel(ViewCallback viewCallback);
}
