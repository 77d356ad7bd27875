package com.dratetia.aquila.basics.flashcard.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.dratetia.aquila.basics.R
import com.dratetia.aquila.basics.card.FlipCard
import com.dratetia.aquila.basics.card.CardListener
import com.dratetia.aquila.common.data.TermDefSet

/**
 * Listens for changes to the pager used by the flashcard view and updates the presentation of the
 * cards in the pager as a stack of cards.
 *
 * @see ViewPager.OnPageChangeListener
 */
open class FlashcardPageChangeListener
(private val viewPager: ViewPager, private val adapter: FlashcardPagerAdapter, private val eventListener: CardListener, private val flashcardView: FlashcardView, private var animateOnScroll: Boolean,
 private val termDefSet: TermDefSet) : ViewPager.OnPageChangeListener {

    // scroll tracking and animation constants
    private var lastOffset = 0f
    private var currentPosition = 0
    private val translationDistance = 200f
    private var animDuration: Long = 400
    private var midAlpha = 0.50f
    private var baseAlpha = 0f
    private var fullAlpha = 1f
    private var endScale = 0.98f
    private val minCount = 1

    // shared with the page transformers
    protected var baseScale = 0.9f
    protected val stackOffset = -30f
    protected val scaleStep = 0.05f

    // previously selected page, and the check that animates out the last card while dragging
    private var selectedPage = 0
    // Runs 300 ms after a drag begins and animates the card away only if the pager is still on the
    // last card; a settle before then removes it.
    private var autoAdvanceRunnable: Runnable = object: Runnable {
        override fun run() {
            if (currentPosition == adapter.count - 1) {
                animateAndAdvance()
            }
        }
    }

    init {
        viewPager.addOnPageChangeListener(this)
    }

    private var handler: Handler = Handler()

    /**
     * Reloads the term set and unlocks touch shortly after the last card has animated out
     *
     */
    internal class DelayedResetListener(private val view: View,
                                        private val listener: FlashcardPageChangeListener,
                                        anchor: View) : Animator.AnimatorListener {

        // Reloading the set rebuilds the pager, and touch is unlocked only 200 ms after the exit
        // animation has finished.
        override fun onAnimationEnd(animation: Animator) {
            view.postDelayed({
                listener.flashcardView.loadTermDefSet(listener.termDefSet)
                listener.flashcardView.touchLocked = false
            }, 200)
        }

        override fun onAnimationStart(animation: Animator) {

        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {

        }
    }

    /**
     * used to simulate a 3 card stack as scrolling occurs
     *
     * @see .updateStack
     *
     * @see .animateOnScroll
     *
     * @param top view for the top card that's user takes action on
     * @param middle view for the middle, background card
     * @param bottom view for the lowest, background card
     */
    private fun initStack(top: View?, middle: View?, bottom: View?) {
        if (top != null) {
            top.alpha = baseAlpha
            // The top card fades in last (800 ms delay) to full alpha and returns to translation
            // 0, while the cards below settle higher up by stackOffset per level.
            animateCover(top, 1, baseAlpha, fullAlpha, baseAlpha, animDuration, 800)
        }
        if (middle != null) {
            middle.alpha = baseAlpha
            animateCover(middle, 2, baseAlpha, midAlpha, stackOffset, animDuration, 600)
        }
        if (bottom != null) {
            bottom.alpha = baseAlpha
            animateCover(bottom, 3, baseAlpha, 0.3f, stackOffset * 2, animDuration, 400)
        }

    }

    /**
     * Animate the alpha and vertical position of a card as the initial card and subsequent stack cards load into view
     *
     * @see .initStack
     *
     * @param view the view to animate
     * @param level position of the card in the stack, 1 being the top card
     * @param from start alpha
     * @param to end alpha
     * @param pixels end vertical translation
     * @param duration animation duration
     * @param delay animation start delay
     */
    private fun animateCover(view: View,
                             level: Int,
                             from: Float,
                             to: Float,
                             pixels: Float,
                             duration: Long,
                             delay: Long) {

        // When animateOnScroll is false nothing runs, so touchLocked is never cleared through the
        // level 1 listener.
        if (animateOnScroll) {
            val set = AnimatorSet()
            set.duration = duration
            set.startDelay = delay
            set.interpolator = AccelerateDecelerateInterpolator()
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "alpha", from, to),
                    ObjectAnimator.ofFloat(view, "translationY", translationDistance, pixels)
            )
            set.start()
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Only the top card's animation releases the touch lock.
                    if (level == 1) {
                        flashcardView.touchLocked = false
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
    }

    /**
     * Updates the three visible cards of the stack as the pager scrolls. The card in focus fades, slides
     * and scales with the swipe, the cards beneath it are dimmed, and the card before the current one is hidden.
     *
     * @param objOne The card in focus on the user's swipe
     * @param objTwo The card beneath objOne
     * @param objThree The card beneath objTwo
     * @param amount The extent of the said swipe
     * @param position the current card position
     *
     * @see .initStack
     *
     * @see .animateOnScroll
     */
    private fun updateStack(objOne: View?, objTwo: View?, objThree: View?, amount: Float, position: Int) {

        if (objOne != null && objOne.visibility == View.GONE) {
            objOne.visibility = View.VISIBLE
        }

        if (objOne != null) {
            objOne.alpha = fullAlpha - amount
            objOne.translationX = objOne.width * amount
            // Scale goes linearly from baseScale at offset 0 to 1 at offset 1; with 0.9 an offset
            // of 0.5 gives 0.95.
            objOne.scaleX = amount * (fullAlpha - baseScale) + baseScale
            objOne.scaleY = amount * (fullAlpha - baseScale) + baseScale

            objOne.translationY = amount * translationDistance

            // Only the front card allows interaction with its content; the two beneath have it
            // turned off.
            objOne.findViewById<CardCoverView>(R.id.card_front).setContentEnabled(true)
            objOne.findViewById<CardDetailView>(R.id.card_back).setDescriptionEnabled(true)
        }

        // A falling offset means the previous page is coming back, and the card beneath then stays
        // at midAlpha.
        val isSwipingRight = lastOffset > amount

        if (objTwo != null) {
            objTwo.alpha =
                    if (isSwipingRight) midAlpha
                    else {
                        if (lastOffset == 0f) {
                            midAlpha
                        } else if (amount < 0.8) 0.8f + amount else fullAlpha
                    }

            objTwo.findViewById<CardCoverView>(R.id.card_front).setContentEnabled(false)
            objTwo.findViewById<CardDetailView>(R.id.card_back).setDescriptionEnabled(false)

        }

        if (objThree != null) {
            objThree.alpha = 0.2f

            objThree.findViewById<CardCoverView>(R.id.card_front).setContentEnabled(false)
            objThree.findViewById<CardDetailView>(R.id.card_back).setDescriptionEnabled(false)
        }

        // The card before the current one is hidden so that it cannot show through the stack.
        if (position > 0) {
            val lastOne = (adapter.getCardAt(position - 1) as View?)
            lastOne?.visibility = View.GONE
        }

        lastOffset = amount

    }

    override fun onPageScrollStateChanged(state: Int) {
        // while dragging, check after a delay whether the last card is being scrolled off
        if (adapter.count > minCount) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                handler.postDelayed(autoAdvanceRunnable, 300)
            }
            else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                handler.removeCallbacks(autoAdvanceRunnable)
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        currentPosition = position

        val cardTop = (adapter.getCardAt(position) as View?)
        val cardMiddle = (adapter.getCardAt(position + 1) as View?)
        val cardBottom = (adapter.getCardAt(position + 2) as View?)

        // The first scroll callback only plays the entry animation of the stack, and every later
        // one follows the drag.
        if (animateOnScroll) {
            initStack(cardTop, cardMiddle, cardBottom)
            animateOnScroll = false
        } else {
            updateStack(cardTop, cardMiddle, cardBottom, positionOffset, position)
        }

    }

    override fun onPageSelected(position: Int) {
        flashcardView.pagerPositionFor(position)
        // This is called twice with the same position.
        flashcardView.pagerPositionFor(position)

        eventListener.onTermSelected(position, adapter.getTerm(position))

        // Cards are found by the tag "FlashCard" plus the term id; the new card shows its back and
        // the previously selected one returns to its front.
        val currentCard = viewPager.findViewWithTag<View>("FlashCard" + adapter.getTermId(viewPager.getCurrentItem())) as FlipCard?
        currentCard?.showBack()

        val previousCard = viewPager.findViewWithTag<View>("FlashCard" + adapter.getTermId(selectedPage)) as FlipCard?
        previousCard?.showFront()

        selectedPage = position
    }

    private fun animateAndAdvance() {

        val card = (adapter.getCardAt(currentPosition) as View?)
        // Touch stays locked until DelayedResetListener reloads the set.
        flashcardView.touchLocked = true
        card?.let {
            // Reports a position one past the last card, together with the term at the current
            // position.
            eventListener.onTermSelected(currentPosition + 1, termDefSet[currentPosition])
            val set = AnimatorSet()
            set.duration = animDuration
            set.interpolator = AccelerateDecelerateInterpolator()
            set.playTogether(
                    ObjectAnimator.ofFloat(card, "alpha", fullAlpha, baseAlpha),
                    ObjectAnimator.ofFloat(card, "translationY", fullAlpha, translationDistance),
                    ObjectAnimator.ofFloat(card, "scaleX", baseScale, endScale),
                    ObjectAnimator.ofFloat(card, "scaleY", baseScale, endScale)
            )
            set.start()
            set.addListener(DelayedResetListener(card, this, card))
        }

    }

}
