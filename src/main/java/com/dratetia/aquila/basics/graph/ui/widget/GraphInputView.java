/*
 * Base for widgets that edit one Variable and report its value to a ValueChangeListener.
 * bindVariable stores the variable, shows its label in the subclass's title view and pushes its
 * constraint value into the subclass through setConstraintValue. formatValue and notifyValue then
 * read that stored variable.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.common.text.HtmlTextUtils;

import java.util.Locale;

public abstract class GraphInputView extends FrameLayout {
    /**
     * A listener to observe changes made to any {@link GraphInputView}.
     */
    public interface ValueChangeListener {
        /**
         * committed is false for in-progress changes and true for a final value, as sent by
         * commitValue.
         */
        void onValueChanged(Variable variable, float value, boolean committed);
        void onFocusChange(View view, boolean hasFocus);
    }

    protected Variable variable;
    protected ValueChangeListener listener;

    public GraphInputView(Context context) {
        super(context);
    }

    protected String formatValue(float value) {
        // Without a bound variable the format has zero decimals; with decimals 2, 3.14159 becomes
        // "3.14", using the default locale's decimal separator.
        int decimals = (variable != null) ? variable.decimals : 0;
        String format = "%." + decimals + "f";
        return String.format(Locale.getDefault(), format, value);
    }

    protected void commitValue(float value) {
        notifyValue(value, true);
    }

    protected void notifyValue(float value, boolean committed) {
        // With no listener set, the change is dropped.
        if (listener != null) listener.onValueChanged(variable, value, committed);
    }

    /**
     * Set the {@link ValueChangeListener}.
     */
    public GraphInputView setListener(ValueChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Bind a {@link Variable} to this {@link GraphInputView}
     */
    public GraphInputView bindVariable(Variable variable) {
        // Stored first because setConstraintValue implementations read it; the variable must be
        // non-null, since its constraint value is read even when there is no title view.
        this.variable = variable;

        // Update UI
        TextView title = getTitleTextView();
        if (title != null) {
            HtmlTextUtils.setHtmlText(title, this.variable.label);
        }

        // There is a default initial value (hopefully), so set it
        setConstraintValue(this.variable.getConstraintValue());

        return this;
    }

    public abstract void setConstraintValue(float value);
    protected abstract TextView getTitleTextView();
}
