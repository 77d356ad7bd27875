/*
 * Shows a set of terms one at a time: the definition card sits in a view switcher, the learner
 * types the term into an entry view, and the result drives a feedback panel, a Next button and a
 * misspelled button that reveals the answer. The entry view reports back through onAnswerChecked,
 * onAnswerRevealed and onInputLocked; Next moves position on through showTerm until the last term
 * and then hands the feedback map to onSetCompleted. Position, attempts, the last result,
 * feedback, keyboard height and button state go into a Bundle and come back on restore, and theme
 * colors are reapplied every time a term is shown. The context must be an Activity, since keyboard
 * handling and layout measuring cast it.
 */
package com.dratetia.study.textinput.ui;

import static com.dratetia.study.textinput.ui.ThemeResources.getAnswerCorrectColor;
import static com.dratetia.study.textinput.ui.ThemeResources.getAnswerIncorrectColor;
import static com.dratetia.study.textinput.ui.ThemeResources.getBackgroundColor;
import static com.dratetia.study.textinput.ui.ThemeResources.getBlueActionButtonBackground;
import static com.dratetia.study.textinput.ui.ThemeResources.getCardBackgroundDrawable;
import static com.dratetia.study.textinput.ui.ThemeResources.getCorrectIconDrawable;
import static com.dratetia.study.textinput.ui.ThemeResources.getIncorrectIconDrawable;
import static com.dratetia.study.textinput.ui.ThemeResources.getInputTextColor;
import static com.dratetia.study.textinput.ui.ThemeResources.getMisspelledButtonBackground;
import static com.dratetia.study.textinput.ui.ThemeResources.getNextButtonTextColor;
import static com.dratetia.study.textinput.ui.ThemeResources.getQuestionTextColor;
import static com.dratetia.study.textinput.ui.ThemeResources.getSecondaryBackgroundColor;
import static com.dratetia.study.textinput.ui.ThemeResources.getSecondaryTextColor;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.KeyboardUtils;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.StudyFeedback;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.data.TermDefSet;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.text.HtmlTextUtils;
import com.dratetia.study.textinput.R;

import java.util.HashMap;
import java.util.Map;

/**
 * One-term-at-a-time text-answer quiz over a TermDefSet, keeping per-term feedback keyed by term
 * text.
 */
public class TextInputView extends FrameLayout implements View.OnClickListener, StudyTextInputEntryView.TextInputEntryListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * showTerm keeps this switcher down to a single definition card after each change.
     */
    protected ViewSwitcher questionContainer;
    protected StudyTextInputEntryView entryView;

    private FrameLayout header;
    private LinearLayout feedbackContainer;
    private AppCompatTextView nextButton;
    private AppCompatTextView misspelledButton;
    private TextView feedbackTitle;
    private TextView feedbackDesc;
    private TextView feedbackText;
    private ConstraintLayout feedbackLayout;
    private ImageView feedbackImage;
    private ImageView divider;
    private CardView inputCard;

    protected TermDefSet termDefSet;
    /**
     * Index of the shown term; only advance moves it forward and only a new set resets it to 0.
     */
    protected int position = 0;
    /**
     * Set only in onRestoreInstanceState and never cleared here, so after a restore no later card
     * fades in either.
     */
    private boolean restoring;
    /**
     * Becomes true once showSet receives a new set and stays so, which makes
     * onRestoreInstanceState skip the saved session.
     */
    private boolean isNewSet = false;

    protected TextInputViewListener listener;
    /**
     * Null until the first checked answer or a restore; recordFeedback creates it.
     */
    protected Map<String, StudyFeedback> feedback;

    /**
     * Zero means not yet measured; onGlobalLayout stores the first positive measurement.
     */
    private int keyboardHeight = 0;
    private ScrollView scrollView;

    /**
     * Mirrors whether the Next button was shown, so a restore can show it again.
     */
    private boolean nextVisible = false;

    /**
     * Any state other than 2 shows the keyboard on the next card; nothing here ever resets it
     * below 2.
     */
    private int skipState = 0; // 0 or 1 -> show keyboard with the next card, 2 -> hide it (set once the input is locked)
    private boolean fromKeyTerms;
    private ThemeMode theme;

    public TextInputView(Context context, ThemeMode theme) {
        super(context);
        this.theme = theme;
        setUp(context);
    }

    @Override
    public void onInputLocked() {
        // From now on every new definition card hides the keyboard.
        skipState = 2;
    }


    @Override
    public void onAnswerRevealed(TermDef termDef) {
        // A revealed answer is treated as correct for the Next callback and the feedback panel.
        lastCorrect = true;

        if (listener != null) {
            listener.onAnswerRevealed(termDef);
        }
        showFeedback(termDef, lastCorrect, true);
    }

    public int getCurrentPosition() {
        return position;
    }

    public Map<String, StudyFeedback> getFeedback() {
        return feedback;
    }

    public TermDefSet getTermDefSet() {
        return termDefSet;
    }

    /**
     * Left empty; the button argument is ignored.
     */
    public void setSkipButton(TextView skipButton) {
    }

    /**
     * The listener gets the result of the last check or reveal before the position moves on.
     */
    public void onNextClicked(TermDef termDef) {
        if (listener != null) {
            listener.onTermSelected(termDef, lastCorrect);
        }

        advance(termDef);
    }

    private void applyTheme(ThemeMode theme) {
        // Ids inside the definition card resolve to the current card, because showTerm leaves it
        // as the switcher's only child before calling this.
        findViewById(R.id.root).setBackgroundColor(ContextCompat.getColor(getContext(), getBackgroundColor(theme)));
        findViewById(R.id.textinput_definition_card).setBackgroundColor(ContextCompat.getColor(getContext(), getSecondaryBackgroundColor(theme)));
        findViewById(R.id.card_feedback).setBackgroundColor(ContextCompat.getColor(getContext(), getSecondaryBackgroundColor(theme)));

        ((TextView)findViewById(R.id.definition)).setTextColor(ContextCompat.getColor(getContext(), getQuestionTextColor(theme)));
        ((TextView)findViewById(R.id.feedback_title)).setTextColor(ContextCompat.getColor(getContext(), getQuestionTextColor(theme)));
        ((TextView)findViewById(R.id.feedback_desc)).setTextColor(ContextCompat.getColor(getContext(), getQuestionTextColor(theme)));
        ((TextView)findViewById(R.id.feedback_success)).setTextColor(ContextCompat.getColor(getContext(), getSecondaryTextColor(theme)));
        ((TextView)findViewById(R.id.hint)).setTextColor(ContextCompat.getColor(getContext(), getQuestionTextColor(theme)));
        nextButton.setTextColor(ContextCompat.getColor(getContext(), getNextButtonTextColor(theme)));
        nextButton.setBackgroundResource(getBlueActionButtonBackground(theme));
        inputCard.setBackgroundResource(getCardBackgroundDrawable(theme));
        misspelledButton.setBackgroundResource(getMisspelledButtonBackground(theme));
        misspelledButton.setTextColor(ContextCompat.getColor(getContext(), getInputTextColor(theme)));
    }

    /**
     * Terms with empty text are skipped entirely, with no feedback, callbacks or Next button.
     */
    public void onAnswerChecked(TermDef termDef, String answer, boolean correct, int attempts) {
        String term = termDef.getTerm().toString();
        if (TextUtils.isEmpty(term)) {
            return;
        }

        // Stored for saving and so that later showTerm calls show feedback right away.
        attemptsCount = attempts;
        lastCorrect = correct;
        // 1 = correct, 2 = incorrect
        recordFeedback(term, correct ? 1 : 2, attempts);

        showFeedback(termDef, lastCorrect, false);

        String slash = getResources().getString(correct ? R.string.correct : R.string.incorrect);
        String announce = correct
                ? getResources().getString(R.string.a11y_study_text_input_feedback_announcement, slash)
                : getResources().getString(R.string.ally_study_text_input_incorrect_announcement, slash, term);

        // The incorrect announcement also reads out the right term.
        AccessibilityAnnouncer.announceForAccessibility(getContext(), announce);

        if (listener != null) {
            listener.onAnswerChecked(termDef, answer, correct, attempts);
        }
        // Next appears only after a check; nextVisible carries that across a restore.
        nextButton.setVisibility(VISIBLE);
        nextVisible = true;
    }

    public void startSet(TermDefSet termDefSet, boolean fromKeyTerms) {
        this.fromKeyTerms = fromKeyTerms;
        // Passing false keeps the current position and feedback, so a set started again resumes
        // where it was.
        showSet(termDefSet, /*isNewSet*/false, fromKeyTerms);
    }

    public void showSet(TermDefSet termDefSet, boolean isNewSet, boolean fromKeyTerms) {
        // Stored even when null; showTerm and advance then return early.
        this.termDefSet = termDefSet;

        if (null == this.termDefSet) {
            return;
        }

        // Only a new set resets position and clears feedback; otherwise it resumes at the current
        // position.
        if (isNewSet) {
            this.isNewSet = true;
            position = 0;

            if (feedback != null) {
                feedback.clear();
            }
        }

        showTerm(position, isNewSet, fromKeyTerms);
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (null != termDefSet) {
                int count = termDefSet.size();
                // Guards against a position past the end; the button disables either way so a
                // double tap cannot advance twice.
                if (count > position) {
                    onNextClicked(termDefSet.get(position));
                }
            }
            // Disabled here; nothing in this class enables it again.
            nextButton.setEnabled(false);
        } else if (v == misspelledButton) {
            // Uses termDefSet without a null check, so this needs a set to be loaded.
            onAnswerRevealed(termDefSet.get(position));
            entryView.showAnswer();
            // The button is disabled after one reveal.
            misspelledButton.setEnabled(false);
        }
    }

    @Override
    public void onGlobalLayout() {
        Point point = new Point();

        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getSize(point);
        ((Activity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Rect rect = new Rect();
        scrollView.getWindowVisibleDisplayFrame(rect);

        // Keyboard height is the screen height minus the visible bottom, e.g. 1920 - 1200 = 720
        // px.
        int heightDiff = point.y - rect.bottom;

        // Stores only the first positive value, then stops listening.
        if ((heightDiff > 0) && (0 == keyboardHeight)) {
            keyboardHeight = heightDiff;
            scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Once a new set is shown, the saved session is ignored so it cannot overwrite the
            // fresh one.
            if (!isNewSet) {
                termDefSet = bundle.getParcelable("TextInputView.termDefSet");
                // Missing keys read back as 0 or false, which gives the first term with no result.
                position = bundle.getInt("TextInputView.currentPosition");
                keyboardHeight = bundle.getInt("TextInputView.keyboardHeight");
                attemptsCount = bundle.getInt("TextInputView.attemptsCount");
                lastCorrect = bundle.getBoolean("TextInputView.attemptStatus");
                feedback = StudyFeedback.from(bundle, "TextInputView");
                skipState = bundle.getInt("isSkipVisibleState");
                nextVisible = bundle.getBoolean("isNextButtonVisible");
                fromKeyTerms = bundle.getBoolean("isFromKeyTerms");
            }

            // Only shows the button; a false flag leaves its current visibility untouched.
            if (nextVisible) {
                nextButton.setVisibility(View.VISIBLE);
            }

            Parcelable parentState = bundle.getParcelable("TextInputView.parentState");
            super.onRestoreInstanceState(null == parentState ? BaseSavedState.EMPTY_STATE : parentState);

            // A session whose last answer was correct jumps straight to onTermSelected instead of
            // showing the term again.
            if (lastCorrect && listener != null) {
                // termDefSet.get here needs a restored set, which a session saved after a correct
                // answer holds.
                listener.onTermSelected(termDefSet.get(position), lastCorrect);
            } else {
                // Marks restoring so the rebuilt card is not faded in again.
                restoring = true;
                showTerm(position, /*isNewSet*/false, fromKeyTerms);
            }
        } else {
            // A state that is not this view's Bundle is dropped and the parent gets an empty
            // state.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parentState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();

        bundle.putParcelable("TextInputView.parentState", parentState);
        bundle.putParcelable("TextInputView.termDefSet", termDefSet);
        bundle.putInt("TextInputView.currentPosition", position);
        bundle.putInt("TextInputView.keyboardHeight", keyboardHeight);
        // Key strings must match onRestoreInstanceState exactly.
        bundle.putInt("TextInputView.attemptsCount", attemptsCount);
        bundle.putBoolean("TextInputView.attemptStatus", lastCorrect);
        bundle.putInt("isSkipVisibleState", skipState);
        bundle.putBoolean("isNextButtonVisible", nextVisible);
        bundle.putBoolean("isFromKeyTerms", fromKeyTerms);

        // Written with the "TextInputView" prefix that StudyFeedback.from reads back on restore.
        StudyFeedback.writeToBundle(feedback, bundle, "TextInputView");

        return bundle;
    }

    public void setEventListener(TextInputViewListener eventListener) {
        listener = eventListener;
    }

    /**
     * Attempt count of the latest check, also consulted by showTerm to decide on immediate
     * feedback.
     */
    private int attemptsCount;
    /**
     * Result of the latest check, or true after a reveal; passed on by onNextClicked and saved
     * across restores.
     */
    private boolean lastCorrect;

    private void advance(TermDef termDef) {
        if (null == termDefSet) {
            return;
        }

        int total = termDefSet.size();
        // Advances until the last index, e.g. total 5 allows positions up to 4, then reports
        // completion.
        if (position < total - 1) {
            showTerm(++position, true, fromKeyTerms);
        } else if (listener != null) {
            // The map can still be null if no answer was checked in the set.
            listener.onSetCompleted(feedback);
        }
    }

    private void showFeedback(TermDef termDef, boolean correct, boolean wasSkipped) {
        // Panel visibility changes after 300 ms; the later if/else is what decides, hiding it only
        // for a plain correct answer.
        postDelayed(() -> {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) feedbackContainer.getLayoutParams();
            // Height is set in raw pixels, but no requestLayout is made here, so it takes effect
            // on the next layout pass.
            layoutParams.height = 200;
            feedbackContainer.setVisibility(correct ? GONE : VISIBLE);

            if (!correct) {
                feedbackContainer.setVisibility(VISIBLE);
            } else if (correct && wasSkipped) {
                feedbackContainer.setVisibility(VISIBLE);
            } else {
                feedbackContainer.setVisibility(GONE);
            }
        }, 300);

        // The term text is what the panel shows as the answer.
        String definition = termDef.getTerm().toString();
        // A plain correct answer shows the success text; a wrong or revealed one shows the term
        // itself.
        String feedback = correct && !wasSkipped ? getResources().getString(R.string.study_text_input_successful) : definition;

        HtmlTextUtils.setHtmlText(feedbackDesc, feedback);
        // Both views are hidden for any correct result; the revealed branch below shows them
        // again.
        feedbackTitle.setVisibility(correct ? GONE : VISIBLE);
        feedbackDesc.setVisibility(correct ? GONE : VISIBLE);
        feedbackLayout.setVisibility(VISIBLE);

        // Three outcomes: wrong shows the incorrect icon, divider and misspelled button; revealed
        // shows the correct icon with the term; a plain correct answer gets only the correct icon
        // and text.
        if (!correct) {
            feedbackImage.setBackgroundResource(getIncorrectIconDrawable(theme));
            feedbackText.setText(R.string.study_text_input_text_incorrect);
            feedbackText.setTextColor(getResources().getColor(getAnswerIncorrectColor(theme)));
            divider.setVisibility(VISIBLE);
            misspelledButton.setVisibility(VISIBLE);
        } else if (correct && wasSkipped) {
            feedbackImage.setBackgroundResource(getCorrectIconDrawable(theme));
            feedbackText.setText(R.string.study_text_input_text_correct);
            feedbackText.setTextColor(getResources().getColor(getAnswerCorrectColor(theme)));
            feedbackTitle.setVisibility(VISIBLE);
            feedbackDesc.setVisibility(VISIBLE);
            feedbackLayout.setVisibility(VISIBLE);
        } else {
            feedbackImage.setBackgroundResource(getCorrectIconDrawable(theme));
            feedbackText.setText(R.string.study_text_input_text_correct);
            feedbackText.setTextColor(getResources().getColor(getAnswerCorrectColor(theme)));
        }
    }

    private void showTerm(int _position, boolean newSet, boolean fromKeyTerms) {
        if (null == termDefSet) {
            return;
        }

        String term;

        // Null cards get an empty definition and no media, but the null term still goes to
        // entryView.
        TermDef termDef = termDefSet.get(_position);

        if (null != termDef) {
            term = termDef.getTerm().toString();
        }

        // A null card gets an empty definition and no media; otherwise its media goes through as
        // is.
        RelativeLayout newTermView = createDefinitionCard(
                null == termDef ? "" : termDef.getDefinition().toString(),
                null == termDef || null == termDef.getMedia()
                        ? null
                        : termDef.getMedia()
        );

        // Adds the new card, switches to it, then drops the old one so the switcher keeps one
        // card.
        if (questionContainer.getChildCount() > 0) {
            questionContainer.addView(newTermView);
            questionContainer.showNext();
            // Removing index 0 after showNext leaves the new card as the only child.
            questionContainer.removeViewAt(0);
        } else {
            questionContainer.addView(newTermView, 0);
        }

        // newSet is passed on to the entry view; advance passes true for every later term.
        entryView.setTerm(termDef, newSet, theme, fromKeyTerms);

        // Uses the count left from the previous term, so after any check every later term shows
        // feedback right away.
        if (attemptsCount > 0) {
            showFeedback(termDef, lastCorrect, false);
        }

        if (listener != null) {
            // The index is zero-based, e.g. the third of ten terms reports 2 and 10.
            listener.onPositionChanged(_position, termDefSet.size());
        }
        // Runs last so the colors reach the card that was just added.
        applyTheme(theme);
    }

    private RelativeLayout createDefinitionCard(String definition, SimpleMediaItem media) {
        // Inflated against the switcher for its layout params but not attached; showTerm adds it.
        RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_study_text_input_definition_card, questionContainer, false);
        TextView definitionView = item.findViewById(R.id.definition);
        CardView definitionCardView = item.findViewById(R.id.textinput_definition_card);
        ImageView thumbnailView = item.findViewById(R.id.hero);

        // An empty definition hides its text view and missing media hides the thumbnail.
        definitionView.setVisibility(!TextUtils.isEmpty(definition) ? VISIBLE : GONE);
        thumbnailView.setVisibility(null != media ? VISIBLE : GONE);

        if (media != null) {
            String url = media.src();
            String alt = media.alt;

            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(url, thumbnailView, true, true);
                // The content description is set only when an image URL is present, with an empty
                // string when there is no alt text.
                thumbnailView.setContentDescription(TextUtils.isEmpty(alt) ? "" : alt);
            }
        }

        HtmlTextUtils.setHtmlText(definitionView, definition);
        // Lets a long definition scroll inside its own text view.
        definitionView.setMovementMethod(new ScrollingMovementMethod());

        if (!restoring) {
            setObjectAnimation(definitionCardView);
        }

        definitionCardView.setVisibility(VISIBLE);

        // Showing the card also sets keyboard visibility by skipState, a side effect every caller
        // picks up.
        switch (skipState) {
            case 0 :
                entryView.setKeyboardVisible(true);
                break;
            case 1 :
                entryView.setKeyboardVisible(true);
                break;
            case 2 :
                entryView.setKeyboardVisible(false);
                break;
            default: break;
        }
        return item;
    }

    public void setObjectAnimation(View view) {
        // Fades the view from transparent to opaque over 500 ms.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view,"alpha",0f,1f);
        fadeIn.setDuration(500);
        fadeIn.start();
    }

    private void setUp(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_study_text_input, this, true);

        scrollView = findViewById(R.id.root);
        header = findViewById(R.id.header);
        questionContainer = findViewById(R.id.question_container);
        entryView = findViewById(R.id.entry);
        // The edit text gets the theme before any term is shown.
        entryView.editText.setTheme(theme);
        feedbackContainer = findViewById(R.id.feedback_container);
        nextButton = findViewById(R.id.action_next);
        misspelledButton = findViewById(R.id.action_misspelled);
        feedbackTitle = findViewById(R.id.feedback_title);
        feedbackDesc = findViewById(R.id.feedback_desc);
        TextView feedbackSuccess = findViewById(R.id.feedback_success);
        feedbackLayout = findViewById(R.id.feedback);
        feedbackText = findViewById(R.id.feedbackText);
        feedbackImage = findViewById(R.id.feedbackImage);
        divider = findViewById(R.id.divider);
        inputCard = findViewById(R.id.layout_text_input);

        entryView.setEventListener(this);
        nextButton.setOnClickListener(this);
        misspelledButton.setOnClickListener(this);

        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // Removed again by onGlobalLayout once a keyboard height has been stored.
        vto.addOnGlobalLayoutListener(this);

        scrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // The 16 dp margin is converted to pixels for comparison with view positions.
            int max = (int) AccessibilityAnnouncer.dpToPx(getContext(), 16);
            // Shifts the question up only when it would overlap the header with a 16 dp margin;
            // the minimum with 0 never moves it down.
            int min = Math.min(header.getHeight() - (questionContainer.getBottom() + max), 0);
            questionContainer.setTranslationY(min);
        });

        // Posted so the keyboard opens once the view is attached and laid out.
        scrollView.post(() -> KeyboardUtils.showKeyboard((Activity) context));
    }

    private void recordFeedback(String term, final int status, int attemptCount) {
        if (null == feedback) {
            feedback = new HashMap<>();
        }

        // An existing entry is reused, so a later check of the same term overwrites its status and
        // attempts.
        StudyFeedback entry = feedback.get(term);

        if (null == entry) {
            // New entries start with zero attempts; both fields are overwritten just below.
            entry = StudyFeedback.create(term, status, 0);
        }

        entry.status = status;
        entry.attempts = attemptCount;
        // Keyed by term text, so two cards with the same term share one entry.
        feedback.put(term, entry);
    }
}
