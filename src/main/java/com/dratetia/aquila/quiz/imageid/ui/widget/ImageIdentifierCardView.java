/*
 * Shows one image-identification question: the question text plus one tappable image card per
 * choice, where one choice is selected and then submitted for right/wrong feedback. bind builds
 * the cards and ends with checkAnswer(false), so the selection or feedback is redrawn from the
 * current state fields. Clicks on cards, zoom icons and the two action buttons all arrive at
 * onClick, which routes them to selection, lightbox, submit/retry or next. The selected choice id,
 * the attempt count and the feedback and retry flags are shared by every step and survive
 * recreation through the saved-state Bundle.
 */
package com.dratetia.aquila.quiz.imageid.ui.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.imageid.data.Choice;
import com.dratetia.aquila.quiz.imageid.data.ImageIdContent;
import com.dratetia.aquila.quiz.widget.QuizFeedbackView;

import view.lifecycle.detach.DetachHelper;

import java.util.Collections;
import java.util.List;

/**
 * Listens to its own cards, zoom icons and action buttons; the host learns of selection, checked
 * answers and "next" through an optional SubmissionListener.
 */
public class ImageIdentifierCardView extends FrameLayout implements View.OnClickListener {
    private ImageIdContent imageIdContent;
    private MathMlTextView questionView;
    private QuizFeedbackView feedbackView;
    private RadioGroup choiceContainer;
    private TextView actionView, actionNextView;

    /**
     * Id of the selected choice; null before any selection or after reset, "" after a deselection,
     * and both count as "nothing selected" wherever TextUtils.isEmpty is used.
     */
    private String checkedChoice;
    /**
     * When true, the action button restarts the question instead of submitting it.
     */
    private boolean tryAgain;
    /**
     * Counts submissions and is not cleared by reset, so the retry limit spans all tries of a
     * question.
     */
    private int noOfAttempts;
    /**
     * Set only in bind and not saved, so it is valid only after bind has run.
     */
    private int choiceCount;
    /**
     * Once set by a submission, later checkAnswer calls draw feedback rather than just the
     * selection highlight.
     */
    private boolean showFeedback;
    private SubmissionListener submissionListener;

    public ImageIdentifierCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Bundle keys for onSaveInstanceState and onRestoreInstanceState; the parent's own state is
     * nested under the first key.
     */
    private static final String KEY_PARENT_STATE = "ImageIdentifierCardView.parentState";
    private static final String KEY_CHECKED_CHOICE = "ImageIdentifierCardView.checkedChoice";
    private static final String KEY_NO_OF_ATTEMPTS = "ImageIdentifierCardView.noOfAttempts";
    private static final String KEY_SHOW_FEEDBACK = "ImageIdentifierCardView.showFeedback";
    private static final String KEY_TRY_AGAIN = "ImageIdentifierCardView.tryAgain";

    /**
     * Inflates an unattached card (bind adds it at its index) and loads the image only when the
     * choice has a non-empty source.
     */
    private View createChoiceView(Choice choice) {
        View itemView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_image_id_card_choice, choiceContainer, false);
        ImageButton zoomIcon = (ImageButton) itemView.findViewById(R.id.component_zoom_icon);
        ImageView choiceView = (ImageView) itemView.findViewById(R.id.choice_image);

        String url = choice.getSrc();
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadImage(url, choiceView, true, true);
        }

        // Both the card and its zoom icon carry the choice id, which onChoiceSelected,
        // showZoomedImage and checkAnswer read back to find the choice.
        zoomIcon.setTag(choice.id);
        itemView.setTag(choice.id);
        itemView.setOnClickListener(this);
        itemView.setSelected(false);
        zoomIcon.setOnClickListener(this);

        return itemView;
    }

    /**
     * Returns every card to the unselected look: no correctness icon, default frame, no feedback
     * content description. Empty slots are skipped.
     */
    private void resetChoices() {
        for (int position = 0; position < choiceContainer.getChildCount(); position++) {
            View itemView = choiceContainer.getChildAt(position);
            if (itemView == null) {
                continue;
            }
            final ImageButton correctnessIcon = (ImageButton) itemView.findViewById(R.id.correctness_icon);
            View choiceFrame = itemView.findViewById(R.id.choice_bg_view);
            correctnessIcon.setVisibility(GONE);
            choiceFrame.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_image_id_default_choice_frame));
            itemView.setContentDescription(null);
            itemView.setSelected(false);
        }
    }

    /**
     * Turns both the card and its zoom icon on or off, so after an answer is checked the lightbox
     * cannot be opened either.
     */
    private void setChoicesEnabled(boolean enabled) {
        for (int position = 0; position < choiceContainer.getChildCount(); position++) {
            View itemView = choiceContainer.getChildAt(position);
            if (itemView == null) {
                continue;
            }
            final ImageButton zoomIcon = (ImageButton) itemView.findViewById(R.id.component_zoom_icon);
            itemView.setEnabled(enabled);
            zoomIcon.setEnabled(enabled);
        }
    }

    /**
     * Inflates the card layout into this view and starts with both action buttons hidden until a
     * choice is selected or answered.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_image_id_card_question, this, true);
        questionView = (MathMlTextView) findViewById(R.id.question);
        feedbackView = (QuizFeedbackView) findViewById(R.id.feedback);
        choiceContainer = (RadioGroup) findViewById(R.id.choice_container);
        actionView = (TextView) findViewById(R.id.action);
        actionNextView = (TextView) findViewById(R.id.action_next);
        actionView.setOnClickListener(this);
        actionView.setVisibility(GONE);
        actionNextView.setOnClickListener(this);
        actionNextView.setVisibility(GONE);

        // Create transition to pass to the container.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.container);
        LayoutTransition l = new LayoutTransition();
        // setDuration(long) applies 200 ms to every transition type; the next line then overrides
        // only APPEARING, so new views such as the feedback appear at once while other changes
        // still animate.
        l.setDuration(200);
        l.setDuration(LayoutTransition.APPEARING, 0);
        linearLayout.setLayoutTransition(l);
    }

    /**
     * Tapping the already selected card deselects it: the selection becomes "", Submit hides and
     * the listener gets selected=false. Any other tap moves the single selection to that card.
     */
    private void onChoiceSelected(View view) {
        boolean isDeselection = !TextUtils.isEmpty(checkedChoice) && checkedChoice
                .equalsIgnoreCase((String) view.getTag());
        checkedChoice = isDeselection ? "" : (String) view.getTag();
        actionView.setVisibility(isDeselection ? View.GONE : View.VISIBLE);
        // All frames are cleared first so only the tapped card keeps a highlight, matching
        // one-answer-at-a-time behaviour.
        resetChoices();

        View choiceFrame = view.findViewById(R.id.choice_bg_view);
        choiceFrame
                .setBackground(ContextCompat.getDrawable(getContext(), isDeselection ? R.drawable.bg_image_id_default_choice_frame : R.drawable
                        .bg_image_id_selected_choice_frame));
        actionView.setText(R.string.submit);
        if (submissionListener != null) {
            submissionListener.onChoiceChanged(imageIdContent.id(), checkedChoice, !isDeselection);
        }
        // Selected state also feeds the accessibility delegate's checked flag set up in bind.
        view.setSelected(!isDeselection);
    }

    /**
     * Used for "try again": clears selection, feedback and the retry flag and re-enables cards,
     * but keeps noOfAttempts so the next wrong answer moves closer to the limit.
     */
    private void reset() {
        resetChoices();
        feedbackView.setVisibility(GONE);
        actionView.setVisibility(GONE);
        actionNextView.setVisibility(GONE);
        setChoicesEnabled(true);
        showFeedback = false;
        checkedChoice = null;
        tryAgain = false;
    }

    /**
     * Opens the lightbox on the choice's first content image, with index 0 as the starting
     * position.
     */
    private void showZoomedImage(View view) {
        ImageItem imageItem = null;

        Choice choice = imageIdContent.getChoice((String) view.getTag());
        // Only the first content item is shown in the lightbox. An empty list shows nothing.
        if (choice != null && choice.content != null && !choice.content.isEmpty() && choice.content.get(0) != null) {
            imageItem = choice.content.get(0);
        }
        if (imageItem != null) {
            getContext()
                    .startActivity(ImageLightboxActivity
                            .createIntent(getContext(), Collections.singletonList(imageItem), 0, ImageLightboxActivity.class,
                                    null, null));
        }
    }

    /**
     * Called once retries run out after a wrong answer; the chosen card already shows its
     * incorrect frame, so this marks the other, correct card. Tags are compared
     * case-insensitively.
     */
    private void showCorrectAnswer() {
        for (int position = 0; position < choiceContainer.getChildCount(); position++) {
            View itemView = choiceContainer.getChildAt(position);
            if (itemView == null) {
                continue;
            }
            final ImageButton correctnessIcon = (ImageButton) itemView.findViewById(R.id.correctness_icon);
            View choiceFrame = itemView.findViewById(R.id.choice_bg_view);
            // Highlights the correct choice
            if (imageIdContent.getCorrectAnswer().equalsIgnoreCase((String) itemView.getTag())) {
                choiceFrame.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_image_id_correct_choice_frame));
                correctnessIcon.setVisibility(VISIBLE);
                correctnessIcon.setImageResource(R.drawable.ic_correct_circle_32dp);
                correctnessIcon.setContentDescription(getResources().getString(R.string.correct));
                // The choice is looked up by the same tag that matched the correct answer, so its
                // title fills the spoken description.
                Choice choice = imageIdContent.getChoice((String) itemView.getTag());
                itemView.setContentDescription(
                        getResources().getString(R.string.image_id_a11y_feedback_correct_answer, choice.getTitle()));
            }
        }
    }

    /**
     * Acts only on the card whose tag matches checkedChoice (ignoring case); with no selection it
     * changes nothing. With true it counts an attempt, so bind's false call redraws without
     * consuming a try.
     */
    private void checkAnswer(boolean incrementAttemptCount) {
        View choiceFrame;
        ImageButton correctnessIcon;
        for (int position = 0; position < choiceContainer.getChildCount(); position++) {
            View itemView = choiceContainer.getChildAt(position);
            if (itemView == null) {
                continue;
            }
            correctnessIcon = (ImageButton) itemView.findViewById(R.id.correctness_icon);
            choiceFrame = itemView.findViewById(R.id.choice_bg_view);

            if (!TextUtils.isEmpty(checkedChoice) && checkedChoice
                    .equalsIgnoreCase((String) itemView.getTag())) {
                // A submission counts as an attempt and turns the feedback on
                if (incrementAttemptCount) {
                    noOfAttempts += 1;
                    showFeedback = true;
                }

                final Context context = getContext();
                final Resources resources = getResources();

                // Feedback is drawn whenever the flag is set, including on a redraw from bind, so
                // onAnswerChecked fires again for a restored answer.
                if (showFeedback) {
                    boolean success = imageIdContent.getCorrectAnswer().equalsIgnoreCase(checkedChoice);
                    if (submissionListener != null) {
                        submissionListener.onAnswerChecked(imageIdContent.id(), checkedChoice, success);
                    }

                    choiceFrame.setBackground(ContextCompat.getDrawable(context,
                                    success ? R.drawable.bg_image_id_correct_choice_frame : R.drawable
                                            .bg_image_id_incorrect_choice_frame
                            )
                    );
                    correctnessIcon.setVisibility(VISIBLE);
                    correctnessIcon.setImageResource(success
                            ? R.drawable.ic_correct_circle_32dp
                            : R.drawable.ic_incorrect_circle_32dp);
                    int headerTitleResId = success ? R.string.image_id_feedback_correct : R.string
                            .image_id_feedback_incorrect;

                    // For example, with 4 cards and a first wrong answer, noOfAttempts is 1 and
                    // triesLeft is 4 - 1 - 1 = 2; after the third wrong answer it reaches 0.
                    int triesLeft = (choiceContainer.getChildCount() - 1 - noOfAttempts);
                    // The tries-left line is shown only for wrong answers; a correct one gets a
                    // null secondary text.
                    String secondaryText = !success ? resources
                            .getQuantityString(R.plurals.quiz_numberOfTriesLeft, triesLeft, triesLeft) : null;

                    feedbackView.setVisibility(View.VISIBLE);
                    feedbackView
                            .showFeedback(Content.from(resources.getString(headerTitleResId)),
                                    Content.from(imageIdContent.getFeedback(checkedChoice)),
                                    TextUtils.isEmpty(secondaryText) ? null : Content.from(secondaryText),
                                    success ? QuizFeedbackView.HeaderStyle.SUCCESSFUL : QuizFeedbackView.HeaderStyle.UNSUCCESSFUL);

                    String feedbackString = resources
                            .getString(success ? R.string.correct : R.string.incorrect);
                    AccessibilityAnnouncer
                            .announce(context, resources
                                    .getString(R.string.a11y_quiz_feedback_announcement, feedbackString));

                    // Update content description of the option views and their correctness icon
                    Choice choice = imageIdContent.getChoice((String) itemView.getTag());
                    // A tag with no matching choice falls back to empty alt text rather than
                    // failing.
                    String altText = choice == null ? "" : choice.getAltText();
                    itemView
                            .setContentDescription(
                                    resources.getString(R.string.a11y_quiz_option_feedback, altText, feedbackString));
                    correctnessIcon.setContentDescription(feedbackString);

                    // A wrong answer can be retried while attempts remain; otherwise the correct answer is shown
                    if (success) {
                        actionView.setVisibility(View.GONE);
                        actionNextView.setVisibility(View.VISIBLE);
                    } else if (noOfAttempts < (choiceCount - 1)) {
                        actionView.setVisibility(View.VISIBLE);
                        actionView.setText(R.string.try_again);
                        tryAgain = true;
                    } else {
                        actionView.setVisibility(View.GONE);
                        actionNextView.setVisibility(View.VISIBLE);
                        showCorrectAnswer();
                    }
                    // Cards stay locked until reset (try again) or a new bind. Try Again shows
                    // while noOfAttempts is below choiceCount - 1; with 4 choices, attempts 1 and
                    // 2 allow a retry and attempt 3 reveals the answer.
                    setChoicesEnabled(false);
                } else {
                    // Not yet submitted: restore only the selected highlight and Submit, for
                    // example after bind with a restored selection.
                    choiceFrame.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_image_id_selected_choice_frame));
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(R.string.submit);
                    feedbackView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Rebuilds all cards for the given content and sets the label of the next button. The
     * accessibility delegate and card order follow the choices list.
     */
    public void bind(ImageIdContent content, @StringRes int nextTextRes) {
        this.imageIdContent = content;
        // choiceCount is read before the null check on choices below, so a null choice list counts
        // as zero here.
        choiceCount = content.choices() == null ? 0 : content.choices().size();
        questionView.setContent(content.getQuestion());
        View itemView;

        // Old cards are dropped first so rebinding the view to another question does not keep the
        // previous choices.
        choiceContainer.removeAllViews();
        List<Choice> choices = content.choices();
        if (choices != null) {
            for (int loop = 0; loop < choices.size(); loop++) {
                final Choice choice = choices.get(loop);

                // Create a view for each of the choice.
                itemView = createChoiceView(choice);
                // Reports each card as a checkable item whose checked state mirrors isSelected,
                // and names it by alt text or a default label when that is empty.
                itemView.setAccessibilityDelegate(new AccessibilityDelegate() {

                    @Override
                    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onInitializeAccessibilityEvent(host, event);
                        event.setChecked(host.isSelected());
                    }

                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setCheckable(true);
                        info.setChecked(host.isSelected());
                        info.setText(TextUtils.isEmpty(choice.getAltText())
                                ? getResources().getString(R.string.image_id_a11y_default_name)
                                : choice.getAltText());
                    }

                    @Override
                    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                        String text = TextUtils.isEmpty(choice.getAltText())
                                ? getResources().getString(R.string.image_id_a11y_default_name)
                                : choice.getAltText();
                        event.getText().add(text);
                    }
                });

                choiceContainer.addView(itemView, loop);
            }
        }
        actionNextView.setText(nextTextRes);
        // Reapplies the selection or feedback from the state fields onto the freshly built cards.
        checkAnswer(false);
    }

    @Override
    public void onClick(View view) {
        // Action buttons are matched by identity; card and zoom clicks are matched by view id.
        if (view == actionView) {
            if (!tryAgain) {
                checkAnswer(true);
            } else {
                // In retry mode the same button that submitted now clears the board for a new
                // choice.
                reset();
            }
        } else if (view == actionNextView) {
            if (submissionListener != null) {
                submissionListener.onNextClicked(imageIdContent.id());
            }
        } else if (view.getId() == R.id.component_clickable_frame) {
            onChoiceSelected(view);
        } else if (view.getId() == R.id.component_zoom_icon) {
            showZoomedImage(view);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        DetachHelper.release(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is ignored, parent state included; a missing parent state
        // falls back to EMPTY_STATE.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable parcelable = bundle.getParcelable(KEY_PARENT_STATE);
            super.onRestoreInstanceState(parcelable == null ? BaseSavedState.EMPTY_STATE : parcelable);

            // Only these four fields are restored; content, choiceCount and cards come back
            // through bind.
            checkedChoice = bundle.getString(KEY_CHECKED_CHOICE);
            noOfAttempts = bundle.getInt(KEY_NO_OF_ATTEMPTS);
            showFeedback = bundle.getBoolean(KEY_SHOW_FEEDBACK);
            tryAgain = bundle.getBoolean(KEY_TRY_AGAIN);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the framework state together with the quiz fields so a recreated view can redraw
        // feedback after bind.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PARENT_STATE, super.onSaveInstanceState());

        bundle.putString(KEY_CHECKED_CHOICE, checkedChoice);
        bundle.putInt(KEY_NO_OF_ATTEMPTS, noOfAttempts);
        bundle.putBoolean(KEY_SHOW_FEEDBACK, showFeedback);
        bundle.putBoolean(KEY_TRY_AGAIN, tryAgain);
        return bundle;
    }

    public void setSubmissionListener(SubmissionListener listener) {
        this.submissionListener = listener;
    }


    /**
     * Callbacks carry the question's id from the bound content. onChoiceChanged gets "" with
     * selected=false on deselection, and onAnswerChecked runs whenever feedback is drawn.
     */
    public interface SubmissionListener {
        void onChoiceChanged(String questionId, String choiceId, boolean selected);

        void onAnswerChecked(String questionId, String choiceId, boolean correct);

        void onNextClicked(String questionId);
    }

}
