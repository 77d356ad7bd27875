/*
 * Builds the answer text of a fill-in-the-blank item from a Body and tracks one chosen answer per
 * blank. setValues rebuilds the text, adding a placeholder BlankSpan for every content that has
 * choices, and registers each blank in fibContents and blanksById. onChoiceSpanSelected writes the
 * chosen label into its blank and enables submit only when every blank has a choice. submit scores
 * each blank against its validation, switches the blanks to feedback and hands copies of the
 * choices, with the scores, to the Callback2.
 */
package com.dratetia.aquila.quiz.fillinblank.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.fillinblank.data.Body;
import com.dratetia.aquila.quiz.fillinblank.data.Choices;
import com.dratetia.aquila.quiz.fillinblank.data.FibContent;
import com.dratetia.aquila.quiz.fillinblank.data.Parts;
import com.dratetia.aquila.quiz.fillinblank.data.SpanContent;

import java.util.HashMap;

/**
 * Card with the answer text of a fill-in-the-blank item. Each blank opens its choices; once every
 * blank has a choice the answers can be submitted, which checks them against the blanks'
 * validation and reports choices and correctness to the callback. After that a tap on a blank
 * shows its feedback.
 */
public class AnswerCardView extends LinearLayout implements SpanListener {

    /**
     * Receives the chosen answers, keyed by blank id, and their correctness.
     */
    public interface Callback2 {
        /**
         * Both maps are keyed by the blanks' content ids.
         */
        void onAnswersChanged(HashMap<String, Choices> selectedChoiceMap, HashMap<String, Boolean> correctnessMap);
    }

    /** Shown in a blank until a choice fills it. */
    private static final String EMPTY_BLANK = "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0";

    /**
     * All four containers are cleared and refilled by each setValues call, so the card can be
     * reused for another item.
     */
    private final TextView answerView;
    private final Button submitButton;
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    /**
     * Keys are blank indices 0, 1, 2… in text order, so valueAt in submit visits blanks in that
     * order.
     */
    private final SparseArray<FibContent> fibContents = new SparseArray<>();
    private final HashMap<String, Choices> choicesById = new HashMap<>();
    private final HashMap<String, BlankSpan> blanksById = new HashMap<>();
    private Callback2 callback;

    public AnswerCardView(Context context) {
        this(context, null);
    }

    public AnswerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        answerView = new TextView(context);
        // LinkMovementMethod lets clickable spans inside the text receive taps.
        answerView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(answerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButton = new Button(context);
        submitButton.setText(R.string.submit);
        // Stays disabled until onChoiceSpanSelected sees a choice for every blank.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> submit());
        addView(submitButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Lays out the text of every part, with a blank for each content that has choices.
     */
    public void setValues(Body body) {
        text.clear();
        fibContents.clear();
        choicesById.clear();
        blanksById.clear();
        if (body != null && body.parts != null) {
            for (Parts part : body.parts) {
                if (part == null || part.content == null) {
                    continue;
                }
                for (FibContent content : part.content) {
                    if (content == null) {
                        continue;
                    }
                    if (content.choices != null && !content.choices.isEmpty()) {
                        // The index is the number of blanks added so far, so the third blank of an
                        // item gets index 2.
                        int blankIndex = fibContents.size();
                        fibContents.put(blankIndex, content);
                        BlankSpan blank = new BlankSpan(this, getContext(), content.id, blankIndex, fibContents, choicesById);
                        // Two contents with the same id keep only the later span here, which
                        // lowers the count that submit enabling compares against.
                        blanksById.put(content.id, blank);
                        int start = text.length();
                        text.append(EMPTY_BLANK);
                        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended right after the blank does
                        // not stretch the span.
                        text.setSpan(blank, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (!TextUtils.isEmpty(content.text)) {
                        text.append(content.text);
                    }
                }
            }
        }
        answerView.setText(text);
        // Reset on each load, because submit hides the button and a new item starts with no
        // answers.
        submitButton.setEnabled(false);
        submitButton.setVisibility(VISIBLE);
    }

    @Override
    public void onSpanClicked(TextView view, SpanContent spanContent, boolean delete) {
        // Opening and closing the dialogs changes no answer.
    }

    @Override
    public void onChoiceSpanSelected(Choices choices, TextView view, SpanContent spanContent) {
        // An id that belongs to no blank of the current text is ignored.
        BlankSpan blank = blanksById.get(spanContent.id);
        if (blank == null) {
            return;
        }
        choicesById.put(spanContent.id, choices);
        // The range is read before the span is removed. The span is then re-attached over the new
        // label. Example: a blank at 10..18 holding the eight-space placeholder becomes "cat" at
        // 10..13. An empty choice text puts the placeholder back.
        int start = text.getSpanStart(blank);
        int end = text.getSpanEnd(blank);
        String label = TextUtils.isEmpty(choices.getText()) ? EMPTY_BLANK : choices.getText();
        text.removeSpan(blank);
        text.replace(start, end, label);
        text.setSpan(blank, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        answerView.setText(text);
        // Choosing again for the same blank replaces its entry, so the count only grows with newly
        // answered blanks. Example: 2 of 3 answered keeps submit disabled.
        submitButton.setEnabled(choicesById.size() == blanksById.size());
    }

    @Override
    public void onImageSpanClicked(Bitmap bitmap, SpanContent spanContent, boolean delete) {
        // Image choices are shown by their text label here.
    }

    private void submit() {
        HashMap<String, Boolean> correctnessMap = new HashMap<>();
        for (int i = 0; i < fibContents.size(); i++) {
            FibContent content = fibContents.valueAt(i);
            Choices chosen = choicesById.get(content.id);
            // Correct only when the blank has a choice and its validation lists that choice's id.
            // Example: with chosen id "b" and correct choices ["a", "b"], the result is true; an
            // unanswered blank is false.
            boolean correct = chosen != null && content.validation != null && content.validation.correctChoices != null
                    && content.validation.correctChoices.contains(chosen.id);
            correctnessMap.put(content.id, correct);
        }
        // From now on a blank shows its feedback instead of the choices.
        for (BlankSpan blank : blanksById.values()) {
            blank.setEditing(true);
        }
        // setValues makes the button visible again for the next item.
        submitButton.setVisibility(View.GONE);
        if (callback != null) {
            // The choices map is passed as a new HashMap, so later choices on this card do not
            // change the map the callback received.
            callback.onAnswersChanged(new HashMap<>(choicesById), correctnessMap);
        }
    }
}
