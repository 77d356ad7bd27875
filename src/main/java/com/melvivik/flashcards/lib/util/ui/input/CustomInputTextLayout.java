/*
 * Builds a vertical input block with three children in order: a title, an EditText inside a framed
 * ConstraintLayout, and an error line. Styled attributes are loaded first, so the getters used
 * while building each child already hold their values. A text watcher reports the current
 * character count to the listener after every change, including changes made through setText and
 * clear.
 */
package com.melvivik.flashcards.lib.util.ui.input;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.flashcards.lib.R;

/**
 * The text input block of the flashcard forms: a title, a framed EditText and an error line below
 * it. Every text change reports the current length to the listener set through
 * setCustomBaseInputLayoutListener.
 */
public class CustomInputTextLayout extends BaseInputLayout {

    private final EditText editText;

    public CustomInputTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Must run before the getters below, which read the values it loads.
        loadAttributes(context, attrs);

        TextView title = new TextView(context);
        // A required field shows its title followed by the required marker text.
        title.setText(isRequired() ? getTitleText() + getTextRequired() : getTitleText());
        // An empty title hides the TextView with GONE, so it takes no space in the layout.
        title.setVisibility(getTitleText().isEmpty() ? GONE : VISIBLE);
        setTitleTextView(title);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ConstraintLayout frame = new ConstraintLayout(context);
        frame.setBackgroundResource(R.drawable.background_custom_input_layout_focus);
        setMainConstraintLayout(frame);
        // The EditText gets a fixed id, which Android needs to save and restore its text across
        // configuration changes.
        editText = new EditText(context);
        editText.setId(R.id.customInputTextLayout_editText);
        editText.setHint(getHintText());
        editText.setInputType(getTextInputType());
        // A maximum length of 0 or less adds no filter. With 40, for example, the LengthFilter
        // cuts typed or pasted text beyond 40 characters.
        if (getTextInputMaxLength() > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getTextInputMaxLength())});
        }
        // Line settings are applied only when positive, so 0 leaves the EditText's own defaults.
        if (getTextInputLines() > 0) {
            editText.setLines(getTextInputLines());
        }
        if (getTextInputMaxLines() > 0) {
            editText.setMaxLines(getTextInputMaxLines());
        }
        editText.addTextChangedListener(new TextWatcherBase(editText) {
            @Override
            public void afterTextChanged(Editable s) {
                // Calling super keeps the base watcher's handling before the length is reported.
                super.afterTextChanged(s);
                // The listener is looked up on each change, so one set after construction still
                // receives events, and a null listener is skipped.
                InputListener listener = getListener();
                if (listener != null) {
                    // Reports the current length, so "abc" gives 3.
                    listener.onItemClick(editText, editText.getText().length());
                }
            }
        });
        frame.addView(editText, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(frame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView error = new TextView(context);
        error.setId(R.id.customInputTextLayout_errorTextView);
        error.setText(getErrorMessage());
        // The error line starts hidden even though its message is already set.
        error.setVisibility(GONE);
        setErrorMessageTextView(error);
        addView(error, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        // Setting text fires the watcher, so the listener receives the new length.
        editText.setText(text);
    }

    /** Number of characters in the input. */
    public int getSize() {
        return editText.getText().length();
    }

    public void focusEditText() {
        editText.requestFocus();
    }

    public void clear() {
        // Emptying the text also fires the watcher, which reports a length of 0.
        editText.setText("");
    }
}
