/*
 * Lets the user type a number for a bound Variable. Each text change is parsed and sent to the
 * listener as uncommitted, and the title and field are restyled to show whether the value is in
 * range. Pressing Done reformats the text to the variable's decimals and commits the value only if
 * it is in range, then drops focus and hides the keyboard. Focus changes go to the listener, and
 * the long-press text selection menu is turned off.
 */
package com.dratetia.aquila.basics.graph.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.graph.data.Variable;
import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.text.HtmlTextUtils;

public class NumericInputView extends GraphInputView implements TextView.OnEditorActionListener, TextWatcher,
        View.OnFocusChangeListener {
    private TextView titleView;
    private PreImeEditText valueEdit;

    public NumericInputView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Empty or unparseable text, such as a lone "-", yields 0 because the exception is swallowed.
     */
    private float parseValue(EditText editText) {
        float d = 0;
        try {
            String valueString = editText.getText().toString();
            d = Float.valueOf(valueString);
        } catch (Exception ignore) {}

        return d;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_graph_input_numeric, this, true);
        titleView = (TextView) findViewById(R.id.title);
        valueEdit = (PreImeEditText) findViewById(R.id.value);
        valueEdit.setOnEditorActionListener(this);
        valueEdit.addTextChangedListener(this);
        // bindVariable later replaces this input type with one chosen from the variable's
        // decimals.
        valueEdit.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED);
        valueEdit.setOnFocusChangeListener(this);

        valueEdit.setLongClickable(false);
        valueEdit.setTextIsSelectable(false);
        // With long-click and selection off and a callback that refuses to create the action mode,
        // no copy/paste menu appears.
        valueEdit.setCustomSelectionActionModeCallback(getActionModeCallback());
    }

    private ActionMode.Callback getActionModeCallback() {
        // ActionMode.Callback2只在API23才推出的
        if (Build.VERSION.SDK_INT >= 23) {
            // Every method of both callbacks returns false, so onCreateActionMode blocks the
            // action mode on all API levels.
            return new ActionMode.Callback2() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
                @Override
                public void onDestroyActionMode(ActionMode mode) {}
            };
        } else {
            return new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) { return false; }
                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
                @Override
                public void onDestroyActionMode(ActionMode mode) {}
            };
        }
    }

    private void updateStyle(float value) {
        Context context = getContext();

        // A missing variable counts as invalid, so both views get the invalid styles.
        boolean valid = variable != null && variable.isWithInRange(value);

        String label = valid ? variable.label : "";
        int labelStyle = R.style.Aquila_Graph_Label;
        int valueStyle = R.style.Aquila_Graph_Numeric;
        if (!valid) {
            labelStyle = R.style.Aquila_Graph_Label_Invalid;
            valueStyle = R.style.Aquila_Graph_Numeric_Invalid;

            // Replaces the label with a message built from the constraint bounds, formatted to the
            // variable's decimals; without constraints the label stays empty.
            if (variable != null && variable.constraints != null) {
                label = context.getString(
                        R.string.graph_invalid_numeric_entry,
                        formatValue(variable.constraints.min),
                        formatValue(variable.constraints.max)
                );
            }
        }

        // Update UI
        HtmlTextUtils.setHtmlText(titleView, label);
        titleView.setTextAppearance(context, labelStyle);
        valueEdit.setTextAppearance(context, valueStyle);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Also runs when setText is called from setConstraintValue or onEditorAction, so those
        // updates send an uncommitted notification too.
        float parsedValue = parseValue(valueEdit);
        notifyValue(parsedValue, false);
        updateStyle(parsedValue);
    }

    @Override
    public GraphInputView bindVariable(Variable variable) {
        int type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        int decimals = (variable != null) ? variable.decimals : 0;
        // Whole-number variables get a signed integer keyboard; decimal entry is allowed only when
        // decimals is above zero.
        if (decimals > 0) {
            type |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        valueEdit.setInputType(type);

        return super.bindVariable(variable);
    }

    @Override
    protected TextView getTitleTextView() {
        return titleView;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Other editor actions return false, so the default handling still applies.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Get the value in the field
            float value = parseValue(valueEdit);

            // Put the formatted variant back in the field
            valueEdit.setText(formatValue(value));

            // Parse it again (after reformatting) and update anyway if it is valid
            value = parseValue(valueEdit);
            // With one decimal, "3.14" is rewritten as "3.1" and 3.1 is committed; an out-of-range
            // value is still reformatted but not committed.
            if (variable != null && variable.isWithInRange(value)) {
                notifyValue(value, true);
            }

            valueEdit.clearFocus();
            KeyboardUtils.hideKeyboardFromView(valueEdit);
            return true;
        }

        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (listener != null) {
            // Reports this whole input view, not the inner edit text, as the view whose focus
            // changed.
            listener.onFocusChange(this, hasFocus);
        }
    }

    @Override
    public void setConstraintValue(float value) {
        // setText triggers afterTextChanged, which sends an uncommitted value parsed from the
        // formatted text; updateStyle then restyles using the unrounded value.
        valueEdit.setText(formatValue(value));
        updateStyle(value);
    }
}
