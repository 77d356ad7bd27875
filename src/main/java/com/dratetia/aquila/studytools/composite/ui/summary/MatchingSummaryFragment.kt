/*
 * Shows the summary after a matching round. onActivityCreated adds up points from feedbackMap and
 * adds a bonus when every term was matched on the first try. It then picks a random status message
 * based on the score and calls setupAdapter, and createAdapter builds a MatchingSummaryAdapter
 * with those values. On a fresh start, a one-shot pre-draw listener pushes every row below the
 * header off the list, and shouldAnimate tells the header to play its intro. The header's bind
 * clears shouldAnimate so the intro plays once, and when its points fade ends it calls
 * animateTranslation to slide the rows back.
 */
package com.dratetia.aquila.studytools.composite.ui.summary

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.dratetia.aquila.quiz.R
import com.dratetia.aquila.studytools.composite.ui.summary.StudyGuideSummaryFragment.SummaryCallbacks
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.min

class MatchingSummaryFragment : StudyGuideSummaryFragment() {

    /**
     * True only from a fresh onActivityCreated until the first header bind, which resets it.
     */
    private var shouldAnimate = false
    /**
     * Sum of every feedback entry's points plus the 500 bonus when earned; the header shows it as
     * coins.
     */
    private var points = 0
    private var allAcedFirstTry = false

    /**
     * Stays -1 until onActivityCreated picks one of six messages; createAdapter passes it to the
     * adapter as the header's status text, so it must be chosen first.
     */
    @StringRes
    private var messageResId = -1

    /**
     * Returns every row except the header to translationY 0. The rows animate together over 300 ms
     * with deceleration only when animation is asked for and the fragment is at least STARTED;
     * otherwise they snap back at once, so no row stays offset.
     */
    private fun animateTranslation(animate : Boolean = true) {
        val canAnimate = animate && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val animators = if (canAnimate) LinkedList<Animator>() else null
        (0 until recyclerView.childCount).map(recyclerView::getChildAt).filter {
            // Position 0 is the header; a child without a known adapter position reports a
            // negative value and is skipped too.
            recyclerView.getChildAdapterPosition(it) > 0
        }.forEach {
            if (canAnimate) animators?.add(ObjectAnimator.ofFloat(it, "translationY", 0f))
            else it.translationY = 0f
        }
        // With no rows on screen the list is empty and no set is started.
        if (canAnimate && (animators?.size ?: 0) > 0) {
            val set = AnimatorSet().apply {
                duration = 300L
                interpolator = DecelerateInterpolator()
                playTogether(animators)
            }
            set.start()
        }
    }

    /**
     * Uses the matching header layout for view type 0 and its own section titles; every other
     * holder and view type falls through to SummaryAdapter.
     */
    inner class MatchingSummaryAdapter(correctCount : Int, totalCount : Int,
                                 @StringRes private val statusResId : Int, results : SummaryCallbacks?)
        : SummaryAdapter(correctCount, totalCount, statusResId, results) {

        override fun onBindViewHolder(holder : RecyclerView.ViewHolder, position : Int) {
            when (holder) {
                is MatchingSummaryHeaderViewHolder -> holder.bind(points, statusResId, shouldAnimate)
                is TermHeaderViewHolder -> {
                    // The first section header gets the aced title only when the fragment's
                    // correctCount is above zero; with no correct matches the single header gets
                    // the needs-practice title.
                    @StringRes val resId =
                        if (this@MatchingSummaryFragment.correctCount > 0 &&
                                position == headerCount()) R.string.studytools_match_summary_aced_firsttry
                        else R.string.studytools_match_summary_needs_practice

                    holder.titleView.text = holder.titleView.context.getString(resId)
                }
                is ResultActionsViewHolder -> {
                    // Without callbacks the review control is hidden and the study control stays
                    // visible.
                    val canReview = summary?.hasUnreviewed() ?: false
                    val canStudy = summary?.hasItems() ?: true
                    holder.setControlsVisible(canReview, canStudy)
                }
                else -> super.onBindViewHolder(holder, position)
            }
        }

        override fun onCreateViewHolder(parent : ViewGroup, viewType : Int) : RecyclerView.ViewHolder {
            return when (viewType) {
                // summary header
                0 -> MatchingSummaryHeaderViewHolder(LayoutInflater
                    .from(parent.context).inflate(R.layout.view_studytools_matching_summary_header,
                        parent, false))
                else -> super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    override fun createAdapter() : SummaryAdapter {
        return MatchingSummaryAdapter(correctCount, totalCount, messageResId, callbacks)
    }

    override fun onActivityCreated(savedInstanceState : Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Starts true and is ANDed with each entry, so it stays true only if every term took
        // exactly one attempt. A null or empty map leaves it true, which gives 500 points.
        allAcedFirstTry = true
        points = 0
        feedbackMap?.forEach {
            points += it.value.points
            allAcedFirstTry = allAcedFirstTry and (it.value.attempts == 1)
        }

        // bonus when every term was matched on the first attempt
        points += if (allAcedFirstTry) 500 else 0

        // Integer percentage of correct matches, clamped to 0..100; 9 of 10 gives 90 and picks
        // from the upper message set. A totalCount of zero gives 0.
        val scorePercent = if (totalCount > 0) min(100, max(0, correctCount * 100 / totalCount)) else 0
        // Below 90 percent the message comes from 0 to 2, otherwise from 3 to 5; Math.random is
        // below 1, so the index is always 0, 1 or 2.
        messageResId = when {
            scorePercent < 90 -> intArrayOf(
                R.string.studytools_match_summary_message_0,
                R.string.studytools_match_summary_message_1,
                R.string.studytools_match_summary_message_2
            )[(Math.random() * 3).toInt()]
            else -> intArrayOf(
                R.string.studytools_match_summary_message_3,
                R.string.studytools_match_summary_message_4,
                R.string.studytools_match_summary_message_5
            )[(Math.random() * 3).toInt()]
        }

        // A restored state skips the intro, so rows are not hidden again after the fragment is
        // recreated.
        shouldAnimate = savedInstanceState == null
        if (shouldAnimate) {
            recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw() : Boolean {
                    // The listener removes itself so the offset is applied before the first frame
                    // only.
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    // Offsetting by the full list height moves every non-header row below the
                    // visible area until animateTranslation brings it back.
                    val height = recyclerView.height
                    (0 until recyclerView.childCount).map(recyclerView::getChildAt)
                        .filter { recyclerView.getChildAdapterPosition(it) > 0 }
                        .forEach { it.translationY = height.toFloat() }
                    // Returning true lets this frame draw with the offsets already in place.
                    return true
                }
            })
        }

        setupAdapter()
    }

    inner class MatchingSummaryHeaderViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        private val statusView : TextView = itemView.findViewById(R.id.status)
        private val progressView : LottieAnimationView = itemView.findViewById(R.id.progress)
        private val bannerView : View = itemView.findViewById(R.id.banner)
        private val pointsView : TextView = itemView.findViewById(R.id.points)

        fun bind(coins : Int, @StringRes statusResId : Int, animate : Boolean) {
            // Cleared on the first bind, so any later bind shows the finished state and does not
            // replay the intro.
            shouldAnimate = false

            with(pointsView.context) {
                pointsView.text = resources.getString(R.string.studytools_coins, coins)
            }

            with(statusView.context) {
                statusView.text = resources.getString(statusResId)
            }

            // Hides status, points and banner and rewinds the progress. After 400 ms, status fades
            // in over 150 ms and the banner fades and grows from 0.6 to full size over 200 ms.
            // Points fade in between 150 ms and 300 ms. Without animation the progress is set
            // complete.
            if (animate) {
                progressView.progress = 0f
                statusView.alpha = 0f
                pointsView.alpha = 0f

                bannerView.alpha = 0f
                bannerView.scaleX = 0.6f
                bannerView.scaleY = 0.6f

                itemView.postDelayed({
                    statusView.animate().alpha(1f).setDuration(150L).start()
                    bannerView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(200L).start()
                    pointsView.animate().alpha(1f).setStartDelay(150L).setDuration(150L).setListener(
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animator : Animator) {
                                // Rows slide back only after the points appear, which chains the
                                // list reveal to the header intro.
                                animateTranslation()
                            }
                        }
                    ).start()
                    progressView.playAnimation()
                }, 400L)
            }
            else progressView.progress = 1f
        }

    }
}
