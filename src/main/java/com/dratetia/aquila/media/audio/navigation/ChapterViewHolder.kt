package com.dratetia.aquila.media.audio.navigation

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.AnimatedPulseView

/**
 * A basic Chapter view holder for use within the [PlaylistAdapter].
 *
 * @constructor Builds a new ChapterViewHolder.
 * @param itemView The single view that is associated with a single ViewHolder.
 */
internal class ChapterViewHolder(itemView: View) : BaseItemViewHolder(itemView), View.OnClickListener {

    /** The associated [Chapter] title text view. */
    private val titleView: TextView = itemView.findViewById(R.id.chapter_title)

    /** The associate button visually signifying the chapter can be expanded or collapsed. */
    private val changeButton: ImageView = itemView.findViewById(R.id.view_change_button)

    /** An animated view indicating that the item represented by this holder is playing. */
    private val pulseView: AnimatedPulseView = itemView.findViewById(R.id.chapter_pulse_view)


    /**
     * The whole row is the click target, not only the change button.
     */
    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Binds the visual representation of the ViewHolder based on whether the item it represents is playing.
     *
     * @param viewItem A Chapter ViewItem supplied by the [PlaylistAdapter].
     * @param selectedIndex The actively selected item index.
     * @param amazonPollyEnabled Whether the playlist is using Amazon Polly synthesized speech.
     */
    override fun bind(viewItem: ViewItem, selectedIndex: Int, amazonPollyEnabled: Boolean) {
        super.bind(viewItem, selectedIndex, amazonPollyEnabled)

        val context = itemView.context

        changeButton.apply {
            setImageResource(iconRes)
            contentDescription = context.getString(labelRes)
        }

        // The pulse is only shown on the highlighted chapter.
        pulseView.visibility = if (isHighlighted) { View.VISIBLE } else { View.GONE }

        // setPulseState is only called on Lollipop and later. On older versions the pulse's
        // visibility still follows the highlight, but its state is never set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pulseView.setPulseState(selectedIndex == 3, amazonPollyEnabled)
        }

        titleView.apply {
            text = (viewItem.data as Chapter).title
            setTextColor(ContextCompat.getColor(context, titleColor))
            TextViewCompat.setTextAppearance(this, titleStyle)
        }
        // Re-enables the row that onClick disabled. A tapped row stays unclickable until the
        // adapter binds it again.
        itemView.isEnabled = true
    }

    /**
     * Prevents double taps on the view item by disabling the item view.
     * It then directs the click event to the appropriate handler to update or refresh the UI.
     */
    override fun onClick(v: View?) {
        // prevent double-click bug
        itemView.isEnabled = false

        // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is detached or an
        // update is pending. That value is passed to the listener as is.
        if (isExpanded) {
            listener?.onItemCollapse(adapterPosition)
        } else {
            listener?.onItemExpand(adapterPosition)
        }
    }
}
