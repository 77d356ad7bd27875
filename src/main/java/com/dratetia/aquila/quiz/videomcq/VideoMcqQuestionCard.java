/*
 * A question card that shows a placeholder until it is revealed, then shows the prompt and one
 * radio button or checkbox per valid choice. It tracks the checked choice ids in one shared set.
 * Once a choice is checked, a submit button appears; submitting shows per-choice and overall
 * feedback when the interaction has validation. bind builds the buttons, and refreshState then
 * derives visibility, enabled state, colours and feedback from revealed, showingFeedback and the
 * checked set. refreshState runs after reveal, bind, each check change and submit. The listener
 * hears about check changes, submits and next clicks, and the flags and checked ids survive
 * instance-state saving.
 */
package com.dratetia.aquila.quiz.videomcq;

import androidx.collection.ArraySet;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.ui.widget.math.MathMlHost;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.video.data.Interaction;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;

import java.util.Collections;
import java.util.List;
import java.util.Set;

@Deprecated
public class VideoMcqQuestionCard extends LinearLayout implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    // region Constants

    private static final String SAVED_PARENT_STATE = "VideoMcqQuestionCard.parentState";
    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; the two must stay in
     * step.
     */
    private static final String SAVED_CHECKED_CHOICE_IDS = "VideoMcqQuestionCard.checkedChoiceIds";
    private static final String SAVED_REVEAL_ANSWERS = "VideoMcqQuestionCard.reveal";
    private static final String SAVED_SHOW_FEEDBACK = "VideoMcqQuestionCard.showFeedback";

    // endregion

    // region Fields

    private String questionId;

    private Interaction interaction;
    /**
     * Holds the tag ids of the checked buttons. It stays null until answers are bound, a choice is
     * checked, or saved ids are restored.
     */
    private ArraySet<String> checkedChoiceIds;

    private MathMlTextView questionView;
    private RadioGroup choiceContainer;
    private QuizFeedbackView feedbackView;
    private TextView submitButton;
    private TextView nextButton;
    private ImageView placeholderView;

    private boolean revealed = false;
    /**
     * Set on submit, and true only when the interaction has validation.
     */
    private boolean showingFeedback = false;

    @Nullable
    private SubmissionListener submissionListener;

    /**
     * Posted 500 ms after a click to re-enable both buttons, and removed when the view is
     * detached.
     */
    private Runnable enableButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != submitButton) {
                submitButton.setEnabled(true);
            }
            if (null != nextButton) {
                nextButton.setEnabled(true);
            }
        }
    };

    // endregion

    // region Constructors

    public VideoMcqQuestionCard(@NonNull Context context) {
        super(context);
        // The fields used by bind and refreshState point at views that exist only after this
        // inflation.
        initViews(context);
    }

    // endregion

    // region Public API

    /**
     * Reveal the question and its choices in place of the placeholder
     *
     * @param reveal <code>true</code> to show the question, otherwise <code>false</code>.
     */
    public void revealAnswers(boolean reveal) {
        Log.d("VideoMcqQuestionCard", "reveal: " + reveal);
        this.revealed = reveal;
        refreshState();
    }

    /**
     * Configure question card with item data
     *
     * @param interaction[optional] the question to configure
     * @param answers[optional]     the answer list to be prepopulated
     */
    public void bind(@NonNull String id, @Nullable Interaction interaction,
                     @Nullable ArraySet<String> answers, @StringRes int nextText) {
        this.questionId = id;
        this.interaction = interaction;
        // An existing set wins over the given answers, so once ids have been checked or restored,
        // a later bind keeps them.
        this.checkedChoiceIds = null != checkedChoiceIds ? checkedChoiceIds : answers;

        List<Content> questionContent = null;
        boolean hasContent = false;

        if (null != interaction) {
            questionContent = InteractionContent.getPromptContent(interaction);
            // Old buttons are cleared first so that rebinding does not stack duplicate choices.
            choiceContainer.removeAllViews();

            int maxChoices = interaction.maxChoices();
            List<Content> choices = interaction.choices();
            if (null != choices) {
                for (int i = 0; i < choices.size(); i++) {
                    Content choice = choices.get(i);
                    // A choice is skipped when it is null, has an empty id, or has a size of zero
                    // or less.
                    if (null == choice || TextUtils.isEmpty(choice.id) || choice.size() <= 0) {
                        continue;
                    }

                    // Make the choice into a Radio button or checkbox.
                    CompoundButton button = createChoiceButton(choice, maxChoices);
                    // The listener is attached after createChoiceButton has set the initial
                    // checked state, so prefilled answers fire no callbacks.
                    button.setOnCheckedChangeListener(this);
                    // The view id is the index in the source list, not the child position, so
                    // skipped choices leave gaps; the button is appended after those already added.
                    button.setId(i);
                    choiceContainer.addView(button);
                }
            }
            hasContent = choiceContainer.getChildCount() > 0;

            questionView.setContent(questionContent);

            // Questions with validation get a submit label; others get a continue label.
            int submitButtonTextId = interaction.hasValidation()? R.string.submit : R.string.Continue;
            submitButton.setText(submitButtonTextId);
        }

        questionView.setVisibility(null != questionContent ? VISIBLE : GONE);
        choiceContainer.setVisibility(hasContent ? VISIBLE : GONE);

        nextButton.setText(nextText);

        // Applies the current reveal and feedback flags to the newly built views.
        refreshState();
    }

    /**
     * Set the state of the submission button
     *
     * @param text    the string resource shown on the submit button
     * @param enabled whether the submit button and the choices are enabled
     */
    public void setSubmitState(@StringRes int text, boolean enabled) {
        // The submit button and every choice button are enabled or disabled together.
        submitButton.setEnabled(enabled);
        submitButton.setText(text);
        int childCount = choiceContainer.getChildCount();

        for (int index = 0; index < childCount; ++index) {
            View child = choiceContainer.getChildAt(index);
            if (null != child && child instanceof CompoundButton) {
                child.setEnabled(enabled);
            }
        }
    }

    /**
     * Register a listener for submission events
     *
     * @param listener the listener to register
     */
    public void setSubmissionListener(@Nullable SubmissionListener listener) {
        this.submissionListener = listener;
    }

    // endregion

    // region Private Helpers

    /**
     * Initialize view hierarchy and layout
     *
     * @param context the context used to initialize the view
     */
    private void initViews(@NonNull Context context) {
        // Attached to this layout, so the inflated views become its children.
        LayoutInflater.from(context).inflate(R.layout.view_video_mcq_card_question,
                this, true);

        placeholderView = (ImageView) findViewById(R.id.placeholder);
        questionView = (MathMlTextView) findViewById(R.id.question);
        choiceContainer = (RadioGroup) findViewById(R.id.choice_container);
        feedbackView = (QuizFeedbackView) findViewById(R.id.feedback);
        submitButton = (TextView) findViewById(R.id.action_submit);
        nextButton = (TextView) findViewById(R.id.action_next);

        submitButton.setOnClickListener(this);
        // Both buttons start hidden; refreshState shows submit once an answer exists and shows
        // next while feedback is visible.
        submitButton.setVisibility(GONE);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(GONE);
    }

    /**
     * Create a choice button to choose an answer for the question
     *
     * @param choice the choice definition
     * @return the generated choice button
     */
    private CompoundButton createChoiceButton(@NonNull Content choice, int maxChoices) {
        List<Content> choiceContent = choice.content;

        // A maxChoices above 1 gives a checkbox. A value of 1 or less gives a radio button; for
        // example, 2 gives checkboxes and 1 gives radios.
        int resource = maxChoices > 1 ? R.layout.view_choice_checkbox : R.layout.view_choice_radio;
        CompoundButton button = (CompoundButton) LayoutInflater.from(getContext())
                .inflate(resource, choiceContainer, false);

        ((MathMlHost) button).setContent(choiceContent);
        // The tag carries the choice id that onCheckedChanged reads back.
        button.setTag(choice.id);
        button.setChecked(null != checkedChoiceIds && checkedChoiceIds.contains(choice.id));

        return button;
    }

    /**
     * Synchronize UI elements based on latest state
     */
    private void refreshState() {

        int maxChoices = null == interaction ? 0 : interaction.maxChoices();
        int choicesSelected = null == checkedChoiceIds ? 0 : checkedChoiceIds.size();
        // True when a multi-select limit is reached. With maxChoices 3 and 3 selected, 3 > 3 is
        // false, so unchecked options are disabled. A maxChoices of 1 never disables, so a radio
        // choice can still change. With no interaction, maxChoices is 0, so the flag is true.
        boolean disableRemainingOptions = !(maxChoices == 1 || maxChoices > choicesSelected);
        // Evaluated only while feedback is shown; otherwise it is false.
        boolean correct = showingFeedback && null != interaction
                && interaction.evaluate(checkedChoiceIds);

        if (revealed) {
            final int count = choiceContainer.getChildCount();

            for (int i = 0; i < count; i += 1) {
                View v = choiceContainer.getChildAt(i);
                if (null == v || !(v instanceof CompoundButton)) {
                    continue;
                }

                CompoundButton c = (CompoundButton) v;
                Resources res = getResources();

                boolean checked = c.isChecked();
                // While no feedback is shown, checked buttons stay enabled so they can be
                // unchecked, and unchecked buttons stay enabled until the limit is hit. All
                // buttons are disabled once feedback is shown.
                int enabled = !showingFeedback && (checked || !disableRemainingOptions) ? 1 : 0;

                c.setEnabled(1 == enabled);

                // Give checked buttons a distinct text color
                int color = res.getColor(checked ? R.color.video_mcq_selected_choice_text
                        : R.color.video_mcq_choice_text);
                c.setTextColor(color);

                // Only checked buttons get the icon, the spoken description and the announcement.
                // All of them share the single overall correctness result.
                if (showingFeedback && checked) {
                    // Add feedback drawable to button
                    int drawableId = correct ? R.drawable.ic_correct_green_24dp
                            : R.drawable.ic_incorrect_red_24dp;
                    // Places the icon at the right of the text.
                    c.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
                    String accessibilityFeedback = res.getString(correct
                            ? R.string.correct : R.string.incorrect);

                    // Specify how the button should be read by TalkBack
                    String accessibilityDescription = res.getString(R.string.a11y_quiz_option_feedback,
                            c.getText().toString(), accessibilityFeedback);
                    c.setContentDescription(accessibilityDescription);

                    // Announce feedback to TalkBack users
                    String announce = res.getString(R.string.a11y_quiz_feedback_announcement,
                            accessibilityFeedback);
                    // This runs for each checked button on every refresh while feedback is shown.
                    AccessibilityAnnouncer.announce(getContext(), announce);

                } else {
                    //Clear drawables from dirty buttons
                    c.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }

        boolean hasAnswers = null != checkedChoiceIds && checkedChoiceIds.size() > 0;

        // This only ever shows submit; unchecking everything does not hide it here.
        if (hasAnswers && submitButton.getVisibility() != VISIBLE) {
            submitButton.setVisibility(VISIBLE);
        }

        if (showingFeedback && revealed) {
            int feedbackTextId = correct ? R.string.video_mcq_feedback_correct
                    : R.string.video_mcq_feedback_incorrect;
            // The body comes from the first id in the set's index order. It is null when nothing
            // is checked.
            List<Content> feedbackBody = hasAnswers ?
                    interaction.getFeedback(checkedChoiceIds.valueAt(0)) : null;

            String feedbackTextStr = getResources().getString(feedbackTextId);
            Content feedbackText = Content.from(feedbackTextStr);
            Content feedbackBodyContent = Content.from(feedbackBody);

            feedbackView.showFeedback(feedbackText, feedbackBodyContent, null,
                    correct ? QuizFeedbackView.HeaderStyle.SUCCESSFUL
                            : QuizFeedbackView.HeaderStyle.UNSUCCESSFUL);
        }

        placeholderView.setVisibility(revealed ? GONE : VISIBLE);
        questionView.setVisibility(revealed ? VISIBLE : GONE);
        choiceContainer.setVisibility(revealed ? VISIBLE : GONE);
        feedbackView.setVisibility(showingFeedback && revealed ? VISIBLE : GONE);
        // While revealed and before feedback, submit keeps whatever visibility it already has;
        // otherwise it is hidden.
        submitButton.setVisibility(!showingFeedback && revealed ? submitButton.getVisibility() : GONE);
        nextButton.setVisibility(showingFeedback && revealed ? VISIBLE : GONE);
    }

    // endregion

    // region CompoundButton.OnCheckedChangeListener Override


    @Override
    public void onCheckedChanged(@Nullable CompoundButton buttonView, boolean isChecked) {
        // The tag set in createChoiceButton identifies the choice. A missing or empty tag returns
        // before the set, listener or buttons change.
        if (null != buttonView) {
            String choiceId = null;

            Object tag = buttonView.getTag();
            if (null != tag && tag instanceof String) {
                choiceId = (String) tag;
            }

            if (TextUtils.isEmpty(choiceId)) {
                return;
            }

            if (isChecked) {
                // The set is created lazily on the first check.
                checkedChoiceIds = null != checkedChoiceIds ? checkedChoiceIds : new ArraySet<String>();
                checkedChoiceIds.add(choiceId);
            } else if (null != checkedChoiceIds) {
                checkedChoiceIds.remove(choiceId);
            }

            if (null != submissionListener) {
                submissionListener.onChoiceChanged(buttonView, questionId, choiceId, isChecked);
            }

        }

        // Any tagged check change, including an uncheck, makes submit visible.
        submitButton.setVisibility(VISIBLE);
        refreshState();
    }

    // endregion

    // region View.OnClickListener Override

    @Override
    public void onClick(@Nullable View v) {
        // Next clicks, and clicks on any other view, always schedule re-enabling.
        boolean scheduleTimeout = true;

        if (v == submitButton) {
            submitButton.setEnabled(false);
            // Feedback turns on only for interactions with validation.
            showingFeedback = interaction.hasValidation();
            // The buttons are only re-enabled when feedback is shown
            scheduleTimeout = showingFeedback;
            refreshState();

            if (null != submissionListener) {
                // The checked set passed on is the card's own live set, which may be null if
                // nothing was ever checked.
                submissionListener.onSubmitted(questionId, checkedChoiceIds, showingFeedback);
            }
        } else if (v == nextButton) {
            nextButton.setEnabled(false);
            if (null != submissionListener) {
                submissionListener.onNextClicked(this.questionId);
            }
        }

        if (scheduleTimeout) {
            // Re-enables both buttons after 500 ms, which blocks rapid repeat clicks.
            postDelayed(enableButtonsRunnable, 500);
        }

    }

    // endregion

    // region View Overrides

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending re-enable so it cannot run after the card leaves the window.
        removeCallbacks(enableButtonsRunnable);
        super.onDetachedFromWindow();
    }

    // endregion

    // region Serialization Overrides

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle savedState = new Bundle();
        savedState.putParcelable(SAVED_PARENT_STATE, super.onSaveInstanceState());

        // Reveal and feedback flags are always saved; checked ids only when something is checked.
        savedState.putBoolean(SAVED_REVEAL_ANSWERS, revealed);
        savedState.putBoolean(SAVED_SHOW_FEEDBACK, showingFeedback);
        // Ids are written only when the set is non-empty. On restore, an absent array leaves the
        // current set as it is.
        if (null != checkedChoiceIds && checkedChoiceIds.size() > 0) {
            String[] checkedArray = new String[checkedChoiceIds.size()];
            int i = 0;
            for (String choiceId : checkedChoiceIds) {
                checkedArray[i] = choiceId;
                i++;
            }

            savedState.putStringArray(SAVED_CHECKED_CHOICE_IDS, checkedArray);
        }

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;
            Parcelable parentState = savedState.getParcelable(SAVED_PARENT_STATE);
            if (null == parentState) {
                // Falls back to the empty state when the parent's state is missing from the
                // bundle.
                parentState = View.BaseSavedState.EMPTY_STATE;
            }

            super.onRestoreInstanceState(parentState);

            String[] checkedArray = savedState.getStringArray(SAVED_CHECKED_CHOICE_IDS);
            if (null != checkedArray) {
                checkedChoiceIds = new ArraySet<>();
                Collections.addAll(checkedChoiceIds, checkedArray);
            }

            // The flags are restored without calling refreshState, so the views catch up on the
            // next bind, reveal, check or submit.
            revealed = savedState.getBoolean(SAVED_REVEAL_ANSWERS);
            showingFeedback = savedState.getBoolean(SAVED_SHOW_FEEDBACK);
        } else {
            // A state that is not a Bundle goes straight to the parent.
            super.onRestoreInstanceState(state);
        }
    }

    // endregion

    // region Interfaces

    public interface SubmissionListener {

        void onChoiceChanged(@NonNull CompoundButton view, @NonNull String id, @NonNull String choiceId,
                             boolean checked);

        /**
         * The id set is null when no choice was checked before submitting.
         */
        void onSubmitted(@NonNull String id, @Nullable Set<String> checkedIde, boolean showFeedback);

        void onNextClicked(@NonNull String id);
    }

    // endregion
}
