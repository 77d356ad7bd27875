package com.dratetia.aries.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.dratetia.aries.callback.ViewCallback;
import com.dratetia.aries.util.MathModel;

/**
 * Base class for a keypad binding with eleven text keys and three image keys.
 */
public abstract class KeypadBindingBase extends ViewDataBinding {
    public final TextView fourthTextKey;

    public final ImageView secondImageKey;

    public final TextView sixthTextKey;

    public final TextView tenthTextKey;

    public final TextView ninthTextKey;

    public final TextView eighthTextKey;

    public final TextView seventhTextKey;

    public final TextView firstTextKey;

    public final TextView eleventhTextKey;

    public final TextView secondTextKey;

    public final TextView thirdTextKey;

    public final ImageView firstImageKey;

    public final TextView fifthTextKey;

    public final ImageView thirdImageKey;

    public final LinearLayout root;


    protected ViewCallback viewModel;
    protected MathModel model;

    /**
     * Subclasses must pass views in this parameter order. The final linearLayout argument is not
     * stored.
     */
    protected KeypadBindingBase(
        Object bindingComponent,
        View view,
        int i,
        LinearLayout root,
        TextView firstTextKey,
        TextView secondTextKey,
        TextView thirdTextKey,
        TextView fourthTextKey,
        ImageView firstImageKey,
        ImageView secondImageKey,
        TextView fifthTextKey,
        TextView sixthTextKey,
        TextView seventhTextKey,
        TextView eighthTextKey,
        TextView ninthTextKey,
        TextView tenthTextKey,
        TextView eleventhTextKey,
        ImageView thirdImageKey,
        LinearLayout linearLayout
        ) {
        super(bindingComponent, view, i);
        this.root = root;
        this.firstTextKey = firstTextKey;
        this.secondTextKey = secondTextKey;
        this.thirdTextKey = thirdTextKey;
        this.fourthTextKey = fourthTextKey;
        this.firstImageKey = firstImageKey;
        this.secondImageKey = secondImageKey;
        this.fifthTextKey = fifthTextKey;
        this.sixthTextKey = sixthTextKey;
        this.seventhTextKey = seventhTextKey;
        this.eighthTextKey = eighthTextKey;
        this.ninthTextKey = ninthTextKey;
        this.tenthTextKey = tenthTextKey;
        this.eleventhTextKey = eleventhTextKey;
        this.thirdImageKey = thirdImageKey;
    }

    public abstract void setViewModel(ViewCallback viewCallback);
}
