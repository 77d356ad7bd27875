/*
 * Declares the abstract data-binding class for a keypad layout. It holds final references to
 * fourteen key views and a root LinearLayout, plus protected viewModel and model slots that only a
 * subclass can fill. The constructor forwards the binding component, root view and observer count
 * to ViewDataBinding, then stores the views it is given. Wiring listeners and values is left to a
 * subclass, through setViewModel and the usual data-binding pass.
 */
package com.dratetia.aries.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

public abstract class KeypadBindingBase extends ViewDataBinding {
    public final TextView keySpecial22;

    public final ImageView keySpecial1;

    public final TextView keyInfinity;

    public final TextView keyPi;

    public final TextView keySpecial40;

    public final TextView keyPercent;

    public final TextView keyLessThan;

    public final TextView keyLetterA;

    public final TextView keyPlusMinus;

    public final TextView keyLetterX;

    public final TextView keySpecial41;

    public final ImageView keySpecial17;

    public final TextView keyGreaterThan;

    public final ImageView keySpecial3;

    public final LinearLayout root;


    /**
     * This class never assigns these slots, so they stay null unless a subclass sets them.
     */
    protected ViewCallback viewModel;
    protected MathModel model;

    protected KeypadBindingBase(
        Object bindingComponent,
        View view,
        int i,
        LinearLayout root,
        TextView keyLetterA,
        TextView keyLetterX,
        TextView keySpecial41,
        TextView keySpecial22,
        ImageView keySpecial17,
        ImageView keySpecial1,
        TextView keyGreaterThan,
        TextView keyInfinity,
        TextView keyLessThan,
        TextView keyPercent,
        TextView keySpecial40,
        TextView keyPi,
        TextView keyPlusMinus,
        ImageView keySpecial3,
        LinearLayout linearLayout
        ) {
        // The int is ViewDataBinding's local field count and is passed through unchanged. Each
        // view argument is then kept in the field of the same name, so a subclass must pass views
        // in the parameter order declared above.
        super(bindingComponent, view, i);
        this.root = root;
        this.keyLetterA = keyLetterA;
        this.keyLetterX = keyLetterX;
        this.keySpecial41 = keySpecial41;
        this.keySpecial22 = keySpecial22;
        this.keySpecial17 = keySpecial17;
        this.keySpecial1 = keySpecial1;
        this.keyGreaterThan = keyGreaterThan;
        this.keyInfinity = keyInfinity;
        this.keyLessThan = keyLessThan;
        this.keyPercent = keyPercent;
        this.keySpecial40 = keySpecial40;
        this.keyPi = keyPi;
        this.keyPlusMinus = keyPlusMinus;
        this.keySpecial3 = keySpecial3;
    }

    /**
     * Subclasses decide how the callback is stored and when it reaches the views.
     */
    public abstract void setViewModel(ViewCallback viewCallback);
}
