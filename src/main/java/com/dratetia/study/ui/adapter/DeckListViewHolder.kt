/*
 * Binds a deck-list group header row. ExpandableViewHolder.bind first works out the expand state;
 * this class then maps the list name to a localized title, sets the icon and divider from that
 * state, and shows the create-deck button only for the "My decks" list. It also marks the row as
 * an accessibility heading. Tapping the row disables it and asks the listener to expand or
 * collapse at this position; the next bind re-enables it.
 */
package com.dratetia.study.ui.adapter

import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.dratetia.study.R
import com.dratetia.study.accessibility.AccessibilityActionButtonDelegate
import com.dratetia.study.accessibility.AccessibilityHeadingDelegate
import com.dratetia.study.model.StudyDeckList
import com.dratetia.study.ui.deck.DeckListAdapter2

class DeckListViewHolder(itemView: View) : ExpandableViewHolder(itemView), View.OnClickListener {

    private val dividerView: View
    private val titleView: TextView
    private val expandIcon: ImageView
    private val createDeckButton: TextView

    override fun bind(viewItem: DeckListAdapter2.ViewItem, expandable: Boolean) {
        // super.bind must run first, because getIconRes, isToggleVisible and isExpanded read the
        // state it sets.
        super.bind(viewItem, expandable)
        val list = viewItem.payload as StudyDeckList

        // Any name other than exactly "Practice questions" or "My decks" falls back to the
        // key-terms title.
        val titleStr = when(list.deckListName) {
            "Practice questions" -> itemView.context.getString(R.string.study_deck_practice_questions)
            "My decks" -> itemView.context.getString(R.string.study_deck_custom)
            else -> itemView.context.getString(R.string.study_deck_key_terms)
        }
        expandIcon.setImageResource(getIconRes())
        dividerView.visibility = when(isToggleVisible()) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        titleView.text = titleStr
        createDeckButton.visibility = when(list.deckListName) {
            "My decks" -> View.VISIBLE
            else -> View.GONE
        }

        createDeckButton.setOnClickListener {
            getListener()?.onCreateDeckClicked()
        }

        ViewCompat.setAccessibilityDelegate(createDeckButton, AccessibilityActionButtonDelegate(createDeckButton))
        // Re-enables the row that onClick disabled, so taps are accepted again once the adapter
        // rebinds after expanding or collapsing.
        itemView.isEnabled = true

        // API 28 and later expose the heading flag directly; older versions get it through a
        // delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            itemView.isAccessibilityHeading = true
        } else {
            ViewCompat.setAccessibilityDelegate(itemView, AccessibilityHeadingDelegate())
        }

        // For an expanded list the description is the collapse text followed by the title,
        // announcing the action a tap would take.
        itemView.contentDescription = StringBuilder()
                .append(itemView.context.getString(if (isExpanded()) R.string.study_deck_collapse_text else R.string.study_deck_expand_text))
                .append(titleStr)
                .toString()
    }

    override fun onClick(view: View) {
        // Stays disabled until the next bind, so repeated taps before the rebind are not delivered
        // as clicks.
        itemView.isEnabled = false
        if (isExpanded()) {
            getListener()?.onCollapse(adapterPosition)
        } else {
            getListener()?.onExpand(adapterPosition)
        }
    }

    init {
        dividerView = itemView.findViewById(R.id.dividerBottom)
        titleView = itemView.findViewById(R.id.deck_title)
        expandIcon = itemView.findViewById(R.id.image_collapse_expand)
        createDeckButton = itemView.findViewById(R.id.btn_create_deck)

        itemView.setOnClickListener(this)
    }
}
