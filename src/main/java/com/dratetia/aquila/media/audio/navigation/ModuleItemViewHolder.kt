package com.dratetia.aquila.media.audio.navigation

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.AnimatedPulseView

/**
 * A view holder for displaying a module item.
 * Handles the collapsing, expanding, and pulsing features of the view.
 */
internal class ModuleItemViewHolder(view: View) : BaseItemViewHolder(view), View.OnClickListener {
    /**
     * The layout must supply an AnimatedPulseView under this id; the cast fails at inflation of
     * the holder otherwise.
     */
    private val pulseView: AnimatedPulseView = view.findViewById<View>(R.id.module_pulse_view) as AnimatedPulseView
    private val titleView: TextView = view.findViewById(R.id.module_title)
    private val changeButton: ImageView = view.findViewById(R.id.view_change_button)

    init {
        itemView.setOnClickListener(this)
    }

    override fun bind(viewItem: ViewItem, position: Int, animate: Boolean) {
        // bind any base data
        super.bind(viewItem, position, animate)

        val context = itemView.context

        // set button icon and description
        changeButton.setImageResource(iconRes)
        changeButton.contentDescription = context.getString(labelRes)

        // The pulse only shows for the active row; inactive rows hide it with GONE so it takes no
        // space.
        pulseView.visibility = if (isHighlighted) View.VISIBLE else View.GONE

        // The pulse animation is only driven on Lollipop and later; older devices keep the
        // visibility set above without a pulse state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // state 3 is playing
            pulseView.setPulseState(position == 3, animate)
        }

        val module = viewItem.data as Module

        // set text title and color
        titleView.text = module.title
        titleView.setTextColor(ContextCompat.getColor(context, titleColor))
        // Applies the style chosen by the base bind, so it must run after super.bind has set
        // titleStyle.
        TextViewCompat.setTextAppearance(titleView, titleStyle)

        // re-enable on rebind
        itemView.isEnabled = true
    }

    override fun onClick(view: View) {
        // Disabled until the next bind re-enables it, so repeated taps before the list refreshes
        // are ignored.
        itemView.isEnabled = false
        // An expanded module collapses on tap; a collapsed one asks for the expanding action.
        if (isExpanded) listener?.onItemCollapse(adapterPosition) else listener?.onItemExpand(adapterPosition)
    }
}
