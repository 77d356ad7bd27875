/*
 * Shows one page's header row in a strip list. bind writes the module title and an optional page
 * title, and highlights the row when its page matches the current section. It also builds spoken
 * descriptions for both texts. A click on the row root asks the ContentViewListener to expand the
 * bound page, so bind must have run before the row can be clicked.
 */
package com.dratetia.aquila.quickview.ui.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.quickview.ContentViewListener
import com.dratetia.aquila.quickview.R
import com.dratetia.aquila.quickview.model.CurrentSection
import com.dratetia.aquila.quickview.model.Page2

/**
 * Registers itself as the click listener of the row root in init.
 */
class ContentStripViewHolder(contentStripView: View) : RecyclerView.ViewHolder(contentStripView),
    View.OnClickListener {

    // -----------------------------------------------------------------------------------------
    // Instance Variables
    // -----------------------------------------------------------------------------------------


    private val headerText: TextView
    /**
     * Visible only on the row for the current section's page.
     */
    private val headerHighlight: View
    private val moduleTitleText: TextView
    private val headerView: View
    var page: Page2? = null
    var listener: ContentViewListener? = null

    // -----------------------------------------------------------------------------------------
    // Initialization
    // -----------------------------------------------------------------------------------------

    init {
        headerText = itemView.findViewById(R.id.header)
        headerHighlight = itemView.findViewById(R.id.header_highlight)
        moduleTitleText = itemView.findViewById(R.id.title)
        // Looked up from the constructor's view by id; this view is the only click target.
        headerView = contentStripView.findViewById(R.id.root)
        headerView.setOnClickListener(this)

    }

    // -----------------------------------------------------------------------------------------
    // View Overrides
    // -----------------------------------------------------------------------------------------

    override fun onClick(view: View?) {
        if (view == headerView) {
            // Passes the clicked root view and the bound page's id to the listener.
            listener?.expandPage(headerView, page!!.pageId)
        }
    }

    // -----------------------------------------------------------------------------------------
    // Public API
    // -----------------------------------------------------------------------------------------

    fun bind(p2: Page2, current: CurrentSection?) {
        page = p2
        headerText.text = p2.moduleTitle
        // A null current section means no row is highlighted.
        val highlightShow = (current != null) && current.pageId == p2.pageId
        if (highlightShow) {
            // The background is set when highlighted and cleared otherwise, so a recycled holder
            // drops the fill color.
            headerText.setBackgroundResource(R.color.quickview_header_fill_color)
        } else {
            // Resource 0 removes the background.
            headerText.setBackgroundResource(0)
        }
        headerHighlight.visibility = if (highlightShow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Horizontal scale is reset to 1 on every bind.
        headerHighlight.scaleX = 1.0f

        headerText.let {
            val headerText = headerText.text
            // The description string is filled with the visible text, the action label and the
            // double-tap hint, in that order.
            it.contentDescription = it.resources.getString(
                R.string.a11y_affiliate_message_2,
                headerText.toString(),
                it.resources.getString(R.string.a11y_action_button),
                it.resources.getString(R.string.ally_double_tap_message)
            )
        }
        // A null or empty page title leaves the title text unchanged and hides the view.
        val hasTitle = !p2.pageTitle.isNullOrEmpty()
        if (hasTitle) {
            moduleTitleText.text = p2.pageTitle
        }
        moduleTitleText.let {
            it.visibility = if (hasTitle) View.VISIBLE else View.GONE
            val headerText = moduleTitleText.text
            // Uses the same description pattern as the header, filled with the title view's
            // current text.
            it.contentDescription = it.resources.getString(
                R.string.a11y_affiliate_message_2,
                headerText.toString(),
                it.resources.getString(R.string.a11y_action_button),
                it.resources.getString(R.string.ally_double_tap_message)
            )
        }
    }

    // -----------------------------------------------------------------------------------------
    // Factory
    // -----------------------------------------------------------------------------------------

    companion object ContentStripFactory {

        fun create(parent: ViewGroup): ContentStripViewHolder {
            // Inflates the header layout without attaching it, and requires its root to be a
            // LinearLayout.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.view_quickview_header,
                parent,
                false
            ) as LinearLayout
            return ContentStripViewHolder(itemView)
        }
    }
}
