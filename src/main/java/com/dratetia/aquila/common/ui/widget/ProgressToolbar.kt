package com.dratetia.aquila.common.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.dratetia.aquila.common.R
import kotlinx.android.synthetic.main.view_progress_toolbar.view.*

/**
 * A custom view that shows a toolbar layout with an embedded [ProgressBar].
 */
class ProgressToolbar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_progress_toolbar, this, true)
    }

    /**
     * Set the progress of the embedded [ProgressBar] using step and [total].
     *
     * If [total] is not greater than 1, then the [ProgressBar] is hidden and no further changes are made.
     *
     * @param step the index of the step. Zero shows the empty progress drawable.
     * @param total the total number of steps.
     */
    fun setStepProgress(step: Int, total: Int) {
        if (total > 1) {
            progressBar.visibility = View.VISIBLE

            // Integer division truncates, e.g. total 3 gives 33 per step, so the last step reaches
            // 99 rather than 100.
            val target: Int = step * (100 / total)

            // Step zero switches to the empty drawable, so an empty bar does not show the normal
            // progress look.
            val drawable = if (target == 0)
                R.drawable.progress_toolbar_empty
            else
                R.drawable.progress_toolbar
            progressBar.progressDrawable = resources.getDrawable(drawable)

            // Animates from the current progress, so repeated calls move smoothly from wherever
            // the bar is.
            ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, target)
                    .apply {
                        duration = 300
                    }.run {
                        start()
                        // The listener is attached after start(); with a 300 ms duration
                        // onAnimationEnd has not fired yet when it is added.
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animator: Animator) {}

                            override fun onAnimationEnd(animator: Animator) {
                                // Only an exact 100 switches to the complete drawable, which with
                                // truncation happens only when total divides 100 and step equals
                                // total.
                                if (target == 100)
                                    postDelayed({
                                        progressBar.progressDrawable = resources.getDrawable(R.drawable.progress_toolbar_complete)
                                    }, 150)
                            }

                            override fun onAnimationCancel(animator: Animator) {}

                            override fun onAnimationStart(animator: Animator) {}
                        })
                    }
        } else {
            progressBar.visibility = View.GONE
        }
    }

    /**
     * Set the [focusable] status of the embedded [ProgressBar].
     */
    fun setProgressBarFocus(focusable: Boolean) {
        progressBar.isFocusable = focusable
    }
}
