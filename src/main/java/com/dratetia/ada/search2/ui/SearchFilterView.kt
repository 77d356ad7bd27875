/*
 * Horizontal search filter bar: a label for the chosen section and a scrolling list of section
 * filters. setState rebuilds it from a SearchViewState, reading counts from filterSearchResult or
 * result, creating a new FilterAdapter and setting visibility. Taps from the adapter go into
 * filterLive for callers to observe.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.setA11yRole
import com.dratetia.ada.search2.ui.SearchSection.*

class SearchFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PopupMenu.OnMenuItemClickListener {

    // Must stay above recyclerView, as initializers run in declaration order and its lookup needs
    // the inflated children.
    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_filter, this, true)
    }

    // filterLive returns this one instance, so every adapter built in setState writes to the
    // LiveData that observers hold.
    private val filterLiveHolder by lazy { MutableLiveData<SearchSection>() }
    val filterLive: MutableLiveData<SearchSection>
        get() {
            return filterLiveHolder
        }

    // Looked up after the layout has been inflated
    private val recyclerView: RecyclerView = findViewById(R.id.searchFiltersRecycleView)

    // Reports every popup item click as handled without acting on it.
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return true
    }

    // The text becomes the history label whether the row is shown or hidden.
    fun showHistoryLabel(visible: Boolean) {
        findViewById<View>(R.id.filterLayout).visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.currentFilter).text =
            context.resources.getString(R.string.search_result_section_history)
    }

    fun setState(it: SearchViewState) {
        // With an empty query the list is hidden; the history text is then overwritten by
        // updateCurrentFilterLabel.
        if (it.query.isNullOrEmpty()) {
            findViewById<TextView>(R.id.currentFilter).text =
                context.resources.getString(R.string.search_result_section_history)

            recyclerView.visibility = View.GONE
        }

        // The label row visibility set here is set again by each branch below.
        updateCurrentFilterLabel(it.filter)

        // Empty and "*" queries read counts from filterSearchResult, others from result.
        if (it.query.isNullOrEmpty() || it.query.equals("*", ignoreCase = true)) {

            val typesMap = it.filterSearchResult?.countPerType
            val list = typesMap.createFilterItems(context, false)
            val adapter =
                FilterAdapter(
                    list, object : OnSectionSelectedListener {
                        override fun onSectionSelected(resultType: SearchSection) {
                            filterLive.value = resultType
                        }
                    }, it.filter
                )


            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Only "*" shows the list here; an empty query keeps it hidden.
            recyclerView.visibility = if (it.query.isNotEmpty()) VISIBLE else GONE
            // Example: query "*", filter Video, history ["a"] gives VISIBLE; filter All or no
            // history gives GONE.
            findViewById<LinearLayout>(R.id.filterLayout).visibility =
                if (it.filter != All && !it.history.isNullOrEmpty()) {
                    VISIBLE
                } else {
                    GONE
                }
            // Runs after the adapter and layout manager are set, scrolling to the adapter's
            // position for the chosen section.
            recyclerView.scrollToPosition(adapter.findPositionOfType(it.filter))
        } else {
            val typesMap = it.result?.countPerType
            val list = typesMap.createFilterItems(context, true)
            val adapter =
                FilterAdapter(
                    list, object : OnSectionSelectedListener {
                        override fun onSectionSelected(resultType: SearchSection) {
                            filterLive.value = resultType
                        }
                    }, it.filter
                )

            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recyclerView.visibility = VISIBLE
            // With a real query the list always shows and the label row depends only on the
            // filter.
            findViewById<LinearLayout>(R.id.filterLayout).visibility = if (it.filter != All) {
                VISIBLE
            } else {
                GONE
            }

            recyclerView.scrollToPosition(adapter.findPositionOfType(it.filter))
        }
    }

    private fun updateCurrentFilterLabel(filter: SearchSection) {
        findViewById<LinearLayout>(R.id.filterLayout).visibility = if (filter != All) VISIBLE else GONE
        // Applies setA11yRole with the ally_search_heading string to the label.
        findViewById<TextView>(R.id.currentFilter).setA11yRole(context.resources.getString(R.string.ally_search_heading))
        // With no else branch, each new SearchSection value needs a label here to compile; the
        // text is trimmed of edge whitespace.
        findViewById<TextView>(R.id.currentFilter).text = when (filter) {
            Page -> context.resources.getString(R.string.search_result_section_pages)
            Chapter -> context.resources.getString(R.string.search_result_section_chapters)
            Note -> context.resources.getString(R.string.search_result_section_notes_highlights)
            Video -> context.resources.getString(R.string.search_result_section_videos)
            Interactive -> context.resources.getString(R.string.search_result_section_interactive)
            Figure -> context.resources.getString(R.string.search_result_section_images)
            Glossary -> context.resources.getString(R.string.search_result_section_keyterms)
            Content -> context.resources.getString(R.string.search_result_section_content)
            SearchSection.All -> context.resources.getString(R.string.search_result_section_all_results)
        }.trim()
    }
}
