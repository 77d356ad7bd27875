/*
 * Binds one module row of the playlist and turns taps on it into listener calls. bind runs
 * super.bind first, then uses the inherited row state (isActive, colour, icon and font resources,
 * timeText) to fill in the background, the expand toggle, the pulse or play icon, the title and
 * the time. A tap disables the row until the next bind and makes exactly one listener call, chosen
 * by whether the module has urls and whether it is expanded. bind must run before the first tap,
 * because onClick reads the module that bind stores.
 */
package com.dratetia.aquila.media.audio.playlist.adapter

import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem

/**
 * A view holder for displaying a module item.
 * Handles the collapsing, expanding, and pulsing features of the view, like [ChapterViewHolder].
 */
class ModuleViewHolder(view: View) : PlaylistRowViewHolder(view), View.OnClickListener {
    private val container: RelativeLayout = view.findViewById(R.id.chapterItemContainer)
    private val pulseView: ImageView = view.findViewById(R.id.chapterPulseView)
    private val titleView: TextView = view.findViewById(R.id.chapterTitle)
    private val timeView: TextView = view.findViewById(R.id.trackTime)
    private val toggleButton: ImageView = view.findViewById(R.id.toggleButton)
    /**
     * Stored by each bind. Because it is lateinit, a click before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var module: Module

    init {
        itemView.setOnClickListener(this)
    }

    /**
     * position carries the playback state: 3 is playing, 2 paused.
     */
    override fun bind(viewItem: ViewItem, position: Int, theme: PlayerTheme, duration: Long) {
        // This runs before any inherited value below is read.
        super.bind(viewItem, position, theme, duration)

        val context = itemView.context
        // The cast throws ClassCastException if the item's data is not a Module.
        module = viewItem.data as Module

        container.setBackgroundColor(ContextCompat.getColor(context, primaryColor))

        // Only modules without their own urls expand into their tracks.
        toggleButton.visibility = if (!isActive && module.urls == null) View.VISIBLE else View.GONE
        toggleButton.setImageResource(expandIconRes)
        toggleButton.contentDescription = context.getString(toggleDescRes)

        // The pulse slot shows only on the active row, and only when position is not 0. Position 3
        // loads the animated pulse through Glide at full opacity. Position 2 shows the play icon
        // at full opacity. Any other non-zero value, such as 1, shows the play icon at opacity
        // 0.5.
        pulseView.visibility = if (isActive && position != 0) View.VISIBLE else View.GONE
        if (isActive) {
            if (position == 3) {
                Glide.with(context).load(pulseDrawableRes).into(GlideDrawableImageViewTarget(pulseView))
                pulseView.contentDescription = context.getString(R.string.a11y_audio_pulse_animation)
                pulseView.alpha = 1F
            } else {
                pulseView.alpha = if (position != 2) 0.5F else 1F
                pulseView.setImageResource(playIconRes)
                pulseView.contentDescription = context.getString(R.string.play)
            }
        }

        titleView.text = module.title
        titleView.setTextColor(ContextCompat.getColor(context, secondaryColor))
        // ResourcesCompat.getFont throws Resources.NotFoundException for a missing font resource,
        // so the title falls back to the default typeface instead.
        titleView.typeface = try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (e: Resources.NotFoundException) {
            Typeface.DEFAULT
        }

        // Example: an active row at position 3 with timeText null and duration 0 hides the time.
        // With duration 90000 it shows the formatted duration. The default time string is passed
        // to the formatter as its fallback.
        timeView.visibility = if ((timeText != null || duration > 0) && isActive && position != 0) View.VISIBLE else View.GONE
        if (timeView.visibility == View.VISIBLE) {
            timeView.text = timeText ?: TimeFormatter.formatDuration(context, duration, timeView.resources.getString(R.string.audio_default_time))
        }
        // onClick disables the item until the list binds it again.
        itemView.isEnabled = true
    }

    override fun onClick(view: View) {
        // A disabled view does not deliver clicks, so disabling first turns any further taps into
        // no-ops until bind runs again.
        itemView.isEnabled = false
        when {
            // Modules with their own urls are selected directly instead of being expanded or collapsed
            module.urls != null -> listener?.onItemClick(adapterPosition)
            // An expanded module reports onItemToggle, and a collapsed one falls through to
            // onItemAction.
            isExpanded -> listener?.onItemToggle(adapterPosition)
            else -> listener?.onItemAction(adapterPosition)
        }
    }
}
