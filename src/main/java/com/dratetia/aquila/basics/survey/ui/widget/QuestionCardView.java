/*
 * Shows one survey question as a card: a prompt, a group of checkbox or radio choices built from
 * the question's content, and an action button that reports the selected choice ids. bind fills
 * the views from a Question. onCheckedChanged keeps the checkedChoices set in step with the
 * buttons, forwards each change to the listener, and then calls updateChoiceStates.
 * updateChoiceStates enables or disables choices against the question's maximum. Selected ids are
 * also saved to and restored from instance state. Because bind keeps a set it already holds, ids
 * restored from saved state survive a later bind.
 */
package com.dratetia.aquila.basics.survey.ui.widget;

import androidx.collection.ArraySet;
import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.survey.data.Question;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.ui.widget.math.MathMlHost;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;

import java.util.Collections;
import java.util.List;

/**
 * The card is its own click listener for the action button and its own checked-change listener for
 * every choice button it creates.
 */
public class QuestionCardView extends FrameLayout implements View.OnClickListener, CompoundButton
    .OnCheckedChangeListener {

    /**
     * onChoiceChanged fires on each toggle of a tagged choice. onSubmit receives the card's own
     * set, not a copy, and that set may be null or empty.
     */
    public interface SubmissionListener {
        void onSubmit(String questionId, ArraySet<String> choicesSelected);
        void onChoiceChanged(String questionId, String choiceId, boolean checked);
    }
    private SubmissionListener listener;
    private MathMlTextView promptView;
    private RadioGroup choiceContainer;
    private TextView actionButton;
    private Question question;
    private String questionId;
    /**
     * Null means nothing has been selected yet. It may be the very set passed to bind, so adds and
     * removes here also change the caller's set.
     */
    private ArraySet<String> checkedChoices;

    public QuestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * A maximum above one inflates a checkbox; one or zero inflates a radio button. The choice id
     * goes into the tag, and onCheckedChanged reads it back from there.
     */
    private CompoundButton createChoiceButton(Content choiceContent, int maxChoices) {
        List<Content> content = choiceContent.content;
        final int contentLayout = maxChoices > 1
                ? R.layout.view_choice_checkbox
                : R.layout.view_choice_radio;
        CompoundButton button = (CompoundButton) LayoutInflater.from(getContext())
                .inflate(contentLayout, choiceContainer, false);
        if (content != null) {
            ((MathMlHost)button).setContent(content);
        }
        button.setTag(choiceContent.id);
        // This runs before bind attaches the checked-change listener, so pre-checking a button
        // does not reach onCheckedChanged or the SubmissionListener.
        button.setChecked(checkedChoices != null && checkedChoices.contains(choiceContent.id));
        return button;
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_survey_card_question, this, true);

        promptView = (MathMlTextView) findViewById(R.id.question);
        choiceContainer = (RadioGroup) findViewById(R.id.choice_container);
        actionButton = (TextView) findViewById(R.id.action);
        actionButton.setOnClickListener(this);
        actionButton.setVisibility(View.GONE);

        LinearLayout content = (LinearLayout) findViewById(R.id.container);

        // Layout changes animate over 200 ms, but appearing views get no delay, so a newly shown
        // action button appears at once.
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        transition.setDuration(LayoutTransition.APPEARING, 0);
        content.setLayoutTransition(transition);
    }

    /**
     * Enables or disables the choices and recolours their text by checked state. It also shows the
     * action button once any choice is selected.
     */
    private void updateChoiceStates() {
        int maxChoices = question != null ? question.getMaxChoices() : 0;
        final int numChecked = checkedChoices != null ? checkedChoices.size() : 0;
        final boolean singleChoice = maxChoices == 1;
        // With a maximum of 3 and 3 checked, enableAll is false and only the three checked buttons
        // stay enabled. Unchecking one enables all again. Single-choice questions never lock.
        final boolean enableAll = singleChoice || maxChoices > numChecked;
        final int childCount = choiceContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = choiceContainer.getChildAt(i);
            if (child != null && child instanceof CompoundButton) {
                CompoundButton button = (CompoundButton) child;
                boolean checked = button.isChecked();
                button.setEnabled(checked || enableAll);
                final int textColorId = checked
                        ? R.color.survey_selected_choice_text
                        : R.color.survey_choice_text;
                button.setTextColor(getResources().getColor(textColorId));
            }
        }

        // This step only ever shows the action button; it never hides it.
        final boolean enableSubmitButton = checkedChoices != null && checkedChoices.size() > 0;
        if (enableSubmitButton && actionButton.getVisibility() != VISIBLE) {
            actionButton.setVisibility(VISIBLE);
        }
    }

    /**
     * bind adopts a new set only when none is held, so call this before binding a different
     * question's selections. It neither unchecks buttons nor redraws.
     */
    public void clearCheckedChoices() {
        checkedChoices = null;
    }
    /**
     * Rebuilds all choice buttons from the question each time it is called. With a null question,
     * the old buttons stay in place, but the group is hidden.
     */
    public void bind(String questionId, Question question, ArraySet<String> checkedChoices,
                     int submissionActionStringId) {
        this.questionId = questionId;
        this.question = question;
        // A set that is already held, from restored state or an earlier bind, wins over the one
        // passed in.
        if (this.checkedChoices == null) {
            this.checkedChoices = checkedChoices;
        }
        List<Content> promptContent = null;
        boolean hasChoices = false;
        if (question != null) {
            Content prompt = question.getPrompt();
            promptContent = prompt != null && prompt.content != null ? prompt.content : null;
            choiceContainer.removeAllViews();
            int maxChoices = question.getMaxChoices();
            List<Content> choices = question.getChoices();
            if (choices != null) {
                for (int i=0; i < choices.size(); ++i) {
                    Content choice = choices.get(i);
                    // Only entries of type "choice" with an id and some content become buttons;
                    // skipped entries leave gaps in the index used for ids.
                    if (choice != null && !TextUtils.isEmpty(choice.id) && choice.size() > 0 &&
                            "choice".equalsIgnoreCase(choice.type)) {
                        CompoundButton choiceButton = createChoiceButton(choice, maxChoices);
                        choiceButton.setOnCheckedChangeListener(this);
                        choiceButton.setId(i);
                        // Appended after the buttons already added, so skipped entries leave no
                        // gap in the child positions.
                        choiceContainer.addView(choiceButton);
                    }
                }
            }
            hasChoices = choiceContainer.getChildCount() > 0;
            if (promptContent != null) {
                promptView.setContent(promptContent);
            }
        }
        // The prompt and the choice group are hidden when they have nothing to show, for example
        // when the question is null.
        promptView.setVisibility(promptContent == null ? View.GONE : View.VISIBLE);
        choiceContainer.setVisibility(!hasChoices ? View.GONE : View.VISIBLE);

        actionButton.setText(submissionActionStringId);
        // Run last so that restored or passed-in selections show the action button and apply the
        // maximum-choice locking right away.
        updateChoiceStates();
    }
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (button != null) {
            Object tag = button.getTag();
            // A button without a string id is ignored entirely: the set is not changed, the
            // listener is not called, and the action button is not shown.
            String choiceId = tag != null && tag instanceof String ? (String) tag : null;
            if (TextUtils.isEmpty(choiceId)) {
                return;
            }
            if (checked) {
                if (checkedChoices == null) {
                    checkedChoices = new ArraySet<>();
                }
                checkedChoices.add(choiceId);
            } else if (checkedChoices != null) {
                checkedChoices.remove(choiceId);
            }
            if (listener != null) {
                listener.onChoiceChanged(questionId, choiceId, checked);
            }
        }
        // The action button is shown even when this change leaves no choice selected.
        actionButton.setVisibility(View.VISIBLE);
        updateChoiceStates();
        // Accessibility hint for the continue action, posted with a delay
        postDelayed(() -> {
            String contentDescription = getContext().getString(
                R.string.a11y_survey_tap_to_continue, actionButton.getText()
            );
            AccessibilityAnnouncer.announce(actionButton, contentDescription);
        }, 1_000);
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            if (listener != null) {
                listener.onSubmit(questionId, checkedChoices);
            }
        }
    }

    /**
     * Expects the Bundle built by onSaveInstanceState. When no parent state is stored, EMPTY_STATE
     * is passed up instead. Restored ids replace the held set but do not re-check existing
     * buttons; they take effect at the next bind, through createChoiceButton.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parentState = bundle.getParcelable("questionCardView.parentState");
            parentState = parentState != null ? parentState : BaseSavedState.EMPTY_STATE;
            super.onRestoreInstanceState(parentState);
            String[] selected = bundle.getStringArray("questionCardView.checkedChoices");
            // With no saved array, the currently held set is kept as it is.
            if (selected != null) {
                checkedChoices = new ArraySet<>();
                Collections.addAll(checkedChoices, selected);
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable state = super.onSaveInstanceState();
        bundle.putParcelable("questionCardView.parentState", state);
        // An empty selection writes no array, so a later restore leaves the held set untouched.
        if (checkedChoices != null && checkedChoices.size() > 0) {
            String[] selected = new String[checkedChoices.size()];
            int i = 0;
            for (String s : checkedChoices) {
                selected[i++] = s;
            }
            bundle.putStringArray("questionCardView.checkedChoices", selected);
        }
        return bundle;
    }

    public void setSubmissionListener(SubmissionListener listener) {
        this.listener = listener;
    }
}
