/*
 * Renders one chapter row of the playlist and turns taps on it into listener calls. bind runs the
 * base bind first, and every later step reads the active and expanded flags, colors, font, icons
 * and time text that it derives. The position argument is used as a playback state, not as a row
 * index. A tap disables the row until the next bind, and the talkback description is rebuilt on
 * bind only while touch exploration is on.
 */
package com.dratetia.aquila.media.audio.playlist.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.dratetia.aquila.common.format.TimeFormatter
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.ViewItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget

/**
 * A view holder for displaying a chapter item.
 * Handles the collapsing, expanding, and pulsing features of the view.
 */
class ChapterViewHolder(view: View) : PlaylistRowViewHolder(view), View.OnClickListener {
    private val container: RelativeLayout = view.findViewById(R.id.chapterItemContainer)
    private val pulseView: ImageView = view.findViewById(R.id.chapterPulseView)
    private val titleView: TextView = view.findViewById(R.id.chapterTitle)
    private val timeView: TextView = view.findViewById(R.id.trackTime)
    private val toggleButton: ImageView = view.findViewById(R.id.toggleButton)
    private lateinit var chapter: Chapter

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(viewItem: ViewItem, position: Int, theme: PlayerTheme, duration: Long) {
        super.bind(viewItem, position, theme, duration)

        val context = itemView.context
        chapter = viewItem.data as Chapter

        container.setBackgroundColor(ContextCompat.getColor(context, primaryColor))

        // Only show the toggle for inactive chapters without their own urls
        toggleButton.visibility = if (!isActive && chapter.urls == null) View.VISIBLE else View.GONE
        toggleButton.setImageResource(expandIconRes)

        // The pulse slot shows only on the active chapter, and is hidden there too while the state
        // is 0.
        pulseView.visibility = if (isActive && position != 0) View.VISIBLE else View.GONE
        if (isActive) {
            val view = pulseView
            // state 3 is playing, 2 is paused
            when (position) {
                3 -> {
                    Glide.with(context).load(pulseDrawableRes).into(GlideDrawableImageViewTarget(pulseView))
                    view.contentDescription = context.getString(R.string.a11y_audio_pulse_animation)
                    view.alpha = 1F
                }
                else -> {
                    // Any state other than 3 shows the static play icon, at full opacity when
                    // paused (2) and half opacity otherwise; state 1, for example, gives 0.5.
                    view.alpha = if (position != 2) 0.5F else 1F
                    view.setImageResource(playIconRes)
                    view.contentDescription = context.getString(R.string.play)
                }
            }
        }

        titleView.text = chapter.title
        titleView.setTextColor(ContextCompat.getColor(context, secondaryColor))
        // Falls back to the default typeface when the font resource cannot be found.
        val fontFamily = try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (e: Resources.NotFoundException) {
            Typeface.DEFAULT
        }
        titleView.setTypeface(fontFamily)
        // Time shows only on the active row with a non-zero state, and only when there is
        // something to show. The base time text wins, otherwise a positive duration is formatted,
        // so null text with duration 0 hides the view.
        timeView.visibility = if ((timeText != null || duration > 0) && isActive && position != 0) View.VISIBLE else View.GONE
        if (timeView.visibility == View.VISIBLE) {
            timeView.text = timeText ?: TimeFormatter.formatDuration(context, duration, timeView.resources.getString(R.string.audio_default_time))
        }
        itemView.isEnabled = true //Allow clicking

        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isTouchExplorationEnabled()) {
            updateAccessibilityDescription(context)
        }
    }

    override fun onClick(view: View) {
        // Blocks repeat taps until bind re-enables the row. Because of the check order below, a
        // chapter with urls is always selected, whatever its flags.
        itemView.isEnabled = false
        when {
            // Chapters with their own urls are selected directly instead of being expanded or collapsed
            chapter.urls != null -> {
                listener?.onItemClick(adapterPosition)
            }
            // isExpanded holds the item's selected flag, so a selected chapter asks to collapse
            // and any other chapter goes through onItemAction, which PlaylistAdapter turns into an
            // expand.
            isExpanded -> listener?.onItemToggle(adapterPosition)
            else -> listener?.onItemAction(adapterPosition)
        }
    }

    /**
     * Update the content description based on playback status for accessibility (for talkback)
     */

    private fun updateAccessibilityDescription(context: Context) {
        // Branches are checked in order: toggle, then pulse, then plain play text. The toggle
        // needs an inactive row and the pulse an active one, so the first two never both apply.
        // Each text is the title followed directly by a string resource, and the time text is
        // appended except for the toggle case.
        when {
            toggleButton.visibility == View.VISIBLE -> {
                if (isExpanded) {
                    container.contentDescription = chapter.title + context.resources.getString(R.string.audio_expanded_talk_back)
                } else {
                    container.contentDescription = chapter.title + context.resources.getString(R.string.audio_collapsed_talk_back)
                }
            }
            pulseView.visibility == View.VISIBLE -> {
                // Only states 2 and 3 set a description here; for any other non-zero state the
                // previous content description is left in place.
                when (playbackState) {
                    2 ->
                        container.contentDescription = chapter.title + context.resources.getString(R.string.audio_paused_talk_back) + timeView.text
                    3 ->
                        container.contentDescription = chapter.title + context.resources.getString(R.string.audio_playing_talk_back) + timeView.text
                }
            }
            else -> container.contentDescription = chapter.title + context.resources.getString(R.string.audio_play_talk_back) + timeView.text
        }
    }
}
