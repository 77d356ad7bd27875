/*
 * Shows one multiple-choice question as a card. bindContent fills in the question and builds a
 * radio button or checkbox per choice, tagged with its choice id. Checking choices updates
 * checkedChoices and reveals Submit. Submit counts an attempt and has updateChoiceStates grade the
 * checked answer, mark it, announce it and show feedback. A wrong answer turns Submit into Try
 * again, which resets the choices. After choiceCount - 1 attempts, the correct choice is revealed,
 * and Next or Done goes to the SubmissionListener. Selections, flags and the attempt count are
 * saved in a Bundle.
 */
package com.dratetia.aquila.quiz.mcq.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.ui.widget.math.MathMlHost;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.mcq.data.Choice;
import com.dratetia.aquila.quiz.mcq.data.Content;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;

import androidx.collection.ArraySet;

import java.util.Collections;
import java.util.List;

public class McqCardView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView submitButton;
    private MathMlTextView questionView;
    private com.dratetia.aquila.quiz.widget.QuizFeedbackView feedbackView;
    private RadioGroup choiceContainer;
    private TextView nextButton;

    /**
     * The bound question; its getFeedback supplies the feedback text for the graded answer.
     */
    private Content content;
    private String correctAnswer;
    private String questionId;
    /**
     * Ids of the currently checked choices, created on the first check, so null means nothing has
     * been checked yet. createChoiceButton reads it to re-check buttons.
     */
    private ArraySet<String> checkedChoices;
    /**
     * Result of the last graded attempt; once true, updateChoiceStates stops revealing Submit.
     */
    private boolean isSuccessfulAttempt;
    /**
     * Set by a grading Submit click and cleared by resetQuestion, so the next Submit click
     * (labelled Try again) resets instead of grading.
     */
    private boolean isTryAgain;
    /**
     * Set from a submission until resetQuestion; while it is set, choices are disabled and the
     * checked choice is graded.
     */
    private boolean showFeedback;
    /**
     * Number of submissions so far; attempts left is choiceCount - 1 - attemptCount.
     */
    private int attemptCount;
    private SubmissionListener submissionListener;
    private boolean isLastQuestion;

    public McqCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the card layout into this view itself, wires both buttons to onClick, and hides the
     * buttons and feedback until they are needed.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mcq_card, this, true);

        questionView = findViewById(R.id.question);
        choiceContainer = findViewById(R.id.choice_container);
        submitButton = findViewById(R.id.action_submit);
        feedbackView = findViewById(R.id.feedback);
        nextButton = findViewById(R.id.action_next);

        submitButton.setOnClickListener(this);
        submitButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(View.GONE);
        feedbackView.setVisibility(View.GONE);
    }

    /**
     * Uses a checkbox when more than one pick is allowed, otherwise a radio button, so a
     * maxChoices of 0 or 1 gives a radio. The choice id goes in the tag, which onCheckedChanged
     * and showCorrectAnswer read back.
     */
    private CompoundButton createChoiceButton(Choice choice, int maxChoices) {
        final List<com.dratetia.aquila.common.data.Content> content = choice.content;

        final int choiceLayout = maxChoices > 1 ? R.layout.view_choice_checkbox : R.layout.view_choice_radio;
        final CompoundButton choiceButton = (CompoundButton) LayoutInflater
                .from(getContext())
                .inflate(choiceLayout, choiceContainer, false);

        ((MathMlHost) choiceButton).setContent(content);

        choiceButton.setTag(choice.id);
        // bindContent attaches the change listener only after this call, so re-checking a stored
        // choice here fires no onCheckedChanged.
        choiceButton.setChecked(checkedChoices != null && checkedChoices.contains(choice.id));
        return choiceButton;
    }

    /**
     * Removes the right-hand correctness icons and unchecks every button; clearCheck alone only
     * unchecks buttons the RadioGroup tracks by id.
     */
    private void clearChoices() {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            final CompoundButton button = (CompoundButton) choiceContainer.getChildAt(i);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            button.setChecked(false);
        }
        choiceContainer.clearCheck();
    }

    private void showNextButton() {
        submitButton.setVisibility(GONE);
        nextButton.setText(!isLastQuestion ? R.string.mcq_next : R.string.mcq_done);
        nextButton.setVisibility(VISIBLE);
    }

    /**
     * Rebuilds the choices after removing the old ones, so repeated calls don't duplicate buttons.
     * It does not clear checkedChoices or the attempt flags, which updateChoiceStates then applies
     * to the new buttons.
     */
    public void bindContent(Content content, boolean isLastQuestion) {
        this.content = content;
        this.isLastQuestion = isLastQuestion;

        this.questionView.setContent(content.getQuestion());
        this.correctAnswer = content.getCorrectAnswer();
        this.questionId = content.id;
        choiceContainer.removeAllViews();

        if (content.choices != null) {
            for (int i = 0; i < content.choices.size(); i++) {
                final CompoundButton choiceButton = createChoiceButton(content.choices.get(i), content.maxChoices);
                choiceButton.setOnCheckedChangeListener(this);
                // The index becomes the view id, giving the RadioGroup distinct ids to track.
                choiceButton.setId(i);
                choiceContainer.addView(choiceButton, i);
            }
        }

        boolean visible = choiceContainer.getChildCount() > 0;
        choiceContainer.setVisibility(visible ? VISIBLE : GONE);

        updateChoiceStates();
    }

    /**
     * Recomputes each choice's enabled state and colour and decides whether Submit shows. When
     * showFeedback is set, it also grades the checked choice and drives the feedback UI. It runs
     * after binding, after every check change and after Submit.
     */
    public void updateChoiceStates() {
        final int choiceCount = choiceContainer.getChildCount();
        final int selectedChoiceCount = checkedChoices != null ? checkedChoices.size() : 0;

        // Choices stay enabled while any choice remains unselected, or when there is only one choice
        boolean makeAllEnabled = choiceCount == 1 || choiceCount > selectedChoiceCount;

        for (int i = 0; i < choiceCount; i++) {
            final View view = choiceContainer.getChildAt(i);
            if (view != null && view instanceof CompoundButton) {
                final CompoundButton choice = (CompoundButton) view;
                final boolean isChecked = choice.isChecked();

                choice.setEnabled(isChecked || makeAllEnabled);
                choice.setTextColor(getResources().getColor(isChecked ?
                        R.color.mcq_selected_choice_text :
                        R.color.mcq_choice_text));

                // With 4 choices, the first submission makes attemptCount 1, leaving 4 - 1 - 1 = 2
                // attempts. When the count reaches 0, the answer is revealed instead of offering
                // Try again.
                int numOfAttemptsLeft = (choiceCount - 1) - attemptCount;
                final boolean hasCheckedChoices = (checkedChoices != null && checkedChoices.size() > 0);
                // This only reveals Submit, never hides it, and requires a checked choice,
                // attempts left and no correct answer yet.
                if (hasCheckedChoices &&  submitButton.getVisibility () != View.VISIBLE && numOfAttemptsLeft != 0 && !isSuccessfulAttempt) {
                    submitButton.setVisibility(VISIBLE);
                }

                // Sets every choice enabled or disabled from showFeedback, so no choice can change
                // while feedback is shown.
                setEnableChoices(!showFeedback);
                if (showFeedback && isChecked) {
                    // The graded answer is the first id in checkedChoices, and it matches
                    // correctAnswer ignoring case, so "B" matches "b".
                    final String answer = (checkedChoices != null && checkedChoices.size() > 0) ?
                            String.valueOf((checkedChoices.toArray())[0]) :
                            "";
                    isSuccessfulAttempt = answer.equalsIgnoreCase(correctAnswer);

                    if (submissionListener != null) {
                        // The reported attemptCount already includes this submission, so the first
                        // graded attempt reports 1.
                        submissionListener.onAttemptSubmitted(questionId, answer, isSuccessfulAttempt, attemptCount);
                    }

                    // The icon goes in the right-hand drawable slot, which clearChoices later
                    // empties.
                    choice.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            isSuccessfulAttempt ?
                                    R.drawable.ic_correct_green_24dp :
                                    R.drawable.ic_incorrect_red_24dp,
                            0);

                    final Resources res = getResources();

                    String correctOrIncorrect = res.getString(isSuccessfulAttempt ? R.string.correct : R.string.incorrect);
                    // Screen reader users get the result both in the choice's description and as
                    // an immediate announcement.
                    choice.setContentDescription(res.getString(R.string.a11y_quiz_option_feedback, choice.getText().toString(), correctOrIncorrect));
                    String correctOrIncorrectAnnouncement = res.getString(R.string.a11y_quiz_feedback_announcement, correctOrIncorrect);
                    AccessibilityAnnouncer.announce(getContext(), correctOrIncorrectAnnouncement);

                    int feedbackTitleId = isSuccessfulAttempt ?
                            R.string.mcq_feedback_correct_title :
                            R.string.mcq_feedback_incorrect_title;


                    String attemptText = null;
                    if (!isSuccessfulAttempt) {
                        // The attempts-left text exists only for a wrong answer and is pluralised
                        // by numOfAttemptsLeft. Otherwise null is passed as the third feedback
                        // part.
                        attemptText = res.getQuantityString(R.plurals.quiz_numberOfTriesLeft, numOfAttemptsLeft, numOfAttemptsLeft);
                    }

                    feedbackView.setVisibility(View.VISIBLE);
                    feedbackView.showFeedback(
                            com.dratetia.aquila.common.data.Content.from(res.getString(feedbackTitleId)),
                            com.dratetia.aquila.common.data.Content.from(this.content.getFeedback(answer)),
                            TextUtils.isEmpty(attemptText) ? null : com.dratetia.aquila.common.data.Content.from(attemptText),
                            isSuccessfulAttempt ? QuizFeedbackView.HeaderStyle.SUCCESSFUL : QuizFeedbackView.HeaderStyle.UNSUCCESSFUL);

                    // A correct answer goes straight to Next. A wrong answer with no attempts left
                    // reveals the right choice. Otherwise Submit becomes Try again, which onClick
                    // treats as a reset because isTryAgain is set.
                    if (isSuccessfulAttempt) {
                        showNextButton();
                    } else if (numOfAttemptsLeft == 0) {
                        showCorrectAnswer();
                    } else {
                        submitButton.setText(R.string.mcq_try_again);
                    }
                }
            }
        }
    }

    /**
     * Marks the choice whose tag equals the correct answer, ignoring case, with the green icon and
     * a spoken description, then offers Next.
     */
    private void showCorrectAnswer() {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            final CompoundButton choice = (CompoundButton) choiceContainer.getChildAt(i);
            final Object tag = choice.getTag();
            final String content = tag != null && tag instanceof String ? (String) tag : null;
            if (content.equalsIgnoreCase(correctAnswer)) {
                choice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_correct_green_24dp, 0);
                choice.setContentDescription(getResources().getString(R.string.mcq_ally_feedback_correct_answer, choice.getText()));
            }
        }
        showNextButton();
    }

    /**
     * Prepares another attempt at the same question while keeping attemptCount, so the number of
     * attempts left keeps falling.
     */
    private void resetQuestion() {
        // Cleared before clearChoices because each uncheck runs onCheckedChanged and
        // updateChoiceStates. With the flag still set, a choice that is still checked would be
        // graded and reported again.
        showFeedback = false;
        clearChoices();
        submitButton.setText(R.string.mcq_submit);
        feedbackView.setVisibility(GONE);
        submitButton.setVisibility(View.GONE);
        setEnableChoices(true);
        showFeedback = false;
        isTryAgain = false;
    }

    private void setEnableChoices(boolean enable) {
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            final View choice = choiceContainer.getChildAt(i);
            if (choice != null) {
                choice.setEnabled(enable);
            }
        }
    }

    /**
     * Keeps checkedChoices in step with the buttons by choice id, reports each change to the
     * listener, then refreshes the card.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView != null) {
            final Object tag = buttonView.getTag();
            final String answer = tag != null && tag instanceof String ? (String) tag : null;
            // Buttons without a non-empty string tag are ignored, and Submit's visibility is left
            // unchanged.
            if (TextUtils.isEmpty(answer)) return;

            if (isChecked) {
                checkedChoices = checkedChoices == null ? new ArraySet<String>() : checkedChoices;
                checkedChoices.add(answer);
            } else if (checkedChoices != null) {
                checkedChoices.remove(answer);
            }

            if (submissionListener != null) {
                submissionListener.onChoiceChanged(questionId, answer, isChecked);
            }
        }
        // Shown only while a choice is checked; updateChoiceStates runs next and may hide or
        // change other controls.
        submitButton.setVisibility(checkedChoices != null && checkedChoices.size() > 0 ? VISIBLE : GONE);
        updateChoiceStates();
    }

    /**
     * Submit serves two phases: a click while isTryAgain is false grades and counts an attempt,
     * and the next click (labelled Try again) resets. Next only notifies the listener.
     */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (!isTryAgain) {
                showFeedback = true;
                isTryAgain = true;
                // Counted before updateChoiceStates so the attempts-left figure includes this
                // submission.
                attemptCount++;
                updateChoiceStates();
            } else {
                resetQuestion();
            }
        }

        if (v == nextButton && submissionListener != null) {
            submissionListener.onNextClicked(questionId);

        }

    }

    /**
     * Reads back the Bundle written by onSaveInstanceState using the same keys. The parent's state
     * is restored first, falling back to EMPTY_STATE when it is absent.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Parcelable parentState = null;

        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            parentState = bundle.getParcelable("mcqCardView.parentState");
            super.onRestoreInstanceState(parentState == null ? BaseSavedState.EMPTY_STATE : parentState);

            final String[] selectedChoices = bundle.getStringArray("mcqCardView.checkedChoices");
            // Without a saved array, any existing checkedChoices is kept.
            if (selectedChoices != null) {
                checkedChoices = new ArraySet<>();
                Collections.addAll(this.checkedChoices, selectedChoices);
            }

            this.isSuccessfulAttempt = bundle.getBoolean("mcqCardView.isSuccessfulAttempt");
            this.showFeedback = bundle.getBoolean("mcqCardView.showFeedback");
            this.isTryAgain = bundle.getBoolean("mcqCardView.isTryAgain");
            this.attemptCount = bundle.getInt("mcqCardView.attempts");
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("mcqCardView.parentState", super.onSaveInstanceState());

        // Copies the ids into a String array; an empty or null selection writes no key, which
        // restore treats as nothing to load.
        if (checkedChoices != null && checkedChoices.size() > 0) {
            final String[] selectedChoices = new String[checkedChoices.size()];
            int i = 0;
            for (String choice : checkedChoices) {
                selectedChoices[i] = choice;
                i++;
            }
            bundle.putStringArray("mcqCardView.checkedChoices", selectedChoices);
        }

        bundle.putBoolean("mcqCardView.isSuccessfulAttempt", this.isSuccessfulAttempt);
        bundle.putBoolean("mcqCardView.showFeedback", this.showFeedback);
        bundle.putBoolean("mcqCardView.isTryAgain", this.isTryAgain);
        bundle.putInt("mcqCardView.attempts", this.attemptCount);

        return bundle;
    }

    public void setSubmissionListener(SubmissionListener submissionListener) {
        this.submissionListener = submissionListener;
    }

    /**
     * Host callbacks: each check change, each graded attempt with its count, and each click on
     * Next or Done.
     */
    public interface SubmissionListener {
        void onAttemptSubmitted(String questionId,
                                String selectedChoice,
                                boolean isCorrect,
                                int attemptCount);

        void onChoiceChanged(String queId, String answer, boolean isChecked);

        void onNextClicked(String queId);
    }
}
