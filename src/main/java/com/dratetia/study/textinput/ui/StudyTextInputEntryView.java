/*
 * A layout that inflates an answer field, checks the typed answer against the current term, and
 * tracks the number of attempts and a three-value input state. Pressing Done in the submit state
 * hides the keyboard and checks the answer 100 ms later, moving the state to correct or incorrect
 * and notifying the listener. updateState is the one place that applies the state to the field: it
 * locks or unlocks input, passes the state to the edit text and recolors it. The term, attempts
 * and state are saved and restored with the view's instance state.
 */
package com.dratetia.study.textinput.ui;

import static com.dratetia.study.textinput.ui.ThemeResources.getInputLayoutBackground;
import static com.dratetia.study.textinput.ui.ThemeResources.getInputLayoutErrorBackground;
import static com.dratetia.study.textinput.ui.ThemeResources.getSecondaryTextColor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.study.textinput.R;

public class StudyTextInputEntryView extends LinearLayout implements TextView.OnEditorActionListener {
    /**
     * Submit accepts typing, while correct and incorrect lock the field.
     */
    public static final int INPUT_STATE_SUBMIT = 0;
    public static final int INPUT_STATE_CORRECT = 1;
    public static final int INPUT_STATE_INCORRECT = 2;

    public interface TextInputEntryListener {
        void onAnswerChecked(TermDef termDef, String answer, boolean correct, int attempts);
        void onAnswerRevealed(TermDef termDef);
        void onInputLocked();
    }

    protected TextInputEntryListener listener;
    protected int attempts = 0;
    protected int inputState = INPUT_STATE_SUBMIT;
    protected TermDef termDef;
    protected StudyTextInputEditText editText;
    /**
     * Stays null until setTerm runs; setValue always passes null here.
     */
    private ThemeMode theme;
    /**
     * Set once a new set arrives through setTerm. After that, restored instance state no longer
     * overwrites the term, attempts or state.
     */
    private boolean hasNewTerm = false;

    public StudyTextInputEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    /**
     * Reapplies the text and hint colors for the theme, and uses the error background only for the
     * incorrect state.
     */
    private void updateColors(ThemeMode theme, int inputState) {
        ((AppCompatEditText)findViewById(R.id.answer)).setTextColor(ContextCompat.getColor(getContext(), getSecondaryTextColor(theme)));
        ((AppCompatEditText)findViewById(R.id.answer)).setHintTextColor(ContextCompat.getColor(getContext(), getSecondaryTextColor(theme)));
        if (inputState == INPUT_STATE_INCORRECT) {
            ((AppCompatEditText) findViewById(R.id.answer)).setBackgroundDrawable(ContextCompat.getDrawable(getContext(), getInputLayoutErrorBackground(theme)));
        } else {
            ((AppCompatEditText) findViewById(R.id.answer)).setBackgroundDrawable(ContextCompat.getDrawable(getContext(), getInputLayoutBackground(theme)));
        }
    }

    private void setUp(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_study_text_input_entry, this, true);

        editText = findViewById(R.id.answer);
        editText.setTheme(theme);
        // Listener wiring and the first updateState run on a later message-loop pass, after
        // construction has finished.
        post(() -> {
            editText.setOnEditorActionListener(StudyTextInputEntryView.this);
            updateState();
            // Losing focus hides the keyboard, and gaining focus puts the normal background back
            // in place of the error one.
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                if (!hasFocus) {
                    setKeyboardVisible(false);
                } else {
                    editText.setBackgroundResource(getInputLayoutBackground(theme));
                }
            });
        });
    }

    private void updateState() {
        switch (inputState) {
            case INPUT_STATE_CORRECT:
            case INPUT_STATE_INCORRECT:
                editText.setCursorVisible(false);
                editText.setFocusable(false);
                listener.onInputLocked();
                break;

            case INPUT_STATE_SUBMIT:
                editText.setCursorVisible(true);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                setKeyboardVisible(false);
                break;

            default:
                break;
        }

        editText.setState(inputState);
        updateColors(theme, inputState);
    }

    /**
     * Runs only with a term, non-empty term text and the submit state, so calling it again after a
     * check does nothing. Example: the term "<b>Paris</b>" lowercases and strips to "paris", and
     * the response "  Paris " trims and lowercases to "paris", so the answer counts as correct.
     */
    private void checkAnswer() {
        String correctAnswer = termDef != null ? termDef.getTerm().toString() : null;
        if ((termDef != null) && !TextUtils.isEmpty(correctAnswer) && (INPUT_STATE_SUBMIT == inputState)) {
            String response = editText.getText().toString().trim();
            String comp1 = TextUtils.isEmpty(response) ? "" : response.toLowerCase();
            String comp2 = Html.fromHtml(correctAnswer.toLowerCase()).toString();
            boolean correct = TextUtils.equals(comp1, comp2);
            inputState = correct ? INPUT_STATE_CORRECT : INPUT_STATE_INCORRECT;
            // Incremented before the listener call, so the reported count includes this attempt.
            ++attempts;
            updateState();

            if (listener != null) {
                listener.onAnswerChecked(termDef, response, correct, attempts);
            }
        }
    }

    /**
     * termDef must be set. The listener is notified before the state becomes correct, which then
     * locks the field through updateState.
     */
    public void showAnswer() {
        editText.setText(termDef.getTerm().toString());

        if (listener != null) {
            listener.onAnswerRevealed(termDef);
        }
        inputState = INPUT_STATE_CORRECT;

        updateState();
    }

    /**
     * When isNewSet is false, the state, attempts and typed text are kept and only the term and
     * theme change. fromStartPage is not read.
     */
    public void setTerm(TermDef termDef, boolean isNewSet, ThemeMode theme, boolean fromStartPage) {
        this.termDef = termDef;
        this.theme = theme;
        editText.setTheme(theme);
        if(isNewSet) {
            this.hasNewTerm = true;
            inputState = INPUT_STATE_SUBMIT;
            attempts = 0;
            editText.setText("");
        }
        updateState();
    }

    /**
     * Showing the keyboard requests focus first so it attaches to this field. Nothing happens if
     * the input method service is unavailable.
     */
    public void setKeyboardVisible(boolean keyboardVisible) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (keyboardVisible) {
                editText.requestFocus();
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            } else {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every editor action is reported as handled, whatever the state or action.
        boolean consumed = true;

        if ((INPUT_STATE_SUBMIT == inputState) && (EditorInfo.IME_ACTION_DONE == actionId)) {
            // An empty field is never checked, and the keyboard stays open.
            if (!TextUtils.isEmpty(editText.getText())) {
                // The cast requires the view's context to be an Activity.
                KeyboardUtils.hideKeyboard((Activity) getContext());
                postDelayed(StudyTextInputEntryView.this::checkAnswer, 100);
            }
        }

        return consumed;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            // Saved values are applied only while no new set has arrived through setTerm. An
            // unknown saved state leaves inputState unchanged.
            if(!hasNewTerm) {
                termDef = bundle.getParcelable("TextInputEntryView.termDef");
                attempts = bundle.getInt("TextInputEntryView.attempts");
                int newState = bundle.getInt("TextInputEntryView.inputState");

                switch (newState) {
                    case INPUT_STATE_CORRECT:
                        inputState = INPUT_STATE_CORRECT;
                        break;

                    case INPUT_STATE_INCORRECT:
                        inputState = INPUT_STATE_INCORRECT;
                        break;

                    case INPUT_STATE_SUBMIT:
                        inputState = INPUT_STATE_SUBMIT;
                        break;

                    default:
                        break;
                }
            }
            Parcelable parentState = bundle.getParcelable("TextInputEntryView.parentState");
            // A missing parent state falls back to the empty state.
            super.onRestoreInstanceState(null == parentState ? BaseSavedState.EMPTY_STATE : parentState);

            updateState();
        } else {
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    /**
     * Wraps the parent state in a Bundle under the same keys that onRestoreInstanceState reads
     * back.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parentState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        bundle.putParcelable("TextInputEntryView.parentState", parentState);
        bundle.putInt("TextInputEntryView.attempts", attempts);
        bundle.putInt("TextInputEntryView.inputState", inputState);
        bundle.putParcelable("TextInputEntryView.termDef", termDef);

        return bundle;
    }

    public void setEventListener(TextInputEntryListener eventListener) {
        listener = eventListener;
    }

    /**
     * Changes the term without resetting the state, attempts or text.
     */
    public void setValue(TermDef def) {
        setTerm(def, false, null, true);
    }
}
