/*
 * Holds the state shared by playlist row holders. bind turns a ViewItem, a playback state and a
 * theme into flags and resource ids, which subclasses read after calling it. Every derived
 * property has a private setter, so only bind changes them.
 */
package com.dratetia.aquila.media.audio.playlist.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.data.ViewItem

/**
 * A view holder for displaying an item in a playlist.
 * Handles styling related to the different themes and states.
 */
open class PlaylistRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val theme: PlayerTheme = PlayerTheme.LIGHT
    /**
     * Set by the adapter when it creates the holder; row clicks do nothing while it is null.
     */
    var listener: ItemActionListener? = null
    var isActive = false
        private set
    var isExpanded = false
        private set
    var primaryColor: Int = 0
        private set
    var secondaryColor: Int = 0
        private set
    var fontResId: Int = 0
        private set
    var expandIconRes: Int = 0
        private set
    var toggleDescRes: Int = 0
        private set
    var pulseDrawableRes: Int = 0
        private set
    var playIconRes: Int = 0
        private set
    var timeText: String? = null
        private set
    var playbackState: Int = 0
        private set

    open fun bind(viewItem: ViewItem, position: Int, theme: PlayerTheme, duration: Long) {
        val context = itemView.context

        // The two flags are crossed on purpose as coded: isExpanded comes from selected and
        // isActive from expanded.
        isExpanded = viewItem.selected
        isActive = viewItem.expanded
        timeText = viewItem.title
        // The position argument is stored as the playback state; the adapter passes its selected
        // index here.
        this.playbackState = position

        // Active rows get the theme's highlight background and a semibold font; inactive rows get
        // the plain background and a regular font.
        primaryColor = if (isActive) theme.highlightColor else theme.backgroundColor
        secondaryColor = theme.textColor

        fontResId = if (isActive) R.font.hind_semibold else R.font.hind_regular

        // The collapse icon does not depend on the theme; only the expand icon has dark and light
        // forms.
        expandIconRes = if (isExpanded) R.drawable.ic_collapse_mojo
        else (if (theme == PlayerTheme.DARK) R.drawable.ic_expand_mojo_dark
        else R.drawable.ic_expand_mojo_light)

        toggleDescRes = if (isExpanded) R.string.a11y_collapse else R.string.a11y_expand

        // Any theme other than DARK gets the light pulse and play drawables.
        pulseDrawableRes = (if (theme == PlayerTheme.DARK) R.drawable.ic_mojo_audio_pulse_animation_dark
        else R.drawable.ic_mojo_audio_pulse_animation_light)

        playIconRes = (if (theme == PlayerTheme.DARK) R.drawable.ic_audio_playlist_item_play_dark_14dp
        else R.drawable.ic_audio_playlist_item_play_light_14dp)
    }

    /**
     * A contract to be notified of item actions.
     */
    interface ItemActionListener {
        fun onItemAction(position: Int)
        fun onItemToggle(position: Int)
        fun onItemClick(position: Int)
    }
}
