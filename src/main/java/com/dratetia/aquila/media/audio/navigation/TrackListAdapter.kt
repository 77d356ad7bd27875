/*
 * Keeps the flat list of rows that a RecyclerView shows for a tree of chapters, modules and
 * tracks, plus header rows for Amazon Polly, the player and an empty state. updateItems either
 * takes prebuilt rows or rebuilds them from the chapter tree, opening only the branches that match
 * selectedId or filterQuery. expandChapter and collapseChapter then insert or remove child rows
 * directly below a chapter or module row and send the matching range notifications. Each row has
 * two flags: selected marks an opened row whose children are listed, and expanded marks a
 * highlighted row. Selection changes reach the player through onMediaRequested, and subclasses
 * supply the view holders.
 */
package com.dratetia.aquila.media.audio.navigation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter

abstract class TrackListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Last chapter tree passed to updateItems; firstItemId and resolveSelectedId read it.
     */
    var chapters: List<Chapter>? = null
        private set
    /**
     * Prebuilt rows from the last updateItems call; when not empty they are shown as given instead
     * of rows built from chapters.
     */
    var viewItems: ArrayList<ViewItem>? = null
        private set

    /**
     * When true, buildViewItems emits only the Player row and an Empty row, with no Polly row.
     */
    var empty = false

    /**
     * Receives onMediaRequested whenever resolveSelectedId or selectItem settles on a selection.
     */
    var player: AudioEventAdapter? = null

    /**
     * Start position sent with the request in resolveSelectedId; selectItem always requests from
     * 0.
     */
    var playbackPosition = 0L
    var duration = 0L
    var mediaTitle: String? = null
    var callback: AudioPlayer? = null

    /**
     * May hold a bare id (set by selectItem) or one ending in "::0" (set by firstItemId);
     * matchesTrack strips the suffix, so tracks match either form.
     */
    var selectedId: String? = null

    /**
     * Copied into the title of rows that get highlighted.
     */
    var activeId: String? = null

    var selectedIndex = 0
    /**
     * Second key that opens branches in buildViewItems; selectItem clears it.
     */
    var filterQuery: String? = null

    /**
     * The rows actually shown; getItemCount reads it, and every method edits this same list in
     * place.
     */
    val items: ArrayList<ViewItem> by lazy { arrayListOf() }
    var theme = PlayerTheme.LIGHT

    var amazonPollyEnabled = false

    var globalHighlight = false

    /**
     * The ordinal is the view type passed to createItemViewHolder, so reordering these entries
     * changes the numbers subclasses receive.
     */
    enum class ItemType {
        Player,
        Chapter,
        Module,
        Track,
        Empty,
        AmazonPolly,
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?
    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    /**
     * Compares each chapter, module or track id plus "::0" with mediaId. Because the loop keeps
     * overwriting index, the last match wins, and 0 is returned both for a match at row 0 and for
     * no match.
     */
    fun findIndex(mediaId: String): Int {
        var index = 0
        for (i in 0 until items.size) {
            val type = items[i].type ?: continue
            val isMatch = when (type) {
                ItemType.Chapter -> mediaId == (items[i].data as Chapter).id + "::0"
                ItemType.Module -> mediaId == (items[i].data as Module).id + "::0"
                ItemType.Track -> mediaId == (items[i].data as Item).id + "::0"
                else -> false
            }
            if (isMatch) {
                index = i
            }
        }
        return index
    }

    fun getItemAt(index: Int): ViewItem? {
        if (index < 0 || index >= items.size) {
            return null
        }
        return items[index]
    }

    /**
     * A padding of exactly 1f adds the Polly row at the top; any other value removes it. The
     * removal is reported at position 0, where both this method and buildViewItems place that row.
     */
    fun updatePollyItem(padding: Float) {
        val existingItem = items.firstOrNull { it.type == ItemType.AmazonPolly }

        if (padding == 1f) {
            if (existingItem == null) {
                items.add(0, ViewItem(ItemType.AmazonPolly))
                notifyItemInserted(0)
            }
        } else {
            if (existingItem != null) {
                items.remove(existingItem)
                notifyItemRemoved(0)
            }
        }
    }

    /**
     * Gives every highlighted row the current activeId as its title and redraws only those rows.
     */
    fun refreshActiveIds() {
        for (i in 0 until items.size) {
            val item = getItemAt(i)
            if (item != null && item.expanded) {
                item.title = activeId
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Calling with no arguments, as clearSelection does, resets the index to 0 and clears all
     * titles.
     */
    fun applySelection(selectedId: String? = null, selectedIndex: Int = 0, title: String? = null) {
        this.selectedIndex = selectedIndex
        this.selectedId = selectedId

        items.forEach { viewItem ->
            when (val data = viewItem.data) {
                is Chapter -> {
                    // An opened chapter without urls loses its highlight even when it matches,
                    // because its children now carry the selection. A playable chapter keeps the
                    // highlight only while it matches.
                    val isCollapsed = (viewItem.selected && data.urls == null) || !data.matchesIdentifier(selectedId)
                    viewItem.expanded = !isCollapsed
                    viewItem.title = title
                }
                is Module -> {
                    val isCollapsed = (viewItem.selected && data.urls == null) || !data.matchesItem(selectedId)
                    viewItem.expanded = !isCollapsed
                    viewItem.title = title
                }
                is Item -> {
                    // A track is highlighted when the part of selectedId before "::" equals its
                    // id, for example "t7::0" against "t7".
                    viewItem.expanded = if (selectedId != null) matchesTrack(selectedId, data.id) else false
                    viewItem.title = title
                }
            }
        }
        // Rows of any other type keep their flags, but every row is redrawn.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Throws if a row has no type.
        return items[position].type!!.ordinal
    }

    private fun buildViewItems(chapters: List<Chapter>?, selectedId: String?, filter: String?): ArrayList<ViewItem> {
        val items = arrayListOf<ViewItem>()
        // The row order is always Polly (optional), then Player, then either Empty or the chapter
        // tree.
        if (amazonPollyEnabled && !empty) {
            items.add(ViewItem(ItemType.AmazonPolly))
        }
        items.add(ViewItem(ItemType.Player))

        if (empty) {
            items.add(ViewItem(ItemType.Empty))
            return items
        }

        if (chapters == null) {
            return items
        }

        chapters.forEach { chapter ->
            val viewItem = ViewItem(ItemType.Chapter, chapter)
            items.add(viewItem)

            val idMatch = chapter.matchesIdentifier(selectedId)
            val filterMatch = chapter.matchesIdentifier(filter)
            // A chapter that matches neither key stays closed and no children are added for it.
            if (!idMatch && !filterMatch) {
                return@forEach
            }

            // a playable chapter is only highlighted, not opened, unless it matches the filter
            if (chapter.urls != null && !filterMatch) {
                viewItem.expanded = true
                return@forEach
            }
            viewItem.selected = true

            // Module rows follow the same rules as chapter rows, one level down.
            chapter.modules?.forEach { module ->
                val moduleItem = ViewItem(ItemType.Module, module)
                items.add(moduleItem)

                val moduleIdMatch = module.matchesItem(selectedId)
                val moduleFilterMatch = module.matchesItem(filter)
                if (!moduleIdMatch && !moduleFilterMatch) {
                    return@forEach
                }

                if (module.urls != null && !moduleFilterMatch) {
                    moduleItem.expanded = true
                    return@forEach
                }
                moduleItem.selected = true

                module.items?.forEach { item ->
                    val trackItem = ViewItem(ItemType.Track, item)
                    trackItem.expanded = if (selectedId != null) matchesTrack(selectedId, item.id) else false
                    items.add(trackItem)
                }
            }
        }
        return items
    }

    /**
     * The first chapter wins if it has urls; otherwise its first module if that has urls;
     * otherwise that module's first track. Each result ends in "::0".
     */
    private fun firstItemId(): String? {
        // id of the first playable entry: first chapter, else its first module, else that module's first track
        if (chapters == null || chapters!!.isEmpty()) {
            return null
        }

        val firstChapter = chapters!![0]
        if (firstChapter.urls != null) {
            return "${firstChapter.id}::0"
        }
        if (firstChapter.modules != null && firstChapter.modules!!.isNotEmpty()) {
            val firstModule = firstChapter.modules!![0]
            if (firstModule.urls != null) {
                return "${firstModule.id}::0"
            }
            if (firstModule.items != null && firstModule.items!!.isNotEmpty()) {
                val firstItem = firstModule.items!![0]
                return firstItem.id + "::0"
            }
        }
        // no urls, modules, items
        return null
    }

    /**
     * Falls back to the first playable entry when nothing is selected, asks the player for it at
     * playbackPosition, then rebuilds the rows so the selection's branch is open.
     */
    fun resolveSelectedId(): String? {
        if (selectedId == null) {
            selectedId = firstItemId()
        }
        selectedId?.let {
            player?.onMediaRequested(it, playbackPosition)
        }
        chapters?.let {
            if (selectedId != null) {
                updateItems(it)
            }
        }
        return selectedId
    }

    /**
     * Sends no change notification itself. Calling with no arguments drops the chapter tree and
     * leaves only the header rows.
     */
    fun updateItems(chapters: List<Chapter>? = null, viewItems: ArrayList<ViewItem>? = null) {
        this.chapters = chapters
        this.viewItems = viewItems

        val updatedViewItems = arrayListOf<ViewItem>()
        if (viewItems != null && viewItems.size > 0) {
            updatedViewItems.addAll(viewItems)
        } else {
            updatedViewItems.addAll(buildViewItems(chapters, selectedId, filterQuery))
        }

        items.apply {
            clear()
            addAll(updatedViewItems)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Throws if the subclass returns null.
        return createItemViewHolder(parent, viewType)!!
    }

    /**
     * Highlights only the row at index. selectedId changes only when that row holds a chapter,
     * module or track, and the media request adds "::0" to that bare id.
     */
    fun selectItem(index: Int) {
        filterQuery = null
        items.forEachIndexed { i, viewItem ->
            viewItem.expanded = index == i
            when (val data = viewItem.data) {
                is Item -> {
                    if (index == i) selectedId = data.id
                }
                is Module -> {
                    if (index == i) selectedId = data.id
                }
                is Chapter -> {
                    if (index == i) selectedId = data.id
                }
            }
        }
        notifyDataSetChanged()

        selectedId?.let {
            player?.onMediaRequested(it + "::0", 0)
        }
    }

    private fun matchesTrack(id: String, matchId: String): Boolean {
        val trackId = id.split("::")[0]
        return trackId == matchId
    }

    fun setPaused(paused: Boolean) {
    }


    fun setMuted(muted: Boolean) {
    }

    /**
     * Walks from the end so that rows removed below a chapter do not shift the rows still to be
     * visited.
     */
    fun clearSelection() {
        selectedId = null
        for (i in items.size - 1 downTo 0) {
            val viewItem = getItemAt(i)
            if (viewItem?.data is Chapter && viewItem.selected) {
                collapseChapter(viewItem, i)
            }
        }
        applySelection()
    }

    /**
     * For a chapter row, the rows to remove are all of its modules plus the tracks of each module
     * row that is open. For example, a chapter at row 3 with two modules, the first open with four
     * tracks, loses rows 4 to 9.
     */
    fun collapseChapter(viewItem: ViewItem?, i: Int) {
        viewItem?.let { chapter ->
            // collapse chapter
            chapter.selected = false
            val chapterData = chapter.data
            if (chapterData is Chapter) {
                val removeModules = chapterData.modules?.size ?: 0
                var removeItems = 0

                for (index in (chapterData.modules?.size ?: 0) - 1 downTo 0) {
                    val module = chapterData.modules?.get(index)
                    // Finds the first row whose data equals this module, in order to learn whether
                    // it is open.
                    val findModule = items.firstOrNull { it.data == module }
                    if (findModule != null && findModule.selected) {
                        removeItems += module?.items?.size ?: 0
                    }

                    // If any module holds the current selection, the collapsed chapter is
                    // highlighted instead.
                    if (module?.matchesItem(selectedId) == true) {
                        chapter.expanded = true
                        chapter.title = activeId
                    }
                }
                val numberRemoved = removeModules + removeItems

                // Removes from the highest offset down so each index still points at the intended
                // row.
                for (index in numberRemoved - 1 downTo 0) {
                    if (i + index + 1 < items.size) {
                        items.removeAt(i + index + 1)
                    }
                }
                notifyItemRangeRemoved(i + 1, numberRemoved)

            } else if (chapterData is Module) {
                // For a module row, its tracks sit directly below it; each is un-highlighted
                // before removal, and the module is highlighted if it holds the selection.
                val removeItems = chapterData.items?.size ?: 0
                for (index in removeItems - 1 downTo 0) {
                    val existingItem = getItemAt(i + index + 1)
                    if (existingItem != null) {
                        existingItem.expanded = false
                    }

                    if (selectedId != null)  {
                        chapter.expanded = chapterData.matchesItem(selectedId)
                        chapter.title = activeId
                    }
                    items.removeAt(i + index + 1)
                }
                notifyItemRangeRemoved(i + 1, removeItems)
            }
            notifyItemChanged(i)
        }
    }

    /**
     * Opening a row clears its own highlight, which matches the rule in applySelection. Children
     * are inserted directly below it in their tree order.
     */
    fun expandChapter(viewItem: ViewItem?, i: Int) {
        viewItem?.let { chapter ->
            // expand chapter
            chapter.selected = true
            chapter.expanded = false
            val chapterData = chapter.data
            if (chapterData is Chapter) {
                chapterData.modules?.forEachIndexed { index, module ->
                    val moduleItem = ViewItem(ItemType.Module, module)

                    // The child that holds the current selection is highlighted and titled with
                    // activeId.
                    if (module.matchesItem(selectedId)) {
                        moduleItem.expanded = true
                        moduleItem.title = activeId
                    }
                    items.add(i + index + 1, moduleItem)
                }
                chapterData.modules?.let { notifyItemRangeInserted(i + 1, it.size) }

            } else if (chapterData is Module) {
                chapterData.items?.forEachIndexed { index, item ->
                    val trackItem = ViewItem(ItemType.Track, item)
                    if (selectedId != null) {
                        trackItem.expanded = matchesTrack(selectedId!!, item.id)
                        trackItem.title = activeId
                    }

                    items.add(i + index + 1, trackItem)
                }
                chapterData.items?.let { notifyItemRangeInserted(i + 1, it.size) }
            }
            notifyItemChanged(i)
        }
    }
}
