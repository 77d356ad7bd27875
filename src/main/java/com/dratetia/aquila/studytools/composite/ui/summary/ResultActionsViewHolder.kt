/*
 * Shows the try-again and save-incorrect buttons of a summary list and routes their clicks to
 * SummaryCallbacks. Try again calls onTermsChanged directly. Save incorrect calls markMissed,
 * fades the button out over 200 ms, and when the fade ends HideListener hides the button and calls
 * onDataChanged only if markMissed returned more than zero. setControlsVisible restores full
 * alpha, since a finished fade leaves the button at alpha 0.
 */
package com.dratetia.aquila.studytools.composite.ui.summary

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.quiz.R

class ResultActionsViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
    private val tryAgainButton: TextView
    private val saveIncorrectButton: TextView
    private val listener: StudyGuideSummaryFragment.SummaryCallbacks?

    constructor(itemView: View, listener: StudyGuideSummaryFragment.SummaryCallbacks?) : super(
        itemView
    ) {
        this.listener = listener
        tryAgainButton =
            itemView.findViewById<View>(R.id.action_try_again) as TextView
        saveIncorrectButton =
            itemView.findViewById<View>(R.id.action_save_incorrect) as TextView
        tryAgainButton.setOnClickListener(this)
        saveIncorrectButton.setOnClickListener(this)
    }

    fun setControlsVisible(showSaveIncorrectButton: Boolean, showTryAgainButton: Boolean) {
        // A button hidden after an earlier fade still has alpha 0, so it is reset before being
        // shown again.
        saveIncorrectButton.alpha = 1f
        saveIncorrectButton.visibility = if (showSaveIncorrectButton) View.VISIBLE else View.GONE
        tryAgainButton.visibility = if (showTryAgainButton) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        if (listener != null) {
            if (v == tryAgainButton) {
                listener!!.onTermsChanged()
            } else if (v == saveIncorrectButton) {
                // The returned count is handed to HideListener, which decides from it whether to
                // report a data change.
                val result: Int = listener!!.markMissed()
                val animator: ValueAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(
                    200
                )
                animator.interpolator = DecelerateInterpolator()
                // The button is set to GONE only at the end of the fade, after its last alpha
                // update.
                animator.addListener(HideListener(result, this@ResultActionsViewHolder, v))
                animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                    override fun onAnimationUpdate(animation: ValueAnimator) {
                        saveIncorrectButton.alpha =
                            animation.animatedValue as Float
                    }
                })
                animator.start()
            }
        }
    }

    /**
     * Waits for the fade to finish before touching the listener, so onDataChanged never fires
     * while the button is still fading.
     */
    private class HideListener : AnimatorListenerAdapter {
        private val missedCount: Int
        private val holder: ResultActionsViewHolder

        constructor(missedCount: Int, holder: ResultActionsViewHolder, view: View?)
                : super() {
            this.missedCount = missedCount
            this.holder = holder
        }

        override fun onAnimationEnd(animation: Animator) {
            if (missedCount > 0) {
                // A count of 0 or below skips the notification and only hides the button.
                holder.listener!!.onDataChanged()
            }
            holder.saveIncorrectButton.visibility = View.GONE
        }

    }
}
