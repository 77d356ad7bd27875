/*
 * Runs a six-slot matching game: setCards turns each TermDef into a TERM card and a DEFINITION
 * card with the same term text, shuffles them (or takes a saved order) and binds them to the card
 * views by position. Taps select at most two cards, and 200 ms after the second one checkMatch
 * compares their term strings, marks both cards, makes an accessibility announcement and reports
 * attempts to the Callback. An animation chain follows: pulseCards, then PulseListener, then
 * dismissCards, then DismissEndAction, which either fades a matched pair out or shows the
 * incorrect bubble and later slides the second card back. selectedCards is the shared lock for the
 * pending pair, and it is emptied only when one of those paths finishes. The isSelected and
 * isVisible flags in CardData are written as play goes on, so passing displayData back into
 * setCards restores the board.
 */
package com.dratetia.aquila.studytools.match.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textview.MaterialTextView
import com.dratetia.aquila.common.data.TermDef
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.studytools.match.data.CardData

import java.util.Collections

// This class represents the match board view, which contains the card views and handles the matching logic
class MatchBoardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener {

    // The list of selected cards
    private val selectedCards: MutableList<MatchCardView> = ArrayList(2)

    // The container and card views
    private val container: ConstraintLayout
    /**
     * The six card views in layout order; setCards puts displayData entry i into cardViews[i], so
     * displayData is expected to hold at most six entries (three term pairs).
     */
    private var cardViews: List<MatchCardView>? = null
    /**
     * The term list last passed to setCards, kept as given, including null.
     */
    var termDefs: List<TermDef>? = null
        private set
    /**
     * Card data in board order, either freshly shuffled or restored; its flags change as cards are
     * tapped and matched, so it works as the state to save.
     */
    var displayData: ArrayList<CardData>? = null
        private set

    // The feedback view
    private var feedbackView: MatchBubbleView? = null

    // The match count and the origin coordinates
    var attemptCount: Int = 0
    /**
     * Position of the second card, captured in checkMatch before dismissCards moves it;
     * returnCardToOrigin slides the card back here after a mismatch.
     */
    private var originY = 0f
    private var originX = 0f

    // The callback interface
    interface Callback {
        /**
         * checkMatch sends mode 1 once with the first card's term on a match; on a mismatch it
         * sends mode 2 twice, the second call for the other term with isCorrect false. currentIdx
         * and total are never set here, so they keep their defaults.
         */
        fun onAttempt(term: String, mode: Int, currentIdx: Int = 0, total: Int = 0, isCorrect: Boolean = true)
        fun onAllMatched()
        /**
         * Fires 1500 ms after a pair is judged, for both outcomes.
         */
        fun onCardsResolved()
    }

    /**
     * Optional; every call goes through ?., so with no callback the events are dropped.
     */
    var callback: Callback? = null

    init {
        // With a non-null root, View.inflate attaches the layout to this board and returns the
        // root, so container is this board itself; feedback bubbles are added to it.
        container = View.inflate(context, R.layout.view_studytools_match_item, this) as ConstraintLayout
        val cardIds = arrayOf(
            R.id.card_one,
            R.id.card_two,
            R.id.card_three,
            R.id.card_four,
            R.id.card_five,
            R.id.card_six
        )
        // Each card starts invisible and routes clicks to this board; only setCards shows a card,
        // based on its data's isVisible flag.
        this.cardViews = cardIds.map { cardId ->
            findViewById<MatchCardView>(cardId).apply {
                setOnClickListener(this@MatchBoardView)
                visibility = INVISIBLE
            }
        }
    }

    /**
     * With savedData null, the terms are expanded and shuffled, so two terms give four cards in
     * random slots. With savedData given, that list sets the order and flags and terms is only
     * stored. Slots past the end of displayData keep their hidden initial state.
     */
    fun setCards(terms: List<TermDef>?, savedData: ArrayList<CardData>?) {
        this.termDefs = terms
        this.displayData = savedData

        if (terms != null) {
            val allCards: MutableList<CardData> = ArrayList(terms.size)
            for (t in terms) {
                val cardTerm = CardData()
                cardTerm.term = t.term.toString()
                // Both cards of a pair carry the same term string, and that equality is the only
                // thing checkMatch compares.
                cardTerm.cardType = "TERM"

                val cardDef = CardData()
                cardDef.term = t.term.toString()
                cardDef.definition = t.definition.toString()
                // If the MediaItem exists, it will have that media, if not, they will be null
                cardDef.mediaUrl = t.media?.src()
                cardDef.mediaType = t.media?.type
                cardDef.mediaAlt = t.media?.alt
                cardDef.cardType = "DEFINITION"

                allCards.add(cardTerm)
                allCards.add(cardDef)
            }
            // Saved data takes priority over a fresh shuffle, so a restored board keeps its layout
            // and progress.
            if (this.displayData == null) {
                this.displayData = ArrayList(allCards)
                Collections.shuffle(this.displayData)
            }
        }

        var matchedCount = 0
        this.displayData?.forEachIndexed { i, data ->
            val view = cardViews?.get(i)
            view?.data = data
            view?.visibility = if (data.isVisible) VISIBLE else INVISIBLE
            view?.state = if (data.isSelected) MatchCardView.CardState.SELECTED else MatchCardView.CardState.DEFAULT
            // A hidden card counts as already matched. For example, four hidden cards give
            // matchedCount 4 and attemptCount 2.
            if (!data.isVisible) matchedCount++

            if (view != null && data.isSelected) {
                // A card restored as selected goes back into the pending pair, so one more tap
                // completes it.
                selectedCards.add(view)
            }
        }
        attemptCount = matchedCount / 2
    }

    // This method is called when a card is clicked
    override fun onClick(v: View?) {
        // Only card views that hold data respond; taps on other views are ignored.
        if (v !is MatchCardView) return
        if (v.data == null) return

        // Tapping a selected card deselects it, announces this, and takes it out of the pending
        // pair and its saved flag.
        if (v.state === MatchCardView.CardState.SELECTED) {
            v.state = MatchCardView.CardState.DEFAULT
            val message: String = context.getString(R.string.a11y_match_unselected)
            val am: AccessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (am.isEnabled) {
                // Announcements are sent only while accessibility is enabled; the same pattern is
                // repeated for each outcome below.
                val e = AccessibilityEvent.obtain()
                e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                e.text.add(message)
                am.sendAccessibilityEvent(e)
            }
            selectedCards.remove(v)
            v.data?.isSelected = false
            return
        }
        // Blocks a third selection while a pair is pending or animating. The pair is cleared only
        // by the mismatch delay or at the end of fadeOutCards, so the board stays locked until
        // then.
        if (selectedCards.size >= 2) return

        v.state = MatchCardView.CardState.SELECTED
        v.data?.isSelected = true
        selectedCards.add(v)

        if (selectedCards.size == 2) {
            // The 200 ms delay lets the second card show its selected state before the pair is
            // judged. A card unselected within the delay leaves no pair to judge.
            postDelayed({
                if (selectedCards.size == 2) checkMatch(selectedCards[0], selectedCards[1])
            }, 200)
        } else {
            // Only the first card of a pair gets the "selected" announcement; the second gets the
            // result announcement in checkMatch instead.
            val message = context.getString(R.string.a11y_match_selected)
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (am.isEnabled) {
                val e = AccessibilityEvent.obtain()
                e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                e.text.add(message)
                am.sendAccessibilityEvent(e)
            }
        }
    }

    // This method is called when two cards are selected
    private fun checkMatch(first: MatchCardView, second: MatchCardView) {
        // If either card has no term, nothing is judged and both cards stay in selectedCards.
        val term1 = first.data?.term ?: return
        val term2 = second.data?.term ?: return

        val match = term1 == term2
        val state = if (match) MatchCardView.CardState.CORRECT else MatchCardView.CardState.INCORRECT
        first.state = state
        second.state = state
        // The saved flags are cleared at once, so a board saved during the animations does not
        // restore a half-judged pair.
        first.data?.isSelected = false
        second.data?.isSelected = false
        // Taken before the pulse and dismiss animations move the second card.
        originX = second.x
        originY = second.y
        if (match) {
            // Raised only on a match, so this counts matched pairs, the same quantity setCards
            // derives from hidden cards.
            attemptCount++
            first.data?.isVisible = false
            // Marks the pair as matched for restoring; the views themselves are hidden later, in
            // fadeOutCards.
            second.data?.isVisible = false

            val msg = context.getString(R.string.a11y_correct_selection)
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (am.isEnabled) {
                val e = AccessibilityEvent.obtain()
                e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                e.text.add(msg)
                am.sendAccessibilityEvent(e)
            }

            pulseCards(first, second, true)
            postDelayed({
                callback?.onCardsResolved()
                // Counts views still VISIBLE, including slots never filled, which stay invisible.
                // The fade that hides a matched pair ends about 800 ms after the pulse starts (200
                // + 300 + 300 ms), so by 1500 ms the last pair is normally gone and this count
                // reaches 0.
                val remaining = cardViews?.count { it.visibility == VISIBLE } ?: 0
                if (remaining <= 0) {
                    callback?.onAllMatched()
                }
            }, 1500)

            // Runs straight away, before the delayed resolution above.
            callback?.onAttempt(term1, 1)
        } else {
            val msg = context.getString(R.string.a11y_quiz_incorrect_selection)
            val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if (am.isEnabled) {
                val e = AccessibilityEvent.obtain()
                e.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                e.text.add(msg)
                am.sendAccessibilityEvent(e)
            }

            // With false, the chain shows the incorrect bubble instead of fading the cards out.
            pulseCards(first, second, false)
            // Unlocks the board after 1500 ms by resetting both cards and clearing the pair; their
            // saved flags were already cleared above.
            postDelayed({
                first.state = MatchCardView.CardState.DEFAULT
                second.state = MatchCardView.CardState.DEFAULT
                callback?.onCardsResolved()
                selectedCards.clear()
            }, 1500)

            callback?.onAttempt(term1, 2)
            callback?.onAttempt(term2, 2, isCorrect = false)
        }
    }

    // Shows the correct/incorrect bubble over the second card
    private fun showFeedback(
        first: MatchCardView, second: MatchCardView, match: Boolean
    ) {
        // The bubble wraps its content, and its position is set later by translation.
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        val containerRect = Rect()
        container.getGlobalVisibleRect(containerRect)

        // Only one bubble is kept; the previous one is removed before a new one is made.
        if (feedbackView != null) {
            container.removeView(feedbackView)
        }
        if (match) {
            feedbackView = MatchBubbleView(context)
            feedbackView?.layoutParams = params
        } else {
            // Stored in the MatchBubbleView field, so IncorrectBubbleView is a subclass of it.
            feedbackView = IncorrectBubbleView(context)
            feedbackView?.layoutParams = params
        }
        val cardRect = Rect()
        second.getGlobalVisibleRect(cardRect)

        // Turns the card's global position into an offset inside the container. For example, a
        // card at global left 340 in a container at left 20 gives dstX 320.
        val dstX = (cardRect.left - containerRect.left).toFloat()
        val dstY = (cardRect.top - containerRect.top).toFloat()
        // feedbackView was assigned on both branches above, so it is non-null here.
        placeFeedbackView(feedbackView!!, first, second,  dstX, dstY, match)
    }

    // This method is called when the feedback view is placed
    private fun placeFeedbackView(
        view: MatchBubbleView,
        first: MatchCardView,
        second: MatchCardView,
        startX: Float,
        startY: Float,
        match: Boolean
    ) {
        // Kept transparent until FadeInUpdateListener raises the alpha.
        view.setAlpha(0f)

        // The runnable reads the bubble's width and height to centre it, so it is posted rather
        // than run now, which defers it until after addView.
        view.post(ShowFeedbackRunnable(match, view, second, startX, startY, first))
        container.addView(view)
    }

    // This class is responsible for showing the feedback view
    private inner class ShowFeedbackRunnable(
        private val match: Boolean,
        private val view: MatchBubbleView,
        private val second: MatchCardView,
        private val startX: Float,
        private val startY: Float,
        private val first: MatchCardView
    ) : Runnable {
        override fun run() {
            // The image that scales depends on the outcome; the bubble as a whole is what is moved
            // and faded.
            val scaleView = if (match)
                view.findViewById<ImageView>(R.id.match_correct_container)
            else
                view.findViewById<ImageView>(R.id.match_incorrect_container)
            // Starts at 0.8 and overshoots toward 0.53 over 300 ms.
            val startScale = 0.8f
            scaleView.scaleX = startScale
            scaleView.scaleY = startScale
            val secondRect = Rect()
            second.getGlobalVisibleRect(secondRect)
            // Integer division centres the bubble on the card. For example, card width 300 and
            // bubble width 100 give an offset of 100, so startX 320 becomes 420; an odd difference
            // such as 201 truncates to 100.
            val finalDstX = startX + (secondRect.width() - view.width) / 2
            val finalDstY = startY + (secondRect.height() - view.height) / 2

            // Centre the bubble over the second card
            view.setTranslationX(finalDstX)
            view.setTranslationY(finalDstY)

            val scaleTarget = 0.53f
            val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", scaleTarget)
            val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", scaleTarget)

            val anim = ObjectAnimator.ofPropertyValuesHolder(scaleView, scaleXHolder, scaleYHolder)
            anim.duration = 300
            anim.interpolator = OvershootInterpolator()
            anim.addUpdateListener(FadeInUpdateListener())
            // When this scale-in ends, ScaleInListener starts the second stage.
            anim.addListener(ScaleInListener(scaleView, scaleTarget))
            anim.start()
        }

        private inner class ScaleInListener(
            private val scaleView: ImageView,
            private val scaleTarget: Float
        ) :
            Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The second stage overshoots from 0.5 back to the same 0.53 target over 300 ms.
                val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.5f, scaleTarget)
                val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.5f, scaleTarget)
                val fadeOutAnim =
                    ObjectAnimator.ofPropertyValuesHolder(scaleView, scaleXHolder, scaleYHolder)
                fadeOutAnim.setDuration(300)
                fadeOutAnim.setInterpolator(OvershootInterpolator())
                fadeOutAnim.addUpdateListener(FadeOutUpdateListener(fadeOutAnim))
                fadeOutAnim.start()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            private inner class FadeOutUpdateListener(private val fadeOutAnim: ObjectAnimator) :
                ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val fractionCompleted = animation.animatedFraction
                    // coerceAtMost(0f) gives 0 for any fraction from 0 to 1, so the bubble is
                    // hidden once this stage runs.
                    val alpha: Float = 0f.coerceAtMost(fractionCompleted)
                    view.setAlpha(alpha)
                    fadeOutAnim.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {}
                        override fun onAnimationEnd(animation: Animator) {
                            // After the bubble's second stage, a mismatched pair's second card
                            // slides back to where it started.
                            if (!match) {
                                returnCardToOrigin(first, second)
                            }
                        }

                        override fun onAnimationCancel(animation: Animator) {}
                        override fun onAnimationRepeat(animation: Animator) {}
                    })
                }
            }
        }

        private inner class FadeInUpdateListener :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val fractionCompleted = animation.animatedFraction
                // The alpha follows the animator's fraction, capped at 1 so it never goes above
                // full opacity.
                val alpha: Float = 1f.coerceAtMost(fractionCompleted)
                view.setAlpha(alpha)
            }
        }
    }

    // Animates the alpha of the first card's term
    private fun animateTermAlpha(
        first: MatchCardView,
        second: MatchCardView,
        start: Float,
        end: Float
    ) {
        // Animates only the first card's term text; TermAlphaListener copies that alpha onto the
        // second card's term on each frame, so both texts fade together.
        val trueListener = TermAlphaListener(first, second)
        val termView = first.findViewById<MaterialTextView>(R.id.term)
        val anim = ObjectAnimator.ofFloat(termView, "alpha", start, end)
        anim.setDuration(300)
        anim.setInterpolator(OvershootInterpolator())
        anim.addUpdateListener(trueListener)
        anim.start()
    }

    private fun returnCardToOrigin(
        first: MatchCardView,
        second: MatchCardView
    ) {
        // A tension of 0 reduces OvershootInterpolator to a decelerating curve with no overshoot.
        // The term text fades back in as the slide starts, undoing the fade from dismissCards.
        second.animate().x(originX).y(originY).withStartAction {
            animateTermAlpha(
                first, second, 0f, 2f
            )
        }
            .setInterpolator(OvershootInterpolator(0f))
            .setDuration(300)
            .start()
    }

    // This method is called when the cards are dismissed
    private fun dismissCards(first: MatchCardView, second: MatchCardView, ok: Boolean) {
        // Fades both term texts while the second card slides 20 px right of and 20 px above the
        // first, so it lands stacked on the first card.
        animateTermAlpha(first, second, 2f, 0f)

        second.animate()
            .x(first.x + 20)
            .y(first.y - 20)
            .setInterpolator(OvershootInterpolator(0f))
            .withEndAction(DismissEndAction(ok, first, second))
            .setDuration(300)
            .start()
    }

    // This class is responsible for dismissing the cards after the animation
    private inner class DismissEndAction(
        private val ok: Boolean, private val first: MatchCardView, private val second: MatchCardView
    ) : Runnable {
        override fun run() {
            // A match fades the pair out, with the bubble shown during the fade; a mismatch shows
            // only the incorrect bubble, whose animation later calls returnCardToOrigin.
            if (ok) {
                fadeOutCards(first, second, ok)
            } else {
                showFeedback(first, second, ok)
            }
        }
    }

    // This method is called to fade out the cards
    private fun fadeOutCards(first: MatchCardView, second: MatchCardView, match: Boolean) {
        // The 1 to 0 animator only supplies timing over 300 ms; the final frame, with fraction 1,
        // is the one that hides the cards.
        val va = ValueAnimator.ofFloat(1f, 0f)
        va.setDuration(300)
        va.addUpdateListener {
            // Show the feedback bubble over the second card
            showFeedback(first, second, match)

            // Get the fraction of the animation that is complete
            val fractionCompleted = it.getAnimatedFraction()

            first.setAlpha(0f)
            second.setAlpha(0f)
            // If the fraction is 1, then we have finished
            if (fractionCompleted >= 1f) {
                // INVISIBLE keeps the cards' layout space, so the other cards do not move, and the
                // remaining count in checkMatch reads this visibility.
                first.setVisibility(INVISIBLE)
                second.setVisibility(INVISIBLE)
                // Clearing the pair here unlocks the board after a match.
                selectedCards.clear()
            }
        }
        va.start()
    }

    // This method is called to pulse the cards
    private fun pulseCards(first: MatchCardView, second: MatchCardView, toSecond: Boolean) {
        // The second card grows from 1 to 1.05 over 200 ms while PulseUpdateListener copies its
        // scale onto the first card; toSecond is the match flag passed on to PulseListener.
        val scaleListener =  PulseUpdateListener(first)
        val scaleTarget = 1.05f
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, scaleTarget)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, scaleTarget)
        val anim = ObjectAnimator.ofPropertyValuesHolder(second, scaleXHolder, scaleYHolder)
        anim.setDuration(200)
        anim.setInterpolator(OvershootInterpolator())
        anim.addUpdateListener(scaleListener)
        anim.addListener(
            PulseListener(
                this, scaleListener, second, scaleTarget, first, toSecond
            )
        )
        anim.start()
    }

    // Mirrors the alpha of the first card's term onto the second card's term
    private class TermAlphaListener(
        private val first: MatchCardView,
        private val second: MatchCardView
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            second.findViewById<MaterialTextView>(R.id.term).alpha =
                first.findViewById<MaterialTextView>(R.id.term).alpha
        }
    }

    // Mirrors the pulse of the second card onto the first card
    private class PulseUpdateListener(
        private val first: MatchCardView
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // Reading by the name "scaleX" works because both the grow and shrink animators have a
            // holder with that name.
            val scale = animation.getAnimatedValue("scaleX") as Float
            first.scaleX = scale
            first.scaleY = scale
        }
    }

    // Shrinks the cards back after the pulse and moves on to the dismiss animation
    private class PulseListener(
        private val board: MatchBoardView,
        private val updateListener: ValueAnimator.AnimatorUpdateListener,
        private val second: MatchCardView,
        private val scaleTarget: Float,
        private val first: MatchCardView,
        private val match: Boolean
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        /**
         * Shrinks the second card back to 1 over 200 ms and reuses the same update listener so the
         * first card follows; dismissCards starts at the same moment, without waiting for the
         * shrink.
         */
        override fun onAnimationEnd(animation: Animator) {
            val anim = ObjectAnimator.ofPropertyValuesHolder(
                second,
                PropertyValuesHolder.ofFloat("scaleX", scaleTarget, 1f),
                PropertyValuesHolder.ofFloat("scaleY", scaleTarget, 1f)
            )
            anim.setDuration(200)
            anim.addUpdateListener(updateListener)
            anim.start()
            board.dismissCards(first, second, match)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }
}
