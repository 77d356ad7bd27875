/*
 * Shows a pulse icon that either runs a frame animation or shows a still frame, and picks between
 * two icon variants by a boolean flag. setPulseState records the pulsing state and, when it
 * changes, calls updateAnimation. When pulsing, updateAnimation loads and starts the animated
 * drawable; otherwise it stops the animation and swaps in the matching static image. The view
 * starts out not pulsing, so init puts up the plain static icon.
 */
package com.dratetia.aquila.media.audio.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dratetia.aquila.media.R

class AnimatedPulseView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var pulsing = false
    private var amazonPollyEnabled = false
    /**
     * Loaded lazily on the first pulse and then kept, so later pulses reuse the variant picked at
     * that point even if the flag differs.
     */
    private var animationDrawable: AnimationDrawable? = null

    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        updateAnimation(amazonPollyEnabled)
    }

    private fun updateAnimation(amazonPolly: Boolean) {
        synchronized(this) {
            if (pulsing) {
                if (animationDrawable == null) {
                    // The safe cast leaves the field null if the resource is not an
                    // AnimationDrawable, so nothing is shown or started and the load is tried
                    // again on the next pulse.
                    animationDrawable = ContextCompat.getDrawable(
                        context, if (amazonPolly) purplePulseIcon else pulseIcon
                    ) as? AnimationDrawable
                }
                animationDrawable?.let {
                    setImageDrawable(it)
                    it.start()
                }
            } else {
                animationDrawable?.stop()
                setImageResource(if (amazonPolly) purplePulseIconStatic else pulseIconStatic)
            }
        }
    }

    fun setPulseState(pulse: Boolean, amazonPolly: Boolean) {
        // Only a change in the pulsing state restarts or stops the animation; a repeated
        // non-pulsing state falls through to the static icon below.
        if (pulse != pulsing) {
            pulsing = pulse
            updateAnimation(amazonPolly)
        } else if (!pulsing) {
            // A repeated setPulseState(true, ...) leaves the running animation in place.
            setImageResource(if (amazonPolly) purplePulseIconStatic else pulseIconStatic)
        }
    }

    companion object {
        private val pulseIcon = R.drawable.ic_animated_pulse
        private val purplePulseIcon = R.drawable.ic_animated_pulse_purple
        private val pulseIconStatic = R.drawable.ic_animated_pulse_1_24dp
        private val purplePulseIconStatic = R.drawable.ic_animated_pulse_purple_1_24dp
    }

    fun setAmazonPollyEnabled(enabled: Boolean) {
        amazonPollyEnabled = enabled
    }
}
