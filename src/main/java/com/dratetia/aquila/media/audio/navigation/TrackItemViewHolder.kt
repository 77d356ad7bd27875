package com.dratetia.aquila.media.audio.navigation

import android.os.Build
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.AnimatedPulseView
import com.dratetia.aquila.media.R

/**
 * A view holder for displaying a track item.
 * Handles the pulsing feature of the view.
 */
internal class TrackItemViewHolder(view: View) : BaseItemViewHolder(view), View.OnClickListener {
    private val pulseView: AnimatedPulseView = view.findViewById<View>(R.id.track_pulse_view) as AnimatedPulseView
    private val container: FrameLayout = view.findViewById<View>(R.id.track_item_container) as FrameLayout
    private val titleView: TextView = view.findViewById(R.id.track_title)

    init {
        // Only the container takes clicks, not the whole item view.
        container.setOnClickListener(this)
    }

    override fun bind(viewItem: ViewItem, position: Int, animate: Boolean) {
        // bind any base data
        super.bind(viewItem, position, animate)

        // Inactive tracks hide the pulse entirely rather than leaving an empty gap.
        pulseView.visibility = if (isHighlighted) View.VISIBLE else View.GONE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // state 3 is playing
            pulseView.setPulseState(position == 3, animate)
        }

        // The item data must be an Item here; any other type throws ClassCastException.
        val track = viewItem.data as Item

        // set text title and color
        titleView.text = track.title
        titleView.setTextColor(ContextCompat.getColor(itemView.context, titleColor))
        // Uses the style picked in the base bind, so this must follow super.bind.
        TextViewCompat.setTextAppearance(titleView, titleStyle)
    }

    override fun onClick(view: View) {
        // Unlike modules, tracks never disable themselves on click.
        listener?.onItemAction(adapterPosition)
    }
}
