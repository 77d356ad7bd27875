/*
 * Wraps the answer field and a hint, checks a typed answer against the bound term, and reports to
 * an EntryListener. inputState drives the UI: 0 is open for typing, 1 is correct and 2 is
 * incorrect. In states 1 and 2 the field loses its cursor and focusability, gets a check or cross
 * icon appended, and the listener is told through onAnswerLocked. In state 0, pressing Done on a
 * non-empty field hides the keyboard and evaluates the answer 100 ms later; showAnswer instead
 * forces state 1 with the term as the text. Term, attempts and state are saved to a Bundle and
 * restored from it, unless bindTerm with clearState ran first.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.quiz.R;

public class TextInputEntryView extends LinearLayout implements TextView.OnEditorActionListener
{
    protected TermDef termDef;

    protected TextView hintView;
    protected TextInputEditText answerField;

    /**
     * Counts evaluations and skips since the last clearing bind.
     */
    protected int attempts = 0;

    /**
     * Uses the same codes as TextInputEditText.setState, to which updateUi passes this value.
     */
    protected int inputState = 0;

    protected EntryListener eventListener;
    /**
     * Set by bindTerm(…, true) and never cleared in this class. Once it is set,
     * onRestoreInstanceState keeps the fresh values instead of the saved term, attempts and state.
     */
    private boolean resetPending = false;

    public TextInputEntryView (Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_textinput_entry, this, true);

        hintView = findViewById(R.id.hint);
        answerField = findViewById(R.id.answer);

        // Listener setup and the first updateUi go on the view's message queue, so they run after
        // construction has finished. In state 0, updateUi requests focus and the keyboard.
        post(() -> {

            answerField.setOnEditorActionListener(TextInputEntryView.this);

            updateUi();

            // Losing focus hides the soft keyboard.
            answerField.setOnFocusChangeListener((view, hasFocus) -> {

                if (!hasFocus)
                {
                    setKeyboardVisible(false);
                }
            });
        });

    }

    /**
     * Rebuilds the field's look from inputState and runs after every state change and on restore.
     * In states 1 and 2, appendImage skips adding an icon when one is already present, so repeated
     * calls do not stack icons. However, onAnswerLocked is sent on every such call.
     */
    private void updateUi()
    {
        // Set up hint
        int hintStringId = R.string.text_name_that_term;

        Context context = getContext();

        switch (inputState) {
            case 0: {
                answerField.setCursorVisible(true);
                answerField.setFocusable(true);
                answerField.setFocusableInTouchMode(true);
                setKeyboardVisible(true);
                break;
            }
            case 1: {
                Drawable img = getResources().getDrawable(R.drawable.ic_studytools_correct_sign_18dp);
                appendImage(img);
                answerField.setCursorVisible(false);
                answerField.setFocusable(false);
                eventListener.onAnswerLocked();
                break;
            }

            case 2: {
                Drawable img = getResources().getDrawable(R.drawable.ic_incorrect);
                appendImage(img);
                answerField.setCursorVisible(false);
                answerField.setFocusable(false);
                eventListener.onAnswerLocked();
                break;
            }
        }



        // The hint text is the same in every state.
        hintView.setText(hintStringId);
        hintView.setContentDescription(context.getString(R.string.text_name_that_term));

        // Passing inputState through keeps the underline colour in step: hint, correct or
        // incorrect.
        answerField.setState(inputState);
    }

    /**
     * Does nothing without a term or with an empty term. The comparison ignores case and
     * surrounding spaces in the answer; the term has its HTML decoded first, so an entity such as
     * &amp; matches a typed "&".
     */
    private void evaluateAnswer()
    {
        if (termDef == null)
            return;
        // Only an open field is checked, so Done after locking is ignored.
        if (inputState != 0)
            return;
        if (TextUtils.isEmpty(termDef.getTerm().toString()))
            return;

        String answerStr = answerField.getText().toString().trim();
        // Inner spacing and punctuation must match exactly. For example, a typed " Big Cat "
        // becomes "big cat" and matches the term "Big Cat", but "bigcat" does not.
        boolean isCorrect = TextUtils.equals(answerStr.toLowerCase(), Html.fromHtml(termDef.getTerm().toString().toLowerCase()).toString());

                inputState = (isCorrect) ? 1 : 2;

        // The count goes up before the UI update and the callback, so the first check reports
        // attempts as 1.
        attempts++;
        updateUi();

        if (eventListener != null)
        {
            eventListener.onAnswerChecked(termDef, answerStr, isCorrect, attempts);
        }
    }


    /**
     * Returns true when the text holds any ImageSpan, which in this class means a result icon has
     * already been appended.
     */
    public boolean hasImageSpan(EditText editText)
    {
        Editable selectedText = editText.getEditableText();
        ImageSpan[] selectedTextSpans = selectedText.getSpans(0, selectedText.length(), ImageSpan.class);
        return selectedTextSpans.length != 0;
    }

    /**
     * The term text is set before updateUi, so the check icon lands after the term.
     */
    public void showAnswer() {
        answerField.setText(termDef.getTerm().toString());
        if (eventListener != null) {
            eventListener.onAnswerRevealed(termDef);
        }
        inputState = 1;
        updateUi();
    }

    /**
     * Counts a skip as an attempt and disables the given button so this term cannot be skipped
     * again through it. The field's state is left unchanged.
     */
    public void skip(TextView skipView) {
        attempts++;
        if (eventListener != null)
        {
            eventListener.onSkipped(termDef, attempts);
        }
        skipView.setEnabled(false);
    }

    /**
     * With clearState true, the field is emptied and reopened in state 0 with zero attempts. With
     * false, as setValue calls it, the text, attempts and lock stay as they are and only the term
     * changes.
     */
    public void bindTerm(TermDef term, boolean clearState)
    {
        termDef = term;
        if (clearState) {
            resetPending = true;
            inputState = 0;
            attempts= 0;
            answerField.setText("");
        }
        updateUi();
    }

    /**
     * Adds two spaces and a dot, then covers the dot with an ImageSpan so the icon appears after a
     * gap. For example, "cat" becomes "cat  ." and the span covers index 5 to 6. The spanned copy
     * then replaces the field's text.
     */
    public void appendImage(final Drawable iconToInsert) {
        Spannable toDisplay = null;
        if (!hasImageSpan(answerField)) {
            iconToInsert.setBounds(0, 0, iconToInsert.getIntrinsicWidth(), iconToInsert.getIntrinsicHeight());
            answerField.getText().insert(answerField.length(), "  .");
            toDisplay = new SpannableStringBuilder(answerField.getText());
            final ImageSpan imgSpan = new ImageSpan(iconToInsert);
            toDisplay.setSpan(imgSpan, answerField.length()-1, answerField.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // When an icon already exists, the text is set again unchanged.
            toDisplay = new SpannableStringBuilder(answerField.getText());
        }
        answerField.setText(toDisplay);
    }

    /**
     * Showing requests focus first, because showSoftInput works on the focused field. Hiding uses
     * the field's window token. Without an InputMethodManager the call does nothing.
     */
    public void setKeyboardVisible(boolean visible)
    {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (visible) {
                answerField.requestFocus();
                imm.showSoftInput(answerField, InputMethodManager.SHOW_IMPLICIT);
            }
            else
            {
                imm.hideSoftInputFromWindow(answerField.getWindowToken(), 0);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
    {
        // Only a Done action in state 0 is handled. Returning true consumes every editor action,
        // so the keyboard's default Done handling never runs.
        if (inputState == 0 && EditorInfo.IME_ACTION_DONE == actionId)
        {
            if (!TextUtils.isEmpty(answerField.getText())) {
                // The cast requires the context to be an Activity.
                KeyboardUtils.hideKeyboard((Activity) getContext());
                // Evaluation runs 100 ms later on the view's queue. An empty field leads to no
                // evaluation and no counted attempt.
                postDelayed(this::evaluateAnswer, 100);
            }
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        // Only a Bundle written by onSaveInstanceState is read. Anything else restores the parent
        // with empty state.
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;
            Parcelable superState;
            // After a clearing bind, the saved term, attempts and state are skipped, but the
            // parent's own state is still restored.
            if (!resetPending) {
                termDef = bundle.getParcelable("TextInputEntryView.termDef");
                attempts = bundle.getInt("TextInputEntryView.attempts");
                int stateValue = bundle.getInt("TextInputEntryView.inputState");
                // A saved value other than 0, 1 or 2 leaves inputState unchanged.
                switch (stateValue) {
                    case 0: {
                        inputState = 0;
                        break;
                    }
                    case 1: {
                        inputState = 1;
                        break;
                    }

                    case 2: {
                        inputState = 2;
                        break;
                    }
                }
            }
            superState = bundle.getParcelable("TextInputEntryView.parentState");
            if (superState == null) {
                superState = View.BaseSavedState.EMPTY_STATE;
            }
            super.onRestoreInstanceState(superState);
            // Reapplies the lock, icon and colour for the restored state.
            updateUi();
        }
        else
        {
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();
        // Keys carry the class-name prefix that onRestoreInstanceState reads back.
        bundle.putParcelable("TextInputEntryView.parentState", super.onSaveInstanceState());
        bundle.putInt("TextInputEntryView.attempts", attempts);
        bundle.putInt("TextInputEntryView.inputState", inputState);
        bundle.putParcelable("TextInputEntryView.termDef", termDef);
        return bundle;
    }

    public void setEventListener(EntryListener listener)
    {
        eventListener = listener;
    }

    /**
     * Swaps the term while keeping the current text, attempts and lock.
     */
    public void setValue(TermDef term)
    {
        bindTerm(term, false);
    }

    public interface EntryListener
    {
        /** Will be called after the user's answer has been checked */
        void onAnswerChecked(TermDef termDef, String answer, boolean isCorrect, int attempts);

        /** Will be called when the answer is revealed in the answer field */
        void onAnswerRevealed(TermDef termDef);

        /** Will be called when the user choose to skip the term and move on */
        void onSkipped(TermDef termDef, int attempts);

        /**
         * Called from updateUi each time the field is shown in state 1 or 2, including after
         * restore and repeated binds.
         */
        void onAnswerLocked();

    }
}
