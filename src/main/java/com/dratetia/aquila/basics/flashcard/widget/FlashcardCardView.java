/*
 * A FrameLayout flash card that shows a term on a front face and its details on a back face, and
 * turns between them by rotating the card root in 3D. The applicationType given to the constructor
 * picks one of two layouts and one of two styling paths: type 0 uses a fixed front style, any
 * other value colours everything from the FlashcardTheme. The setters only store state; setValue
 * pushes the theme, flags and term into both faces and redraws, so callers set flags first and
 * call setValue last. Taps and answer buttons are reported through the CardCallback, and
 * favourite, correctness, flip and standalone flags survive instance-state saving in a Bundle.
 */
package com.dratetia.aquila.basics.flashcard.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.card.FlipCard;
import com.dratetia.aquila.basics.card.FlashcardTheme;
import com.dratetia.aquila.basics.card.FlashcardUtils;
import com.dratetia.aquila.common.data.TermDef;
import com.dratetia.aquila.common.text.AccessibilityAnnouncer;

import java.util.Locale;

/**
 * The view registers itself as the listener for both faces and for its own buttons, so every event
 * the card raises reaches the callback through the methods below.
 */
public class FlashcardCardView extends FrameLayout implements FlipCard, View.OnClickListener,
        FlipCard.CorrectnessListener, FlipCard.ContentListener, FlipCard.FlipListener {

    private boolean favourite;
    private boolean standAlone;
    private boolean correct;
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; while it is true, flip() returns at
     * once, so overlapping rotations cannot start.
     */
    private boolean animating = false;
    /**
     * True while the back face is showing. flip() toggles it at the animation midpoint, setFlipped
     * sets it directly, and it is saved with the instance state.
     */
    private boolean flipped = false;
    /**
     * Used 1-based in the front face's content description, so position 0 of 10 is announced as
     * card 1 of 10.
     */
    private int adapterPosition;
    private int totalCards;
    /**
     * Read in the constructor to choose the inflated layout. A later setApplicationType call
     * changes the styling path and the value passed to the faces, but not the layout already
     * inflated.
     */
    private int applicationType;

    private CardCoverView frontCover;
    private CardDetailView backCover;
    private CardView cardRoot;
    private ConstraintLayout rootLayout;
    private ViewGroup actionContainer;
    private TextView knowButton, doNotKnowButton;
    private RelativeLayout focusView;
    private TextView flipToast;
    private FlipCard.CardCallback callback;
    private FlashcardTheme theme = FlashcardTheme.LIGHT;

    private TermDef term;
    /**
     * In themed mode, true selects the blue buttons from styleFlipButtons; false selects plum or
     * red buttons.
     */
    private boolean globalAppEnabled = false;

    public FlashcardCardView(Context context, int applicationType) {
        super(context);
        this.applicationType = applicationType;
        initViews(context);
    }

    /**
     * Only the themed path calls this. It hides the flip prompt once the card is flipped and gives
     * each answer button a content description equal to its label. The cast assumes the prompt's
     * parent is a ConstraintLayout in both layouts.
     */
    private void updateButtonLabels() {
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) flipToast.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.mojo_flashcard_card_flip_button_margin);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.mojo_flashcard_card_flip_button_margin);
        flipToast.setVisibility(flipped ? INVISIBLE : VISIBLE);
        flipToast.setText(R.string.aquila_flashcard_mojo_flip);
        doNotKnowButton.setText(R.string.aquila_flashcard_mojo_needs_work);
        doNotKnowButton.setContentDescription(getResources().getString(R.string.aquila_flashcard_mojo_needs_work));
        knowButton.setText(R.string.aquila_flashcard_mojo_got_it);
        knowButton.setContentDescription(getResources().getString(R.string.aquila_flashcard_mojo_got_it));
    }

    /**
     * The layout is inflated with attachToRoot true, so the findViewById calls below search this
     * view. Every id looked up must exist in both layouts, or later calls will hit null views.
     */
    private void initViews(Context context) {
        if (applicationType == 0) {
            LayoutInflater.from(context).inflate(R.layout.view_flashcard_card_container, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_mojo_flashcard_card_container, this, true);
        }
        rootLayout = findViewById(R.id.root);

        focusView = findViewById(R.id.flashcardFocusView);
        cardRoot = findViewById(R.id.card_root);
        frontCover = findViewById(R.id.card_front);
        backCover = findViewById(R.id.card_back);
        // The cast requires action_container to be a LinearLayout in both layouts.
        actionContainer = (LinearLayout) findViewById(R.id.action_container);
        knowButton = findViewById(R.id.know_it);
        doNotKnowButton = findViewById(R.id.do_not_know_it);
        flipToast = findViewById(R.id.tap_flip_toast);

        cardRoot.setOnClickListener(this);
        focusView.setOnClickListener(this);
        knowButton.setOnClickListener(this);

        Context finalContext = context;
        // Both answer buttons are TextViews, so these delegates add a spoken "button" role
        // description to their accessibility info.
        ViewCompat.setAccessibilityDelegate(knowButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(finalContext.getResources().getString(R.string.button));
            }
        });

        ViewCompat.setAccessibilityDelegate(doNotKnowButton, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(finalContext.getResources().getString(R.string.button));
            }
        });

        doNotKnowButton.setOnClickListener(this);
        flipToast.setOnClickListener(this);

        frontCover.setOnFavouriteClickListener(this);
        frontCover.setAudioCallback(this);
        // Only the front face gets an audio callback; the back face is registered for favourite
        // and web-view events only.
        frontCover.setWebViewCallback(this);

        backCover.setOnFavouriteClickListener(this);
        backCover.setWebViewCallback(this);
        // The back face is pre-rotated so that, once the card root reaches -180 degrees, the two
        // rotations cancel and its text reads the right way round instead of mirrored.
        backCover.setRotationY(180);

        // Camera distance for the 3D flip, scaled by screen density
        float cameraScale = context.getResources().getDisplayMetrics().density * 10000;
        // A screen density of 2.0 gives a distance of 20000. The large distance keeps the
        // perspective from stretching the card toward the viewer while it turns.
        cardRoot.setCameraDistance(cameraScale);
    }

    /**
     * Depth-first and recursive. It changes every descendant of viewGroup but not viewGroup
     * itself.
     */
    private void setChildrenEnabled(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setChildrenEnabled(enabled, (ViewGroup) child);
            }
        }
    }

    /**
     * Runs after every change to the flip state. For flipped=false and standAlone=false, the front
     * face is visible, the back face is gone, the action row is visible and both answer buttons
     * are INVISIBLE, which keeps their space in the layout.
     */
    private void updateFaceVisibility() {

        if (applicationType == 0) {
            // This path never calls updateButtonLabels, so in type 0 the flip prompt's visibility
            // comes only from styleNewCardFront.
            styleNewCardFront();
        } else {
            applyThemeColors();
        }

        // Visibility depends on standAlone condition
        actionContainer.setVisibility(standAlone ? GONE : VISIBLE);

        frontCover.setVisibility(flipped ? GONE : VISIBLE);
        backCover.setVisibility(flipped ? VISIBLE : GONE);

        knowButton.setVisibility(flipped || standAlone ? VISIBLE : INVISIBLE);
        doNotKnowButton.setVisibility(flipped || standAlone ? VISIBLE : INVISIBLE);

        // Only the face that is currently visible gets its favourite state refreshed.
        if (!flipped) {
            frontCover.updateFavouriteVisibility(favourite);
        } else {
            backCover.updateFavourite(favourite);
        }
    }

    private void styleNewCardFront() {
        frontCover.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_cover_card));
        frontCover.setTextColor(R.color.flashcard_card_new_front_text);
        // Unlike the themed path, the prompt is also hidden in standalone mode.
        flipToast.setVisibility(flipped || standAlone ? INVISIBLE : VISIBLE);
    }

    private void styleFlipButtons() {
        // LIGHT and SEPIA get dark blue buttons with white text; every other theme gets light blue
        // buttons with the light card text colour.
        if (theme == FlashcardTheme.LIGHT || theme == FlashcardTheme.SEPIA) {
            knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_darkblue_button);
            flipToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_darkblue_button);
            flipToast.setTextColor(getResources().getColor(R.color.aquila_white));
            knowButton.setTextColor(getResources().getColor(R.color.aquila_white));
        } else {
            knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_lightblue_button);
            flipToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_lightblue_button);
            flipToast.setTextColor(getResources().getColor(R.color.flashcard_card_text_light));
            knowButton.setTextColor(getResources().getColor(R.color.flashcard_card_text_light));
        }
    }

    /**
     * The theme's colour fields are resource ids, resolved here through ContextCompat. The call to
     * updateButtonLabels at the end also sets the flip prompt's visibility.
     */
    private void applyThemeColors() {
        rootLayout.setBackgroundColor(ContextCompat.getColor(getContext(),theme.backgroundColor));
        frontCover.setBackgroundColor(ContextCompat.getColor(getContext(),theme.highlightColor));
        frontCover.setTextColor(theme.textColor);

        backCover.setBackgroundColor(ContextCompat.getColor(getContext(),theme.highlightColor));
        backCover.setTitleTextColor(theme.textColor);
        backCover.setDescriptionTextColor(theme.textColor);

        doNotKnowButton.setBackgroundResource(theme.knowItBackground);
        doNotKnowButton.setTextColor(ContextCompat.getColor(getContext(),theme.subtitleTextColor));

        if (globalAppEnabled) {
            styleFlipButtons();
        } else {
            // Without the global-app style, SEPIA gets plum buttons and every other theme gets
            // red. Only the know button's text colour is set in this branch.
            if (theme == FlashcardTheme.SEPIA) {
                knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_plum_button);
                flipToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_plum_button);
            } else {
                knowButton.setBackgroundResource(R.drawable.bg_aquila_flashcard_red_button);
                flipToast.setBackgroundResource(R.drawable.bg_aquila_flashcard_red_button);
            }
            knowButton.setTextColor(getResources().getColor(R.color.flashcard_card_subtitle_text_dark));
        }
        updateButtonLabels();
    }

    @Override
    public void showFront() {
        // Showing the front only stops any audio the front face is playing.
        frontCover.stopAudioIfPlaying();
    }

    @Override
    public void showBack() {
        // Whichever face is visible gets accessibility attention: the front announces its title,
        // and otherwise the back face's description takes focus.
        if (frontCover.getVisibility() == VISIBLE) {
            frontCover.sendTitleAccessibilityEvent();
        } else if (backCover.getVisibility() == VISIBLE) {
            backCover.requestDescriptionFocus();
        }
    }

    @Override
    public void onFlipFinished() {
        // A finished flip is reported as onCardBound, the same event a tap on the card sends.
        if (callback != null) {
            callback.onCardBound(this);
        }
    }

    @Override
    public void onCorrectnessChanged(boolean correctState) {
        if (callback != null) {
            callback.onCorrectnessToggled(this, correctState);
        }
    }

    @Override
    public void onContentEdited(String term, String details, boolean isFront) {
        if (callback != null) {
            callback.onCardTextEdited(this, term, details, isFront);
        }
    }

    @Override
    public void flip() {
        if (animating) {
            return;
        }
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Rotates from the current pose to the other one: 0 to -180 when showing the front, and
        // -180 to 0 when showing the back.
        ObjectAnimator flip = ObjectAnimator.ofFloat(cardRoot, "rotationY",
                flipped ? -180f : 0f, flipped ? 0f : -180f);
        // Must stay equal to the value returned by getFlipDurationInMillis.
        flip.setDuration(400L);
        flip.setInterpolator(new AccelerateDecelerateInterpolator());
        flip.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            boolean flipTriggered = false;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At half the animation the card is edge-on (about -90 degrees), so swapping the
                // faces there hides the switch. flipTriggered ensures the swap happens once per
                // animation.
                if (animation.getAnimatedFraction() >= 0.5f && !flipTriggered) {
                    flipTriggered = true;
                    flipped = !flipped;
                    updateFaceVisibility();
                }
            }
        });
        flip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Drops the temporary hardware layer and clears the guard. It then reports
                // onCardTapped, which the adapter uses to record the new flip state.
                setLayerType(View.LAYER_TYPE_NONE, null);
                animating = false;
                if (callback != null) {
                    callback.onCardTapped(FlashcardCardView.this);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        flip.start();
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setInteractive(boolean enabled) {
        // Disables the children of the root layout, not the root layout itself.
        setChildrenEnabled(enabled, rootLayout);
    }

    @Override
    public void onClick(View view) {
        // Taps on the card, the flip prompt or the focus view do not flip the card here; they are
        // only reported as onCardBound.
        if (view == cardRoot || view == flipToast || view == focusView) {
            if (callback != null) {
                callback.onCardBound(FlashcardCardView.this);
            }
        } else if (view == knowButton) {
            // Disabling the children blocks a second answer. Nothing in this class enables them
            // again.
            setInteractive(false);
            if (callback != null) {
                callback.onCardFlipped(FlashcardCardView.this);
                // The action row is hidden only when a callback is set. Feedback is shown either
                // way.
                actionContainer.setVisibility(View.INVISIBLE);
            }
            // 1 marks the card as known; 2 marks it as not known.
            showFeedback(1, true);
        } else if (view == doNotKnowButton) {
            setInteractive(false);
            if (callback != null) {
                callback.onCardFlipped(FlashcardCardView.this);
                actionContainer.setVisibility(View.INVISIBLE);
            }
            showFeedback(2, true);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Reads the same keys that onSaveInstanceState writes. Only the fields are restored here;
        // no views are refreshed.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Restore the "super" state before we do other things by forwarding
            // it. The ParcelableState shouldn't be null, but to be sure we
            // check, just in case.
            final Parcelable parcelableState = bundle.getParcelable("cardView.parentState");
            super.onRestoreInstanceState(parcelableState == null ? BaseSavedState.EMPTY_STATE : parcelableState);
            favourite = bundle.getBoolean("cardView.favouriteState");
            correct = bundle.getBoolean("cardView.correctnessState");
            flipped = bundle.getBoolean("cardView.flippedState");
            standAlone = bundle.getBoolean("cardView.standAlone");

        } else {
            // State that is not a Bundle is ignored, and the parent gets the empty state.
            super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Save the "super" state, appropriately tagged
        bundle.putParcelable("cardView.parentState", super.onSaveInstanceState());

        bundle.putBoolean("cardView.favouriteState", favourite);
        bundle.putBoolean("cardView.correctnessState", correct);
        bundle.putBoolean("cardView.flippedState", flipped);
        bundle.putBoolean("cardView.standAlone", standAlone);
        return bundle;
    }

    /**
     * position 1 yields "correct"; any other value, such as 2, yields "incorrect". The local
     * correct shadows the field and leaves it unchanged. The accessibility announcement is made
     * whether or not announce is true.
     */
    public void showFeedback(int position, boolean announce) {
        // 1 means the card was known, anything else means it was not
        boolean correct = (position == 1);
        final String resultString = getResources().getString(correct ? R.string.correct : R.string.incorrect);
        String feedbackString = getResources().getString(R.string.a11y_flashcard_feedback_container, resultString);
        AccessibilityAnnouncer.announceForAccessibility(getContext(), feedbackString);

        if (announce) {
            backCover.showEvaluation(correct);
            // If destroyItem clears the callback during the 600 ms delay, nothing is reported.
            backCover.postDelayed(() -> {
                // Notify the callback after the evaluation has been shown briefly
                if (callback != null) {
                    callback.onCardPositionChanged(FlashcardCardView.this, position);
                }
            }, 600);
        }

    }

    //----------------------------------------------------------------------------------------------
    //--------------------------------------Getters and Setters-------------------------------------
    //----------------------------------------------------------------------------------------------

    @Override
    public void setAdapterPosition(final int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public void setApplicationType(int mApplicationType) {
        this.applicationType = mApplicationType;
    }

    @Override
    public void setCallback(FlipCard.CardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCorrectnessEnabled(boolean enabled) {
        this.correct = enabled;
    }

    public void setFavouriteEnabled(boolean enabled) {
        this.favourite = enabled;
    }

    /**
     * Jumps straight to the requested face without animation by setting the rotation directly.
     */
    @Override
    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
        this.cardRoot.setRotationY(this.flipped ? -180f : 0f);
        updateFaceVisibility();
    }

    public void setGlobalAppEnabled(final boolean globalAppEnabled) {
        this.globalAppEnabled = globalAppEnabled;
    }

    public void setStandAlone(boolean enabled) {
        this.standAlone = enabled;
    }

    public void setTheme(final FlashcardTheme theme) {
        this.theme = theme;
    }

    public void setTotalCardsSize(final int totalCards) {
        this.totalCards = totalCards;
    }

    /**
     * The faces copy theme, flags and application type from this view here, so those setters must
     * be called before this method. The content description is 1-based: adapterPosition 0 with 10
     * cards gives (1, 10).
     */
    public void setValue(final TermDef value) {
        this.term = value;

        frontCover.setApplicationType(applicationType);
        frontCover.setTheme(theme);
        frontCover.setGlobalAppEnabled(globalAppEnabled);
        frontCover.setFavouriteEnabled(favourite);

        backCover.setApplicationType(applicationType);
        backCover.setTheme(theme);
        backCover.setGlobalAppEnabled(globalAppEnabled);
        backCover.setFavouriteEnabled(favourite);

        this.frontCover.setValue(this.term);
        this.frontCover.updateContentDescription(adapterPosition+1, totalCards);
        this.backCover.setValue(this.term);
        setFlipped(this.flipped);
        updateFaceVisibility();

        // DARK uses the dark focus drawable; every other theme uses the light one.
        if (theme == FlashcardTheme.DARK) {
            FlashcardUtils.setFocusBackground(getContext(), focusView, R.drawable.aquila_flashcard_focus_dark);
        } else {
            FlashcardUtils.setFocusBackground(getContext(), focusView, R.drawable.aquila_flashcard_focus_light);
        }
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------Miscellaneous methods-------------------------------------
    //----------------------------------------------------------------------------------------------

    @Override
    public String toString() {
        final String format = "CardView { Term: %s }";
        // Locale.US keeps the output the same on every device; with no term the result is
        // "CardView { Term: null }".
        return String.format(Locale.US, format, term != null ? term.getTerm() : null);
    }

    @Override
    public int getFlipDurationInMillis() {
        // Kept equal to the 400 ms duration used in flip().
        return 400;
    }
}
