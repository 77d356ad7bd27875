/*
 * Shows a toolbar bar for progress through count items. updateProgress hides the bar when count is
 * 1 or less. Otherwise it turns index into a percentage, swaps in a layer drawable tinted from
 * theme attributes, and animates the bar over 300 ms from its current value. When the animation
 * ends, a target of 100 swaps in a completion drawable after 150 ms. Any other positive target is
 * announced to accessibility services after the same delay.
 */
package com.dratetia.study.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import com.dratetia.study.R
import com.dratetia.study.mcq.theme.ThemeMode
import com.dratetia.study.model.ext.getColorFromAttribute
import kotlinx.android.synthetic.main.view_study_loader.view.*

class StudyToolbarProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    // Attaches the loader layout as this view's child, and the synthetic progressBar reference
    // used by updateProgress resolves into it.
    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_study_loader, this, true)
    }


    // count of 0 or 1 hides the bar and returns before any drawable or animation work.
    fun updateProgress(index: Int, count: Int, themeMode: ThemeMode? = null) {
        if (count <= 1) {
            progressBar.visibility = View.GONE
            return
        } else {
            progressBar.visibility = View.VISIBLE
        }
        // index equal to count gives 100. Otherwise 100 / count is truncated before the multiply,
        // so count 4 with index 1 gives 25 * 2 = 50. The result is 0 when count exceeds 100 or
        // index is -1.
        val progress = if (index == count) 100 else 100 / count * (index + 1)

        // A nonzero target uses the drawable whose filled layer is tinted. A target of 0 uses the
        // empty variant, where only the background layer is tinted.
        if (progress != 0) {
            val gradientDrawable =
                resources.getDrawable(R.drawable.bg_study_progress_bar) as LayerDrawable
            // Set solid color
            val progressDrawable =
                gradientDrawable.findDrawableByLayerId(android.R.id.background) as GradientDrawable
            progressDrawable.setColor(context.getColorFromAttribute(R.attr.studyWidgetProgressEmptySolidColor))

            // Set progress bar color
            val progressLayer = gradientDrawable.findDrawableByLayerId(android.R.id.progress)
            // The progress layer must be a ScaleDrawable wrapping a GradientDrawable, otherwise
            // these casts throw ClassCastException.
            val drawable = (progressLayer as ScaleDrawable).drawable as GradientDrawable
            drawable.setColor(context.getColorFromAttribute(R.attr.studyWidgetProgressFilledSolidColor))
            progressBar.progressDrawable = gradientDrawable

        } else {

            val gradientDrawable =
                resources.getDrawable(R.drawable.bg_study_progress_bar_empty) as LayerDrawable
            val progressDrawable =
                gradientDrawable.findDrawableByLayerId(android.R.id.background) as GradientDrawable
            progressDrawable.setColor(context.getColorFromAttribute(R.attr.studyWidgetProgressEmptySolidColor))

            progressBar.progressDrawable = gradientDrawable

        }
        // Animates through the ProgressBar progress property, from whatever value is shown now to
        // the new target.
        val progressAnim =
            ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, progress)
        progressAnim.setDuration(300)
        progressAnim.start()
        progressAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                // This compares the captured target, not the bar's current value. At 100, the
                // completion drawable with its own filled colour replaces the regular one 150 ms
                // after the animation ends.
                if (progress == 100) {
                    postDelayed({
                        val gradientDrawable =
                            resources.getDrawable(R.drawable.bg_study_progress_bar_complete) as LayerDrawable
                        val progressDrawable =
                            gradientDrawable.findDrawableByLayerId(android.R.id.background) as GradientDrawable
                        progressDrawable.setColor(context.getColorFromAttribute(R.attr.studyWidgetProgressEmptySolidColor))
                        val progressLayer = gradientDrawable.findDrawableByLayerId(android.R.id.progress)
                        val drawable = (progressLayer as ScaleDrawable).drawable as GradientDrawable
                        drawable.setColor(context.getColorFromAttribute(R.attr.studyWidgetProgressCompleteSolidColor))
                        progressBar.progressDrawable = gradientDrawable
                    }, 150)
                } else if (progress > 0) {
                    postDelayed({
                        // progressBar.progress is read when this runnable runs, after the
                        // animation has finished, so the announced number is the value the bar
                        // ended on.
                        val text = context.getString(R.string.a11y_study_match_progress_text) +
                            progressBar.progress + context.getString(R.string.a11y_study_match_percentage_text)
                        // Announce the current progress to accessibility services
                        val viewContext: Context? = context
                        if (viewContext != null) {
                            val manager =
                                viewContext.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                            // Events are sent only while accessibility is enabled, because
                            // sendAccessibilityEvent throws when it is not.
                            if (manager.isEnabled) {
                                val event = AccessibilityEvent.obtain()
                                event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                                event.text.add(text)
                                manager.sendAccessibilityEvent(event)
                            }
                        }
                    }, 150)
                }
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

    }


}
