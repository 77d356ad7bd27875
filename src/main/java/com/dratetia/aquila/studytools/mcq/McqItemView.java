/*
 * Custom view for one multiple-choice question: setValue fills a question text, an optional hero
 * image and four answer slots, and touching a slot drives the feedback sequence. On touch release
 * all answers are disabled. 300 ms later, onAnswerChecked compares the chosen text with the term,
 * styles the card, announces the result and calls Listener.onAnswered. For a wrong choice, the
 * correct card is highlighted 400 ms after that. 1,600 ms after the check, a shared ResetTask
 * clears every card and calls onFeedbackShown. hasAttempted and isCorrect survive state saving,
 * and restoring an attempted state re-sends onFeedbackShown.
 */
package com.dratetia.aquila.studytools.mcq;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.common.data.SimpleMediaItem;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;
import com.dratetia.aquila.common.text.HtmlTextUtils;
import com.dratetia.aquila.quiz.R;

public class McqItemView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener {
    //UI components
    private ImageView heroImage;
    private TextView questionText;
    private CardView textCard;
    private LinearLayout answerLayout;
    /**
     * Single reusable reset runnable, kept so that a pending run can be cancelled and re-targeted
     * instead of stacking several resets.
     */
    private ResetTask resetTask;

    //data
    private boolean hasAttempted;
    private boolean isCorrect;
    /**
     * Plain-text correct answer set in setValue, compared with the displayed text of the chosen
     * answer.
     */
    private String term;
    private McqItemView.Listener callback;

    public McqItemView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Disables every answer slot. If an earlier reset still targets a different card, that card is
     * cleared now, so only the newly chosen card keeps its feedback styling.
     */
    private void disableAnswers(LinearLayout layout, View selectedView) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setEnabled(false);
        }

        if (resetTask != null && resetTask.selectedView != null) {
            if (selectedView != resetTask.selectedView) {
                resetCard(resetTask.selectedView);
            }
        }
    }

    /**
     * Returns one answer slot to neutral: white background, and the result icon hidden while still
     * taking up its space.
     */
    private void resetCard(View learnerSelectedView) {
        CardView cardView = learnerSelectedView.findViewById(R.id.answer_card);
        cardView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        ImageView answerView = learnerSelectedView.findViewById(R.id.answer_image);
        answerView.setVisibility(View.INVISIBLE);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_studytools_mcq_item, this);

        answerLayout = findViewById(R.id.parent_layout);
        textCard = findViewById(R.id.text_card);
        questionText = findViewById(R.id.question_text);
        heroImage = findViewById(R.id.hero);

        // Waits for the first layout so that answer widths are known before onGlobalLayout sets
        // their padding.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void highlightCorrectAnswer(LinearLayout answerGroup, String answerTerm) {
        // Runs 400 ms later, after the wrong-answer styling has appeared; matching ignores case
        // and stops at the first slot whose text equals the term.
        answerGroup.postDelayed(() -> {
            for (int i = 0; i < answerGroup.getChildCount(); i++) {
                View childView = answerGroup.getChildAt(i);
                TextView answerTextView = childView.findViewById(R.id.answer_text_view);
                final CharSequence answerText = answerTextView.getText();
                boolean isCorrectTerm = answerText.toString().equalsIgnoreCase(answerTerm);
                if (isCorrectTerm) {
                    ImageView answerView = childView.findViewById(R.id.answer_image);
                    CardView cardView = childView.findViewById(R.id.answer_card);
                    cardView.setBackgroundResource(R.drawable.bg_tiny_quiz_card_correct);
                    cardView.setCardElevation(8f);
                    answerView.setVisibility(View.VISIBLE);
                    answerView.setImageResource(R.drawable.ic_studytools_correct_sign_18dp);
                    setScaleAnimation(cardView);
                    break;
                }
            }
        }, 400);
    }

    private void scheduleReset(View learnerSelectedView) {
        // Only a wrong answer needs the correct card revealed; a right answer is already styled as
        // correct.
        if (!isCorrect) {
            highlightCorrectAnswer(answerLayout, term);
        }
        disableAnswers(answerLayout, learnerSelectedView);
        // One ResetTask is reused: an already posted run is removed and the task is re-pointed at
        // the new selection, so only one reset is pending at a time.
        if (resetTask == null) {
            resetTask = new ResetTask(answerLayout, learnerSelectedView, term);
        } else {
            removeCallbacks(resetTask);
            resetTask.answerGroup = answerLayout;
            resetTask.selectedView = learnerSelectedView;
            resetTask.correctTerm = term;
        }
        // The 400 ms highlight plus its 600 ms scale animation end at 1,000 ms, before this reset
        // runs at 1,600 ms.
        postDelayed(resetTask, 1_600);
    }

    private void setScaleAnimation(CardView cardView) {
        ObjectAnimator scaleUpAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", 0f, 1.3f);
        ObjectAnimator scaleDownAnimator = ObjectAnimator.ofFloat(cardView, "scaleY", 1.3f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new OvershootInterpolator(0f));
        set.setDuration(600).playTogether(scaleUpAnimator, scaleDownAnimator);
        set.start();
    }

    public void onAnswerChecked(View newSelectedView, CardView cardView) {
        TextView answerTextView;
        View childView = newSelectedView;
        answerTextView = childView.findViewById(R.id.answer_text_view);
        final CharSequence answerText = answerTextView.getText();

        // Exact, case-sensitive comparison of the displayed answer text with the plain-text term.
        isCorrect = answerText.toString().equals(term);

        // status 1 = correct, 2 = incorrect
        if (callback != null) {
            callback.onAnswered(term, isCorrect ? 1 : 2);
        }

        ImageView answerView = childView.findViewById(R.id.answer_image);
        CardView answerCardView = childView.findViewById(R.id.answer_card);

        // The result icon is shown for both outcomes; only the image and the background differ by
        // result.
        answerView.setVisibility(View.VISIBLE);

        if (isCorrect) {
            answerCardView.setBackgroundResource(R.drawable.bg_tiny_quiz_card_correct);
            answerView.setImageResource(R.drawable.ic_studytools_correct_sign_18dp);
            setScaleAnimation(answerCardView);
        } else {
            // Here cardView is the card found in onTouch, the same answer_card that answerCardView
            // finds again in this method.
            cardView.setCardElevation(0f);
            answerCardView.setBackgroundResource(R.drawable.bg_tiny_quiz_card_incorrect);
            answerView.setImageResource(R.drawable.ic_studytools_incorrect_sign_18dp);
        }

        Resources resources = getResources();
        String resultText = resources.getString(isCorrect ? R.string.correct : R.string.incorrect);
        String formattedString = resources.getString(R.string.a11y_quiz_feedback_announcement, resultText);
        // Spoken announcement built from the localized correct or incorrect word, so screen-reader
        // users get the result without relying on colors.
        AccessibilityAnnouncer.announce(getContext(), formattedString);

        // Reset timing starts here, which is 300 ms after the touch release that posted this
        // check.
        scheduleReset(childView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending reset so it does not change cards or call the listener after the view
        // leaves the window.
        if (resetTask != null) {
            removeCallbacks(resetTask);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        // Removed on the first call, so padding is computed once from the first measured widths.
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int childCount = answerLayout.getChildCount();

        final Resources resources = getContext().getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        TextView answerTextView;
        View childView;

        for (int i = 0; i < childCount; ++i) {
            childView = answerLayout.getChildAt(i);
            // Converts pixel width to dp using horizontal density. For example, 800 px at xdpi 320
            // gives 800 / 2 = 400 dp, and a quarter of that, 100, becomes the text's left and
            // right padding.
            final int answerWidthDp = Math.round(childView.getWidth() / (displayMetrics.xdpi / 160.0f));
            answerTextView = childView.findViewById(R.id.answer_text_view);
            final int sizeFourth = answerWidthDp / 4;
            answerTextView.setPadding(sizeFourth, childView.getPaddingTop(), sizeFourth, childView.getPaddingBottom());
        }
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle sis = (Bundle) state;
            // Keys must match those written in onSaveInstanceState; a missing parent state falls
            // back to EMPTY_STATE so the superclass still receives a valid value.
            Parcelable superState = sis.getParcelable("cardView.parentState");
            if (superState == null) {
                superState = BaseSavedState.EMPTY_STATE;
            }
            super.onRestoreInstanceState(superState);

            hasAttempted = sis.getBoolean("cardView.attemptState");
            isCorrect = sis.getBoolean("cardView.successfulState");

            // Re-sends the saved outcome only if an answer was made; setCallback must already have
            // been called for this to reach a listener.
            if (hasAttempted) {
                if (callback != null) {
                    callback.onFeedbackShown(isCorrect);
                }
            }
        } else {
            // Any state that is not a Bundle is ignored, and the superclass gets an empty state.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state and the two flags in one Bundle, the only form
        // onRestoreInstanceState reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("cardView.parentState", super.onSaveInstanceState());
        bundle.putBoolean("cardView.attemptState", hasAttempted);
        bundle.putBoolean("cardView.successfulState", isCorrect);
        return bundle;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        TextView answerTextView;
        final View selectedView = view;
        CardView cardView = selectedView.findViewById(R.id.answer_card);
        answerTextView = selectedView.findViewById(R.id.answer_text_view);

        // Returning true on press keeps this listener receiving the release of the same gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            cardView.setBackgroundResource(R.drawable.bg_match_card_selected);
            cardView.setCardElevation(8f);
            answerTextView.setTypeface(answerTextView.getTypeface(), Typeface.BOLD);
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Disabled views no longer pass touches to this listener, so only one answer per item
            // can be chosen; alpha is forced to 1 so the disabled slots are not drawn faded.
            for (int i = 0; i < answerLayout.getChildCount(); i++) {
                //disable taps to all the answers
                answerLayout.getChildAt(i).setEnabled(false);
                answerLayout.getChildAt(i).setAlpha(1.0f);
            }
            hasAttempted = true;
            // The check is deferred 300 ms, so the pressed styling stays visible before feedback
            // replaces it.
            postDelayed(() -> McqItemView.this.onAnswerChecked(selectedView, cardView), 300);
            return true;
        }
        // Other actions, such as move or cancel, are not consumed.
        return false;
    }

    public void setCallback(McqItemView.Listener callback) {
        this.callback = callback;
    }

    /**
     * A null item leaves the view unchanged.
     */
    public void setValue(TermDef mTermDef) {
        if (mTermDef == null)
            return;

        textCard.setVisibility(VISIBLE);

        String definition = mTermDef.getDefinition().toString();
        questionText.setVisibility(!TextUtils.isEmpty(definition) ? VISIBLE : GONE);
        HtmlTextUtils.setHtmlText(questionText, definition);
        questionText.setMovementMethod(new ScrollingMovementMethod());

        SimpleMediaItem mSimpleMediaItem = mTermDef.getMedia();
        heroImage.setVisibility(mSimpleMediaItem != null ? VISIBLE : GONE);
        if (mSimpleMediaItem != null) {
            // With an image present, the question text is capped at 80 dp height, and the
            // ScrollingMovementMethod set above lets longer text scroll.
            questionText.setMaxHeight((int) AccessibilityAnnouncer.dpToPx(getContext(), 80f));
            String url = mSimpleMediaItem.src();
            String imageAlt = mSimpleMediaItem.alt;
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(url, heroImage, true, true);
                heroImage.setContentDescription(TextUtils.isEmpty(imageAlt) ? "" : imageAlt);
            }
        }

        // Stored as plain text so it can be compared with each answer's displayed text.
        term = Html.fromHtml(mTermDef.getTerm().toString()).toString();
        final int totalAnswers = mTermDef.getChoices().size();
        int answerIndex = 0;
        // Always inflates four slots; with fewer choices the leading slots become invisible, so
        // the choices fill the bottom slots. For example, with 3 choices slot 0 is invisible and
        // slots 1 to 3 get choices 0 to 2. With more than four choices, only the first four are
        // shown.
        for (int i = 0; i < 4; i++) {
            View answerView = LayoutInflater.from(getContext()).inflate(R.layout.view_studytools_mcq_answeritem, answerLayout, false);
            answerLayout.addView(answerView);
            answerView.setOnTouchListener(this);

            if (i < 4 - totalAnswers) {   //set invisible when total answers is less than 4
                answerLayout.getChildAt(i).setVisibility(INVISIBLE);
            } else {
                HtmlTextUtils.setHtmlText(answerView.findViewById(R.id.answer_text_view),
                        (String) mTermDef.getChoices().get(answerIndex++));
            }
        }
    }

    /**
     * Deferred cleanup posted by scheduleReset: clears the selected card and then every slot, then
     * reports the outcome held in isCorrect to the listener.
     */
    private class ResetTask implements Runnable {
        View selectedView;
        String correctTerm;
        ViewGroup answerGroup;

        ResetTask(ViewGroup answerGroup, View selectedView, String correctTerm) {
            this.answerGroup = answerGroup;
            this.selectedView = selectedView;
        }

        @Override
        public void run() {
            if (selectedView != null) {
                resetCard(selectedView);
            }

            if (answerGroup != null) {
                for (int i = 0; i < answerGroup.getChildCount(); i++) {
                    resetCard(answerGroup.getChildAt(i));
                }
            }
            // Reads the outer isCorrect when it runs, which is the result of the latest checked
            // answer.
            if (callback != null) {
                callback.onFeedbackShown(isCorrect);
            }
        }
    }

    /**
     * Implemented by the host. onAnswered receives the term and status 1 (correct) or 2
     * (incorrect) right after the check. onFeedbackShown arrives after the reset, or after
     * restoring an attempted state.
     */
    public interface Listener {
        void onAnswered(String term, int status);

        void onFeedbackShown(boolean correct);
    }
}
