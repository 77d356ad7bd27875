/*
 * Runs a quiz over a TermDefSet one term at a time. Each definition, with an optional image, is
 * shown as a card in a ViewSwitcher, and the embedded TextInputEntryView takes the typed answer.
 * Entry-view callbacks record Feedback per term text (status 1 correct, 2 incorrect, 3 skipped,
 * plus attempts), show a feedback panel and forward events to QuizCallbacks. Next or Skip moves to
 * the following term, and at the last term the feedback map goes to onFeedbackLoaded. skipState
 * tracks the skip button: 0 waiting 5 seconds to appear, 1 shown, 2 answer locked; position,
 * attempts, skip state and feedback are saved and restored with the view.
 */
package com.dratetia.aquila.quiz.textinput.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;
import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.text.HtmlTextUtils;
import com.dratetia.aquila.quiz.R;
import com.dratetia.aquila.quiz.callback.QuizCallbacks;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.HashMap;
import java.util.Map;

/**
 * Will be a flash card like view, with a title, definition, editText area, etc.
 */
public class TextInputView extends FrameLayout implements TextInputEntryView.EntryListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    protected ViewSwitcher questionContainer ;
    protected TextInputEntryView entryView;

    protected TermDefSet termDefSet;
    protected int currentPosition = 0;
    protected QuizCallbacks eventListener;
    /**
     * Keyed by term text and created on first use by recordFeedback. A new set clears it rather
     * than replacing it.
     */
    protected Map<String, Feedback> feedback;

    private FrameLayout header;
    private RelativeLayout root;
    private LinearLayout feedbackContainer;
    private MaterialTextView misspelledButton;
    private MaterialTextView nextButton;

    private TextView feedbackTitle;
    private TextView feedbackDesc;


    /**
     * The attempt count for the current term from the last onAnswerChecked. A non-zero value makes
     * showQuestion show the feedback panel again.
     */
    private int attemptCount;
    private boolean lastAttemptCorrect;
    /**
     * Set only by onRestoreInstanceState and never cleared in this class. It turns off the fade-in
     * of the card and of the misspelled button.
     */
    private boolean restored;
    /**
     * Set by setTermDefs(…, true) and never cleared. Once it is set, saved state is not restored
     * over the new set.
     */
    private boolean newSetLoaded = false;
    /**
     * Stays 0 until onGlobalLayout measures a keyboard or a restore supplies a saved value. It
     * sets the feedback panel's height.
     */
    private int keyboardHeight = 0;
    private int skipState = 0;
    private TextView skipButton;

    public TextInputView(Context context) {
        super(context);
        init(context);
    }

    public TextInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the card without attaching it; questionContainer only supplies layout params.
     * showQuestion does the attaching.
     */
    private RelativeLayout createDefinitionCard(final String definition, SimpleMediaItem mediaItem) {

        RelativeLayout definitionCard = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_textinput_definition_card, questionContainer, false);
        TextView definitionView = definitionCard.findViewById(R.id.definition);
        CardView definitionCardView = definitionCard.findViewById(R.id.textinput_definition_card);
        ImageView definitionImageView = definitionCard.findViewById(R.id.hero);
        String url = null;
        String alt = null;
        // The text is hidden when the definition is empty, and the image is hidden when there is
        // no media.
        definitionView.setVisibility((!TextUtils.isEmpty(definition)) ? View.VISIBLE : View.GONE );
        definitionImageView.setVisibility(mediaItem != null ? View.VISIBLE : View.GONE);
        if (mediaItem != null) {
            // resize definition textview to accommodate image view
            definitionView.setMaxHeight( (int) AccessibilityAnnouncer.dpToPx(getContext(), 80.0F));
            url = mediaItem.src();
            alt = mediaItem.alt;
            // The image loads only for a non-empty URL, and the alt text becomes its content
            // description, or "" when absent.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(url, definitionImageView, true, true);
                definitionImageView.setContentDescription((TextUtils.isEmpty(alt)) ? "" : alt);
            }
        }
        HtmlTextUtils.setHtmlText(definitionView, definition);
        // Lets a long definition scroll inside its height limit.
        definitionView.setMovementMethod(new ScrollingMovementMethod());

        // The field is reassigned to each new card's button, so onAnswerLocked and the delayed
        // reveal act on the newest card.
        skipButton = definitionCard.findViewById(R.id.skip);
        skipButton.setOnClickListener((v) -> {
            entryView.skip(skipButton);
        });

        if (!restored) {
            setObjectAnimation(definitionCardView);
        }
        definitionCardView.setVisibility(View.VISIBLE);

        // Keyboard control after card open
        switch (skipState) {
            // States 0 and 1 mean the answer is still open, so the keyboard is shown. State 2
            // means it is locked, so the keyboard is hidden.
            case 0 :
            case 1 : {
                entryView.setKeyboardVisible(true);
                break;
            }
            case 2 : {
                entryView.setKeyboardVisible(false);
                break;
            }
        }

        // In state 0, the skip button fades in after 5000 ms and the state moves to 1. When a card
        // is rebuilt in state 1 the button shows at once; in state 2 it stays invisible but keeps
        // its space.
        if (skipState == 0) {
            postDelayed(() -> {
                skipState = 1;
                setObjectAnimation(skipButton);
                skipButton.setVisibility(View.VISIBLE);
            }, 5000);
        } else {
            skipButton.setVisibility( (skipState == 1) ? View.VISIBLE : View.INVISIBLE );
        }

        return definitionCard;
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_textinput, this, true);
        root = findViewById(R.id.root);
        header = findViewById(R.id.header);
        questionContainer = findViewById(R.id.question_container);
        entryView = findViewById(R.id.entry);
        feedbackContainer = findViewById(R.id.feedback_container);
        misspelledButton = findViewById(R.id.action_misspelled);
        nextButton = findViewById(R.id.action_next);
        feedbackTitle = findViewById(R.id.feedback_title);
        feedbackDesc = findViewById(R.id.feedback_desc);

        entryView.setEventListener(this);

        misspelledButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Measures the keyboard height once a keyboard first appears; see onGlobalLayout.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Shifts the question container up whenever its bottom plus 16dp would pass the header
        // height. For example, header height 400, container bottom 420 and margin 48px give
        // min(400 - 468, 0) = -68. In that example the container moves up 68px; otherwise the
        // translation is 0.
        root.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int targetTopMargin = (int) AccessibilityAnnouncer.dpToPx(getContext(), 16.0F);
            questionContainer.setTranslationY(Math.min(header.getHeight() - (questionContainer.getBottom() + targetTopMargin), 0));
        });

        // Shows the keyboard once after the first layout pass; the context must be an Activity.
        root.post(() -> KeyboardUtils.showKeyboard((Activity) context));

    }

    /**
     * For a set of 3, positions 0 and 1 move on and reset the next term. At position 2 the
     * feedback map goes to onFeedbackLoaded and the position stays put. An empty set also goes
     * straight to feedback.
     */
    private void advance(TermDef termDef)
    {
        if (termDefSet == null) {

            return;
        }

        final int count = termDefSet.size();
        if (currentPosition < count - 1) {
            showQuestion( ++currentPosition, true );
        } else {
            if (eventListener != null) {
                eventListener.onFeedbackLoaded(feedback);
            }
        }
    }

    /**
     * The title and description are set at once, but the panel appears 300 ms later, with its
     * height set to keyboardHeight. The misspelled button is shown only for a wrong answer and
     * only in skipState 2, and it fades in only when the view was not restored.
     */
    private void showFeedback(TermDef termDef, boolean isAnswerCorrect) {
        postDelayed(() -> {
            ((LinearLayout.LayoutParams) feedbackContainer.getLayoutParams()).height = keyboardHeight;
            feedbackContainer.setVisibility(View.VISIBLE);

            if (!restored && skipState == 2) {
                setObjectAnimation(misspelledButton);
                misspelledButton.setVisibility((isAnswerCorrect) ? View.GONE : View.VISIBLE);
            } else if (restored && skipState == 2){
                misspelledButton.setVisibility((isAnswerCorrect) ? View.GONE : View.VISIBLE);
            }
        }, 300);
        feedbackTitle.setText((isAnswerCorrect)
                ? getResources().getString(R.string.text_input_successful)
                : getResources().getString(R.string.text_input_unsuccessful)
        );
        // A wrong answer shows the term itself, as HTML, in the feedback description.
        String defStr = (isAnswerCorrect)
                ? getResources().getString(R.string.text_input_successful_feedback)
                : termDef.getTerm().toString();
        HtmlTextUtils.setHtmlText(feedbackDesc, defStr);
        feedbackDesc.setTextColor(((getResources().getColor(android.R.color.black))));
        // Re-enables Next, which onClick disables after each tap.
        nextButton.setEnabled(true);
    }

    private void showQuestion(int position, boolean reset)
    {
        if (termDefSet == null) {
            return;
        }

        // The position is used without a bounds check, so callers pass a valid index.
        TermDef term = termDefSet.get(position);
        // A new term starts without the previous term's attempt, feedback and skip state.
        if (reset) {
            attemptCount = 0;
            skipState = 0;
            feedbackContainer.setVisibility(View.GONE);
        }

        RelativeLayout definitionCard;
        // A null term gives an empty definition and no media.
        definitionCard  = createDefinitionCard( (term!= null) ? term.getDefinition().toString() : "",
                (term != null && term.getMedia() != null) ? term.getMedia() : null);
        // The new card is added, the switcher moves to it and the old first child is removed,
        // leaving a single card.
        if (questionContainer.getChildCount() > 0 ) {
            questionContainer.addView(definitionCard);
            questionContainer.showNext();
            questionContainer.removeViewAt(0);
        } else {
            questionContainer.addView(definitionCard, 0);
        }
        // Binding after the card is built resets the entry field only when reset is true.
        entryView.bindTerm(term, reset);
        // After a restore with a recorded attempt, the feedback panel comes back. A reset has
        // already set attemptCount to 0, so a new term skips this.
        if (attemptCount > 0) {
            showFeedback(term, lastAttemptCorrect);
        }

        if (eventListener != null) {
            eventListener.onProgressChanged(
                    position,
                    termDefSet.size());
        }
    }

    /**
     * Entries are keyed by term text, so two terms with the same text share one entry and the
     * later call overwrites status and attempts. For example, skipping after one wrong check
     * stores status 3 with attempts 2.
     */
    private void recordFeedback(String termHash, int status, int attempts) {

        Map<String, Feedback> feedbackMap = (feedback != null) ? feedback : new HashMap<>();
        feedback = feedbackMap;

        Feedback entry = feedback.get(termHash);

        if (entry == null)
        {
            entry = Feedback.create(termHash, status, 0);
        }

        entry.status = status;
        entry.attempts = attempts;

        feedback.put(termHash, entry);
    }

    /**
     * Hides the skip button but keeps its space, and moves to skipState 2 so showFeedback may show
     * the misspelled button.
     */
    @Override
    public void onAnswerLocked() {
        skipButton.setVisibility(INVISIBLE);
        skipState = 2;
    }


    /** Will be called when the user chooses to skip the term */
    @Override
    public void onSkipped(TermDef termDef, int attempts) {
        // A term with empty text is ignored: nothing is recorded and the quiz does not advance.
        String term = termDef.getTerm().toString();
        if (TextUtils.isEmpty(term))
            return;

        if (eventListener != null)
        {
            eventListener.onTermSkipped(termDef);
        }

        // A skip moves on at once, without showing the feedback panel.
        recordFeedback(term, 3, attempts);
        advance(termDef);

    }

    @Override
    public void onAnswerRevealed(TermDef termDef) {
        // A reveal counts as correct for the later onTermChecked, but the recorded Feedback keeps
        // the status from the last check.
        lastAttemptCorrect = true;
        if (eventListener != null) {
            eventListener.onTermShown(termDef);
        }

        showFeedback(termDef, lastAttemptCorrect);
    }

    public int getCurrentPosition() { return currentPosition; }
    public Map<String, Feedback> getFeedback() {return feedback; }
    public TermDefSet getTermDefSet() {return termDefSet; }

    @Override
    public void onAnswerChecked(TermDef termDef, String answer, boolean isCorrect, int attempts) {

        String term = termDef.getTerm().toString();

        if (TextUtils.isEmpty(term))
            return;

        // Stored so showQuestion can show feedback again when the card is rebuilt.
        attemptCount = attempts;
        lastAttemptCorrect = isCorrect;

        recordFeedback(term, ( isCorrect ? 1 : 2), attempts);
        showFeedback(termDef, isCorrect);

        // announce feedback status
        String status = getResources().getString(( isCorrect ? R.string.correct : R.string.incorrect ));
        // The incorrect announcement also includes the term, so the expected answer is spoken.
        String announcement = ( isCorrect )
                ? getResources().getString(R.string.a11y_quiz_feedback_announcement, status)
                : getResources().getString(R.string.ally_quiz_incorrect_announcement, status, term);
        AccessibilityAnnouncer.announce(getContext(), announcement);

        if (eventListener != null)
        {
            eventListener.onAnswerSubmitted(termDef, answer, isCorrect, attempts);
        }
    }

    /**
     * The listener hears whether the last attempt or reveal was correct before the quiz moves on.
     */
    public void onNextClicked(TermDef termDef) {
        if (eventListener != null)
        {
            eventListener.onTermChecked(termDef, lastAttemptCorrect);
        }
        advance(termDef);
    }

    /**
     * A null set is stored and nothing is shown. With reset, the view starts at position 0 with
     * cleared feedback. Without reset, the current position is shown again and the entry keeps its
     * state.
     */
    public void setTermDefs(TermDefSet termDefs, boolean reset)
    {
        this.termDefSet = termDefs;

        if (termDefs == null)
        {
            return;
        }

        if (reset) {
            newSetLoaded = true;
            currentPosition = 0;
            if (feedback != null) {
                feedback.clear();
            }
        }

        showQuestion(currentPosition, reset);
    }


    @Override
    public void onClick(View v) {
        if (v == misspelledButton) {
            entryView.showAnswer();
            // The entry container is made unfocusable after the reveal.
            entryView.setFocusable(false);
            entryView.setFocusableInTouchMode(false);
            misspelledButton.setVisibility(GONE);
        } else if (v == nextButton) {
            // The bounds check guards against a set that shrank. Next is disabled after one tap
            // until feedback shows again, so a term cannot advance twice.
            if (termDefSet != null && termDefSet.size() > currentPosition) {
                onNextClicked(termDefSet.get(currentPosition));
            }
            nextButton.setEnabled(false);
        }
    }

    /**
     * Keyboard height is the screen height minus the bottom of the visible frame. For example,
     * 2000 - 1200 = 800. Only the first positive value is kept, and then this listener removes
     * itself. Every call sets adjust-resize mode on the window.
     */
    @Override
    public void onGlobalLayout() {
        // Used to determine keyboard size the first time it's launched to determine how big to make the feedback box.
        Point screenSize = new Point();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(screenSize);
        ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int keyboardHeight = screenSize.y - r.bottom;
        if (keyboardHeight > 0 && this.keyboardHeight == 0) {
            this.keyboardHeight = keyboardHeight;
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle)state;

            Parcelable superState;
            if (!newSetLoaded) {
                // Only restore state if we are looking at the saved set.
                termDefSet = bundle.getParcelable("TextInputView.termDefSet");
                currentPosition = bundle.getInt("TextInputView.currentPosition");
                keyboardHeight = bundle.getInt("TextInputView.keyboardHeight");
                attemptCount = bundle.getInt("TextInputView.attemptsCount");
                lastAttemptCorrect = bundle.getBoolean("TextInputView.attemptStatus");
                feedback = Feedback.from(bundle, "TextInputView");
                skipState = bundle.getInt("isSkipVisibleState");
            }

            superState = bundle.getParcelable("TextInputView.parentState");
            if (superState == null) {
                superState = View.BaseSavedState.EMPTY_STATE;
            }
            super.onRestoreInstanceState(superState);

            // When the last attempt was correct and a listener is set, the restore reports the
            // check and returns without rebuilding the card, so restored stays false.
            if (lastAttemptCorrect && eventListener != null) {
                eventListener.onTermChecked(termDefSet.get(currentPosition), lastAttemptCorrect);
                return;
            }

            // Set before showQuestion so the card and misspelled button skip their fade-ins.
            restored = true;
            showQuestion(currentPosition, false);

        }
        else
        {
            super.onRestoreInstanceState(View.BaseSavedState.EMPTY_STATE);

        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Bundle bundle = new Bundle();

        bundle.putParcelable("TextInputView.parentState", super.onSaveInstanceState());
        bundle.putParcelable("TextInputView.termDefSet", termDefSet);
        bundle.putInt("TextInputView.currentPosition", currentPosition);
        bundle.putInt("TextInputView.keyboardHeight", keyboardHeight);
        bundle.putInt("TextInputView.attemptsCount", attemptCount);
        bundle.putBoolean("TextInputView.attemptStatus", lastAttemptCorrect);
        bundle.putInt("isSkipVisibleState", skipState);
        // Feedback entries are written under the "TextInputView" prefix that Feedback.from reads
        // on restore.
        Feedback.writeToBundle(feedback, bundle, "TextInputView");

        return bundle;
    }

    public void setEventListener(QuizCallbacks listener)
    {
        eventListener = listener;
    }

    /**
     * Fades the view's alpha from 0 to 1 over 500 ms.
     */
    public void setObjectAnimation(View view) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setDuration(500L);
        objectAnimator.start();
    }

    /**
     * Replaces the set while keeping the current position and recorded feedback.
     */
    public void setValues(TermDefSet values)
    {
        setTermDefs(values, false);
    }
}
