/*
 * Shows one multiple-choice question card: a placeholder until revealed, then the prompt, one
 * radio or checkbox per choice, a submit button and, after submitting, a feedback panel and a next
 * button. bindQuestion builds the buttons and binds the selection set. Reveal changes and user
 * actions set the reveal and showFeedback flags and then call updateViewState, which recomputes
 * enablement, colours, icons and visibility. Interactions labelled Completed go instead to
 * showCompletedState, a read-only result view. Host callbacks go through SubmissionListener, and
 * the flags and selection survive in a saved-state Bundle.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.collection.ArraySet;

import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.data.Content;
import com.dratetia.assessment.mediashare.videoquiz.data.Interaction;
import com.dratetia.assessment.mediashare.videoquiz.extensions.ContextExtensionsKt;
import com.dratetia.assessment.utils.UiUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class QuestionView extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private ImageView placeholderView;
    private MathMlTextView questionView;
    private RadioGroup choiceContainer;
    private QuizFeedbackView feedbackView;
    private TextView submitButton;
    private TextView nextButton;

    private String cardId;
    private Interaction interaction;
    /**
     * Keys of the checked choices, matched against each button's tag. When bindQuestion finds this
     * null it adopts the caller's set object itself, so later toggles write into that set.
     */
    private ArraySet<String> checkedChoiceIds;

    /**
     * False shows only the placeholder; true shows the prompt and the choices.
     */
    private boolean reveal = false;
    /**
     * Set by a submit whose interaction has valid answers, by showCompletedState, or by state
     * restore. It switches the card to the feedback layout and locks the choices.
     */
    private boolean showFeedback = false;

    private SubmissionListener submissionListener;

    /**
     * Re-enables both buttons. onClick posts it 500 ms after a tap, so a quick second tap lands on
     * a disabled button; onDetachedFromWindow removes it.
     */
    private Runnable enableButtonsTask = new Runnable() {
        @Override
        public void run() {
            if(submitButton != null){
                submitButton.setEnabled(true);
            }
            if(nextButton != null){
                nextButton.setEnabled(true);
            }
        }
    };

    public QuestionView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Picks the checkbox layout when points exceed 1 and the radio layout otherwise, e.g. points 2
     * gives checkboxes. The inflated root must also be a DelegateHost, which gets the choice's
     * child contents to show. Its tag holds the choice key that onCheckedChanged reads back. The
     * checked state is set here, before bindQuestion attaches the listener, so restoring a
     * selection does not fire onCheckedChanged.
     */
    private CompoundButton createChoiceButton(@NonNull Content content, int achievePoints) {
        List<Content> contents = content.children;
        int resId = (achievePoints > 1) ? R.layout.tdx_view_choice_checkbox : R.layout.tdx_view_choice_radio;
        CompoundButton button = (CompoundButton) LayoutInflater.from(getContext())
                .inflate(resId, choiceContainer, false);
        button.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((DelegateHost) button).setContent(contents);
        button.setTag(content.key);
        button.setChecked(checkedChoiceIds != null && checkedChoiceIds.contains(content.key));
        return button;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tdx_view_video_mcq_card_question, this, true);
        placeholderView  = findViewById(R.id.placeholder);
        questionView = findViewById(R.id.question);
        choiceContainer = findViewById(R.id.tdx_choice_container);
        feedbackView = findViewById(R.id.feedback);
        submitButton = findViewById(R.id.action_submit);
        nextButton = findViewById(R.id.action_next);

        submitButton.setOnClickListener(this);
        submitButton.setVisibility(GONE);
        nextButton.setOnClickListener(this);
        nextButton.setVisibility(GONE);
    }

    /**
     * Renders a finished question read-only from the interaction's data, not from the current
     * selection. For child i, choices entry i's hidden flag sets the checked state and its bold
     * flag marks the choice right. Checked and right shows the green icon, checked and wrong the
     * red one, unchecked and right still the green one, unchecked and wrong none. Every right
     * choice shares one text colour. allRight stays true only while each child's two flags agree:
     * (true,true) and (false,false) pass, (false,true) fails.
     */
    private void showCompletedState() {
        showFeedback = true;
        boolean allRight = true;
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View child = choiceContainer.getChildAt(i);
            if (child instanceof CompoundButton) {
                RadioButton button = (AppCompatRadioButton) child;
                Resources res = getResources();
                // Child i is paired with choices entry i, so this relies on one button per choice
                // in the same order.
                boolean isChecked = interaction.choices.get(i).hidden;
                boolean isRight = interaction.choices.get(i).bold;
                allRight &= (isChecked == isRight);
                int textColor = (isChecked) ?
                            !isRight ? R.color.assessment_past_due_color : R.color.mcq_points_update
                        : !isRight ? R.color.video_mcq_choice_text : R.color.mcq_points_update;
                if (isChecked) {
                    int resId = isRight ? R.drawable.ic_correct_green_new_24dp : R.drawable.ic_incorrect_red_new_24dp;
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                } else {
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, isRight ? R.drawable.ic_correct_green_new_24dp : 0, 0);
                }
                button.setChecked(isChecked);
                button.setEnabled(false);
                button.setClickable(false);
                button.setTextColor(res.getColor(textColor));

                String correctResultStr = res.getString(isRight ? R.string.correct : R.string.incorrect);
                String completedA11yFeedback = res.getString(R.string.a11y_quiz_option_feedback, button.getText().toString(), correctResultStr);
                // The description gives screen readers the option text and its result, which
                // sighted users get from colour and icon.
                button.setContentDescription(completedA11yFeedback);

                // With showFeedback now true, submit is hidden and next shows once revealed; the
                // feedback panel stays hidden on this path.
                placeholderView.setVisibility(reveal ? GONE : VISIBLE);
                questionView.setVisibility(reveal ? VISIBLE : GONE);
                choiceContainer.setVisibility(reveal ? VISIBLE : GONE);
                feedbackView.setVisibility(GONE);
                submitButton.setVisibility(!showFeedback && reveal ?
                        submitButton.getVisibility() : GONE);
                nextButton.setVisibility(showFeedback && reveal ? VISIBLE : GONE);
            }
        }
        // One announcement for the whole question, made only when there are buttons to judge.
        if (choiceContainer.getChildCount() > 0) {
            Resources res = getResources();
            String resultStr = res.getString(allRight ? R.string.correct : R.string.incorrect);
            ContextExtensionsKt.sendAccessibilityAnnouncement(getContext(), res.getString(R.string.a11y_quiz_feedback_announcement, resultStr));
        }
    }

    /**
     * Recomputes the card from reveal, showFeedback and the checked ids. It runs after every bind,
     * non-completed reveal, check and submit.
     */
    private void updateViewState() {
        int achievePoints = (interaction != null) ? interaction.getPoints() : 0;
        int checkCount = (checkedChoiceIds != null) ? checkedChoiceIds.size() : 0;
        // answered means a multi-point question has reached its selection limit. With points 2 and
        // two ids checked it is true, so the unchecked buttons below are disabled. With points 1
        // it is never true, so radios stay switchable.
        boolean answered = ((achievePoints != 1) && (achievePoints <= checkCount));

        // isCorrect stays false until feedback is due.
        boolean isCorrect = (showFeedback)
                && interaction != null
                && interaction.isCorrectAnswer(checkedChoiceIds);

        if (reveal) {
            for(int i = 0; i < choiceContainer.getChildCount(); i++) {
                View child = choiceContainer.getChildAt(i);
                if (child instanceof CompoundButton) {
                    CompoundButton radio = (CompoundButton) child;
                    Resources res = getResources();
                    boolean isChecked = radio.isChecked();
                    // After feedback every button locks. Before it, a checked button stays enabled
                    // so it can be unchecked, and unchecked ones lock once answered.
                    radio.setEnabled(!showFeedback && (isChecked || !answered));
                    radio.setTextColor(res.getColor(isChecked ?
                                                R.color.video_mcq_selected_choice_text : R.color.video_mcq_choice_text));

                    // Same colour and icon rules as showCompletedState, with hidden read as
                    // isRight and bold as isBold. This overwrites the base colour set just above.
                    if (showFeedback) {
                        boolean isRight = interaction.choices.get(i).hidden;
                        boolean isBold = interaction.choices.get(i).bold;
                        int textColor = (isRight) ?
                                    !isBold ? R.color.assessment_past_due_color : R.color.mcq_points_update
                                : !isBold ? R.color.video_mcq_choice_text : R.color.mcq_points_update;
                        radio.setTextColor(res.getColor(textColor));
                        if (isRight) {
                            int resId = isBold ? R.drawable.ic_correct_green_new_24dp : R.drawable.ic_incorrect_red_new_24dp;
                            radio.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                        } else {
                            radio.setCompoundDrawablesWithIntrinsicBounds(0, 0, isBold ? R.drawable.ic_correct_green_new_24dp : 0, 0);
                        }
                    } else {
                        // Without feedback no result icon is shown.
                        radio.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        }

        // The first selection makes submit visible; only the final visibility rule below hides it
        // again.
        boolean hasAnswered = checkedChoiceIds != null && checkedChoiceIds.size() > 0;
        if (hasAnswered && submitButton.getVisibility() != VISIBLE) {
            submitButton.setVisibility(VISIBLE);
        }

        if (showFeedback && reveal){
            int responseTxtResId = isCorrect ?
                    R.string.video_mcq_feedback_correct : R.string.video_mcq_feedback_incorrect;

            // Only the feedback for valueAt(0), the set's first stored id, is shown, and that need
            // not be the first one tapped. With no selection the feedback body gets null.
            List<Content> chosenFeedback = hasAnswered ?
                    interaction.getFeedback(checkedChoiceIds.valueAt(0)) : null;
            String feedbackDesc = getResources().getString(responseTxtResId);
            feedbackView.setContents(Content.ofText(feedbackDesc),
                    Content.ofChildren(chosenFeedback), null,
                    isCorrect ? QuizFeedbackView.HeaderStyle.SUCCESSFUL :
                            QuizFeedbackView.HeaderStyle.UNSUCCESSFUL);
        }
        // These final rules override anything set above. The placeholder shows only before reveal;
        // feedback and next show only after feedback. Submit keeps its current visibility only
        // while revealed and not yet submitted.
        placeholderView.setVisibility(reveal ? GONE : VISIBLE);
        questionView.setVisibility(reveal ? VISIBLE : GONE);
        choiceContainer.setVisibility(reveal ? VISIBLE : GONE);
        feedbackView.setVisibility(showFeedback && reveal ? VISIBLE : GONE);
        submitButton.setVisibility(!showFeedback && reveal ?
                submitButton.getVisibility() : GONE);
        nextButton.setVisibility(showFeedback && reveal ? VISIBLE : GONE);
    }

    public void setReveal(boolean reveal) {
        Log.d("VideoMcqQuestionCard", "reveal: "+reveal);
        this.reveal = reveal;
        // A Completed label (case-insensitive) takes the read-only result path; any other label,
        // or a null interaction, goes through updateViewState.
        boolean feedbackShown = this.interaction != null && "Completed".equalsIgnoreCase(this.interaction.label);

        if (feedbackShown) {
            showCompletedState();
        } else {
            updateViewState();
        }
    }

    /**
     * Rebuilds the choice buttons for a new interaction and refreshes the card. A selection the
     * view already holds wins over checkedChoices; the passed set is used only when the view has
     * none.
     */
    public void bindQuestion(String cardId, Interaction interaction, ArraySet<String> checkedChoices, int nextTextId) {
        this.cardId = cardId;
        this.interaction = interaction;
        this.checkedChoiceIds = (checkedChoiceIds != null) ? checkedChoiceIds : checkedChoices;

        List<Content> promptContents = null;
        boolean hasChoices = false;
        if (interaction != null) {
            promptContents = InteractionContents.getChoices(interaction);
            choiceContainer.removeAllViews();
            int achievePoints = interaction.getPoints();
            List<Content> contents = interaction.getChoices();
            if (contents != null) {
                for (int i = 0; i < contents.size(); i++) {
                    Content content = contents.get(i);
                    // Null, keyless or childless choices get no button, because the key becomes
                    // the button's tag and the children its content.
                    if (content == null
                            || TextUtils.isEmpty(content.key)
                            || content.childCount() <= 0) {
                        continue;
                    }
                    CompoundButton button = createChoiceButton(content, achievePoints);
                    button.setOnCheckedChangeListener(this);
                    // The id is the index in the full choice list, so ids skip dropped choices;
                    // the RadioGroup tracks its checked button by id.
                    button.setId(i);
                    choiceContainer.addView(button);
                }
            }
            hasChoices = (choiceContainer.getChildCount() > 0);

            questionView.setContent(promptContents);

            Context context = getContext();
            if(context != null && UiUtils.isAccessibilityEnabled(context)
                    && promptContents != null && !promptContents.isEmpty()){
                // Screen readers get the first prompt item's text as the question's description.
                questionView.setContentDescription(promptContents.get(0).text);
            }

            // Interactions without valid answers get a Continue label, and onClick skips feedback
            // for them.
            int submitButtonTextResId = interaction.hasValidAnswers() ? R.string.submit : R.string.Continue;
            submitButton.setText(submitButtonTextResId);
        }
        // With a null interaction both the prompt and the choices stay hidden.
        questionView.setVisibility(promptContents != null ? VISIBLE : GONE);
        choiceContainer.setVisibility(hasChoices ? VISIBLE : GONE);
        nextButton.setText(nextTextId);
        updateViewState();
    }

    /**
     * Sets the submit label and enables or disables it together with every choice button.
     */
    public void setSubmitButton(int textId, boolean enable) {
        submitButton.setEnabled(enable);
        submitButton.setText(textId);
        for (int i = 0; i < choiceContainer.getChildCount(); i++) {
            View child = choiceContainer.getChildAt(i);
            if(child == null) continue;
            if (child instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) child;
                button.setEnabled(enable);
            }
        }
    }

    /**
     * Keeps checkedChoiceIds in step with the buttons and creates the set on the first check.
     * Buttons whose tag is not a non-empty String are ignored. Checking a radio unchecks the
     * previous one in the group, which arrives here as a separate false call that removes the old
     * key.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button != null) {
            Object source = button.getTag();
            String choiceId = (source != null
                    && source instanceof String) ? (String) source : null;
            if (TextUtils.isEmpty(choiceId))
                return;

            if (isChecked) {
                checkedChoiceIds = checkedChoiceIds != null ? checkedChoiceIds : new ArraySet<>();
                checkedChoiceIds.add(choiceId);
            } else if (checkedChoiceIds != null) {
                checkedChoiceIds.remove(choiceId);
            }
            if (submissionListener != null) {
                submissionListener.onChoiceChecked(button, cardId, choiceId, isChecked);
            }
        }
        // Any change that reaches here shows submit, but updateViewState still hides it after
        // feedback or before reveal.
        submitButton.setVisibility(VISIBLE);
        updateViewState();
    }

    /**
     * The tapped button disables itself at once, and the enable task restores both buttons after
     * 500 ms. A submit on an interaction without valid answers sets showFeedback false, so no
     * feedback shows, the listener gets isValid false, and the buttons stay disabled.
     */
    @Override
    public void onClick(View view) {
        boolean shouldEnable = true;
        if (view == submitButton) {
            submitButton.setEnabled(false);
            showFeedback = interaction.hasValidAnswers();
            shouldEnable = showFeedback;
            updateViewState();
            if (submissionListener != null) {
                // The listener receives the view's own set object, not a copy.
                submissionListener.onSubmitClicked(cardId, checkedChoiceIds, showFeedback);
            }
        } else if(view == nextButton) {
            nextButton.setEnabled(false);
            if (submissionListener != null) {
                submissionListener.onNextClicked(cardId);
            }
        }
        if(shouldEnable) {
            postDelayed(enableButtonsTask, 500);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending re-enable so it does not run after the view leaves the window.
        removeCallbacks(enableButtonsTask);
        super.onDetachedFromWindow();
    }

    /**
     * Unpacks the Bundle built by onSaveInstanceState; the framework's own state goes to super,
     * falling back to EMPTY_STATE when absent. A stored selection replaces the current set with a
     * new one; absent ids leave the set untouched. The restored flags take effect on the next
     * updateViewState call.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;
            Parcelable parent = savedState.getParcelable("VideoMcqQuestionCard.parentState");
            super.onRestoreInstanceState(parent != null ? parent : BaseSavedState.EMPTY_STATE);

            String[] choiceIds = savedState.getStringArray("VideoMcqQuestionCard.checkedChoiceIds");
            if (choiceIds != null) {
                checkedChoiceIds = new ArraySet<>();
                Collections.addAll(checkedChoiceIds, choiceIds);
            }
            // Missing keys read as false.
            reveal = savedState.getBoolean("VideoMcqQuestionCard.reveal");
            showFeedback = savedState.getBoolean("VideoMcqQuestionCard.showFeedback");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle savedState = new Bundle();
        savedState.putParcelable("VideoMcqQuestionCard.parentState", super.onSaveInstanceState());
        // The reveal and feedback flags are always saved; the selection only when non-empty.
        savedState.putBoolean("VideoMcqQuestionCard.reveal", reveal);
        savedState.putBoolean("VideoMcqQuestionCard.showFeedback", showFeedback);
        if(checkedChoiceIds != null && checkedChoiceIds.size() > 0) {
            // Bundle stores a String[], so the set is copied into an array of exactly its size.
            String[] choiceIds = new String[checkedChoiceIds.size()];
            int idx = 0;
            for (String choiceId : checkedChoiceIds)
                choiceIds[idx++] = choiceId;

            savedState.putStringArray("VideoMcqQuestionCard.checkedChoiceIds", choiceIds);
        }
        return savedState;
    }

    public void setSubmissionListener(SubmissionListener listener) {
        this.submissionListener = listener;
    }

    /**
     * Host callbacks: every toggle with its choice key, each submit with the selection and whether
     * feedback was shown, and each next tap.
     */
    public interface SubmissionListener {
        void onChoiceChecked(CompoundButton button, String cardId, String choiceId, boolean isChecked);
        void onSubmitClicked(String cardId, Set<String> checkedChoiceIds, boolean isValid);
        void onNextClicked(String cardId);
    }
}
