package com.dratetia.ada.search2.model

import android.content.Context
import android.util.Log
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.ui.DisplayMode
import com.dratetia.ada.search2.ui.SearchSection
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.LinkedList
import java.util.SortedMap
import java.util.TreeMap

data class PagedSearchResult(
        val context: Context,
        val query : String,
        val count : Int = 0,
        val requestId : String? = null,
        val countPerType: Map<SearchSection, Int>
) {
    internal val viewBindStream = PublishSubject.create<ViewBindEvent>()

    internal var pageIndex: Int = -1

    private val _result: MutableMap<SearchSection, MutableList<SearchItemModel>> by lazy {
        mutableMapOf<SearchSection, MutableList<SearchItemModel>>()
    }

    /**
     * Visible stream for actual page load that will trigger the request.
     * This stream requires at least on observer.
     *
     * This stream will emit the page number to be loaded.
     */
    internal val pageLoadRequestStream: Observable<Int> by lazy {
        // A new page is requested once a bound position reaches 60% of the items loaded
        // for its section and the section still has more items on the server.
        viewBindStream
                .filter {
                    // Example: with 10 items loaded and 25 on the server, binding position 6 emits
                    // a request because 6 / 0.6 = 10 reaches the loaded count.
                    it.position >= 0
                            && it.type != SearchSection.All
                            && (availableForType(it.type) < (countPerType[it.type] ?: 0))
                            && (it.position / 0.6) >= (availableForType(it.type))
                }
                .map { pageIndex + 1 }
                .hide()
    }

    /**
     * Result for each section
     */
    @Suppress("UNCHECKED_CAST")
    internal val result: MutableMap<SearchSection, List<SearchItemModel>>
        get() = _result as MutableMap<SearchSection, List<SearchItemModel>>

    /**
     * Available total number of items that can be displayed.
     */
    val available: Int
        get() = _result.values.sumBy { it.size }

    /**
     * Deals with total count calculation.
     *
     * Total count is the sum of the counts of all sections, where the Page section
     * only counts the items that are already loaded.
     */
    val visibleCount: Int
        get() = countPerType.values.sum() - (countPerType[SearchSection.Page] ?: 0) +
                filter(SearchSection.Page).size



    /**
     * Creates and appends ViewAll model for the given section.
     * Usually used for the section to display in mode carousel, when result has more items to display.
     */
    private fun appendViewAllItem(list: List<SearchItemModel>, totalCount: Int, type: SearchSection): List<SearchItemModel> =
            list.toMutableList().apply {
                // A see-all item is added only when the section has items and its server total is
                // above 2.
                if (list.isNotEmpty() && totalCount > 2) {
                    this.add(SearchItemModel.ViewAll("${type.key}-seeAll",
                            context.resources.getString(R.string.mojo_see_all, totalCount),
                            type
                    ))
                }
            }

    /**
     * Builder for building carousels. Carousels has headers with four items to display and view all button.
     */
    private fun buildCarousel(type: SearchSection, maxItems: Int = 8): List<SearchItemModel> =
            (countPerType[type] ?: 0).let { total ->
                filter(type)
                        .take(maxItems)
                        .also {
                            Log.d(TAG, "-- [$query] $type: $maxItems (${availableForType(type)} / $total) = ${total > maxItems}")
                        }
                        .takeIf { it.isNotEmpty() }
                        ?.let { available ->
                            arrayListOf<SearchItemModel>().apply {
                                // The header shows the server total, and the flag for more items
                                // is set only when that total exceeds the number of items
                                // displayed.
                                add(SearchItemModel.SectionHeader(type.key, type, context.getString(type.titleRes), total, true, total > maxItems))
                                add(SearchItemModel.Carousel("${type.key}-carousel-$query", type.toItemType(),
                                        appendViewAllItem(available, total, type)))
                            }
                        }
            } ?: emptyList()

    /**
     * This builder is used for each search section that should be display with simple style list,
     * optionally with a header and without view all item.
     */
    private fun buildSection(type: SearchSection, maxItems: Int = 1, withHeader : Boolean = true): List<SearchItemModel> =
            (countPerType[type] ?: 0).let { total ->
                filter(type)
                        .take(maxItems)
                        .also {
                            Log.d(TAG, "-- [$query] $type: $maxItems (${availableForType(type)} / $total) = ${total > maxItems}")
                        }
                        .takeIf { it.isNotEmpty() }
                        ?.let { available ->
                            arrayListOf<SearchItemModel>().apply {
                                if (withHeader) {
                                    add(SearchItemModel.SectionHeader(type.key, type, context.getString(type.titleRes), total,
                                            true, total > maxItems))
                                }
                                addAll(available)
                            }
                        }
            } ?: emptyList()

    /**
     * Preparing search overview with sections ordering as follows:
     *
     * [All] - Pages, Chapters, Notes, Videos, Interactives, Figures, Glossary, Content
     */
    private fun overview(sorted: Boolean = false): List<SearchItemModel> {
        Log.d(TAG, "Prepare overview!")
        return ArrayList<SearchItemModel>().apply {
            (if (sorted) {
                // In sorted mode, only sections present in the result are visited, so the fixed
                // order below does not apply.
                sort(result).keys
            } else {
                setOf(SearchSection.Page, SearchSection.Chapter, SearchSection.Note, SearchSection.Video, SearchSection.Interactive, SearchSection.Figure, SearchSection.Glossary, SearchSection.Content)
            }).forEach {
                when (it) {
                    // All is made from the other sections, so it adds nothing of its own and
                    // cannot include itself.
                    SearchSection.All -> {
                    }

                    SearchSection.Page -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Page, 2)
                        } else {
                            buildSection(SearchSection.Page, 4)
                        })
                    }

                    SearchSection.Chapter -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Chapter, 2)
                        } else {
                            buildSection(SearchSection.Chapter, 4)
                        })
                    }

                    SearchSection.Note -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Note, 2)
                        } else {
                            buildCarousel(SearchSection.Note, 4)
                        })
                    }

                    SearchSection.Video -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Video, 2)
                        } else {
                            buildCarousel(SearchSection.Video, 4)
                        })
                    }

                    SearchSection.Interactive -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Interactive, 2)
                        } else {
                            buildCarousel(SearchSection.Interactive, 4)
                        })
                    }

                    SearchSection.Figure -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Figure, 2)
                        } else {
                            buildCarousel(SearchSection.Figure, 4)
                        })
                    }

                    SearchSection.Glossary -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Glossary, 2)
                        } else {
                            buildSection(SearchSection.Glossary, 4)
                        })
                    }

                    SearchSection.Content -> {
                        addAll(if (DisplayMode.isCompact()) {
                            buildSection(SearchSection.Content, 2)
                        } else {
                            buildSection(SearchSection.Content, 4)
                        })
                    }
                }
            }

            // The empty placeholder is added only when no section has any entry at all and the
            // query is not blank.
            if (result.isEmpty() && !query.isBlank()) {
                add(SearchItemModel.Empty(query))
            }

        }
    }

    /**
     * Overview of all sections in the default order.
     */
    private val overview: List<SearchItemModel> by lazy {
        overview()
    }

    /**
     * Sort by score and by alphabet
     */
    private fun sort(map: Map<SearchSection, List<SearchItemModel>>): SortedMap<SearchSection, List<SearchItemModel>> =
            TreeMap<SearchSection, List<SearchItemModel>>(Comparator<SearchSection> { key1, key2 ->
                val (score1, score2) = Pair(map[key1]?.firstOrNull()?.score ?: 0f,
                        map[key2]?.firstOrNull()?.score ?: 0f)
                // A missing first item falls back to an empty id, so such a section sorts after
                // any section that has an id when scores tie.
                val (id1, id2) = Pair(map[key1]?.firstOrNull()?.id ?: "",
                        map[key2]?.firstOrNull()?.id ?: "")
                // Scores sort in descending order, so the section whose first item scores highest
                // comes first.
                var compare = score2.compareTo(score1)
                if (compare == 0) {
                    // Ties fall back to descending id order. If two sections share both score and
                    // id, the TreeMap keeps only one of them.
                    compare = id2.compareTo(id1)
                }

                compare
            }).apply {
                putAll(map)
            }

    /**
     * Get items for the given type that is reflected in the result map.
     */
    fun filter(type: SearchSection): List<SearchItemModel> {
        return when (type) {
            SearchSection.All -> {
                // All section comprises of the top items of each section with available results.
                if (result.isEmpty()) {
                    emptyList()
                } else {
                    this.overview
                }
            }

            else -> {
                // A section with nothing loaded gives an empty list rather than null, so
                // size-based checks treat it as zero.
                result[type].orEmpty()
            }
        }
    }

    /**
     * Get number of items for the given section.
     */
    fun availableForType(type: SearchSection): Int =
            filter(type).size

    /**
     * Items are compared only through the total loaded count, and context, requestId and
     * viewBindStream are ignored, so two results with different items but equal totals are equal.
     */
    override fun equals(other: Any?): Boolean {
        val that = other as? PagedSearchResult
        return that != null && query == that.query && pageIndex == that.pageIndex && count == that.count
                && countPerType == that.countPerType && available == that.available
    }

    companion object {

        fun empty(context: Context, query : String = "", pageIndex: Int = 0) : PagedSearchResult =
                PagedSearchResult(context, query, 0, countPerType = emptyMap()).also {
                    // pageIndex is not a constructor property, so it has to be set after
                    // construction.
                    it.pageIndex = pageIndex
                }

        const val TAG = "PagedSearchResult"
    }

    internal fun log() {
        result.forEach { (key, value) ->
            Log.d(TAG, "- $key: ${value.size}")
        }
    }

    /**
     * Append new result to the old one.
     */
    operator fun plus(incoming: PagedSearchResult): PagedSearchResult {
        // An incoming page with a non-positive count leaves this result unchanged and returns the
        // same instance rather than a copy.
        if (incoming.count <= 0) return this
        // copy() carries only the constructor properties, so the new instance starts with an empty
        // item map and pageIndex -1; both are filled in below.
        return copy().apply {
            // Each section list is copied into a new LinkedList so that appending to the copy
            // never changes the lists held by this instance.
            this@PagedSearchResult._result.forEach {
                this._result[it.key] = LinkedList(it.value)
            }
            incoming.result.forEach {
                // Incoming items are appended only to sections that already exist here; a section
                // present only in the incoming page is dropped.
                this._result[it.key]?.addAll(it.value)
            }
            pageIndex = this@PagedSearchResult.pageIndex + 1
        }
    }

    /**
     * Append new result to the old one.
     */
    operator fun plusAssign(incoming: PagedSearchResult) {
        // This gate checks loaded items, while plus checks the server count, so a page with a
        // positive count but no items is ignored here.
        if (incoming.available > 0) {
            incoming.result.forEach {
                // Unlike plus, a section that is new to this result is created here, so incoming
                // sections are never dropped.
                this._result[it.key] = LinkedList(this._result[it.key].orEmpty()).apply {
                    addAll(it.value)
                }
            }

            // pageIndex advances once per accepted page, which keeps pageLoadRequestStream asking
            // for the page after the last one merged.
            pageIndex += 1
        }
    }
}
