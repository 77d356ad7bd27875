package com.dratetia.ada.notebook.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.ui.tag.TagSuggestionAdapter

/**
 * View that displays a list of suggested tags that the user can tap on.
 */
class TagSuggestionsView(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs) {
    private val suggestionsList: RecyclerView

    /**
     * Handler event that is triggered when the user touches one of the hint items.
     */
    private var onSuggestionSelected : ((String) -> Unit)? = null

    /**
     * Assumes every item view the adapter attaches this listener to is a TextView; any other view
     * throws ClassCastException.
     */
    private val clickListener = View.OnClickListener { view ->
        onSuggestionSelected?.invoke((view as TextView).text.toString())
    }

    /**
     * The TagSuggestionAdapter used to attach hint items to suggestions container.
     */
    private val adapter = TagSuggestionAdapter(
        clickListener,
        false
    ).apply {
        // Stable ids let the RecyclerView keep item views across list updates instead of rebinding
        // all of them.
        setHasStableIds(true)
    }


    /**
     * Initializes the layout for the suggestion container view.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_note_editor_tag_popover, this, true)
        // Must run after inflate, since the RecyclerView is found among the inflated children.
        suggestionsList = setupRecyclerView()
        suggestionsList.visibility = View.GONE
    }

    /**
     * Initializes the RecyclerView.
     */
    private fun setupRecyclerView(): RecyclerView {
        return findViewById<RecyclerView>(R.id.tag_suggestions).also {
            // Fixed size is safe because the list height comes from the layout, not from the item
            // count.
            it.setHasFixedSize(true)
            adapter.setHasStableIds(true)
            it.adapter = adapter

            // Make item additions and removals instant.
            (it.itemAnimator as SimpleItemAnimator).apply {
                addDuration = 0
                removeDuration = 0
            }

            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
        }
    }

    /**
     * Sets the handler that is triggered when the user touches one of the hint items.
     */
    fun setOnSuggestionSelectedListener(listener: ((String) -> Unit)?) {
        onSuggestionSelected = listener
    }

    /**
     * Initializes the recycler view with a list of tag suggestions.
     *
     * @param suggestions List of suggested tags to include in the view.
     */
    fun setAdapter(suggestions: List<Tag>) {
        // Only tag names are submitted, so two tags with the same name show as two identical rows.
        adapter.submitList(suggestions.map { tag -> tag.tagName })
        // An empty list hides the RecyclerView entirely instead of showing an empty box.
        suggestionsList.visibility = if (suggestions.isNotEmpty()) VISIBLE else GONE
    }
}
