/*
 * Builds chapter lookups from a book's table of contents and uses them to name pages and to order
 * annotations. buildChapterMap and buildMainChapterMap turn a TOC or an expandable-item tree into
 * a map from each top-level chapter to the ids nested under it, and findMainChapter searches such
 * a map for the chapter that holds a page. loadChapters reads the book TOC, book type, product id
 * and chapter mapper from DataManager, so its result depends on that shared state at the moment of
 * the call. Page ids, labels and chapter names are resolved separately for PXE and CiteBook books.
 * mergeAnnotations changes the highlight list it receives in place, putting custom notes beside
 * highlights of the same chapter.
 */
package com.melvivik.vegareader.utils

import android.text.TextUtils
import com.melvivik.android.gutenberg.model.Book
import com.melvivik.android.gutenberg.model.CiteBook
import com.melvivik.android.gutenberg.model.PXE
import com.melvivik.android.gutenberg.model.TOCItem
import com.melvivik.android.gutenberg.model.Toc
import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.expandablelistview.model.ExpandableItem
import com.dratetia.ada.notebook.model.AllChapters
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.Chapters
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType

object AudioPlaylistUtils {

    /**
     * As a data class it compares by both id and name, so two TOC items with the same id and label
     * collapse into one map key and the later item's id list replaces the earlier one.
     */
    data class MainChapter(val chapterId: String, val chapterName: String)

    /**
     * Keeps the text after the first "/", e.g. "ch1/p3" gives "p3". Without a "/", indexOf is -1,
     * so the whole string is kept. Null or empty input gives null, which callers use to skip
     * items.
     */
    private fun stripUriPrefix(label: String?) = if (TextUtils.isEmpty(label)) null else label!!.substring(label.indexOf("/") + 1)

    /**
     * Maps each top-level [TOCItem] (uri suffix, label) to the ids of the item and its nested
     * sub-items. Returns null when the TOC has no items.
     */
    fun buildChapterMap(toc: Toc): java.util.HashMap<MainChapter, ArrayList<String>?>? {
        val tocItemList: List<TOCItem>? = toc.tocItems
        if (tocItemList == null || tocItemList.isEmpty()) return null
        val map = java.util.HashMap<MainChapter, ArrayList<String>?>()
        for (item in tocItemList) {
            // A top-level item with no uri has no key, so it is left out together with all of its
            // sub-items.
            val id = stripUriPrefix(item.uri) ?: continue
            val mainChapterIds = ArrayList<String>().apply {
                // The list starts with the item's own id, or "" when it has none, and then its
                // descendants in pre-order. For example, "a/1" with child "a/2", which has child
                // "a/3", gives [1, 2, 3].
                add(stripUriPrefix(item.itemId) ?: "")
                val sub = item.subItems
                if (!sub.isNullOrEmpty()) collectItemIds(sub, this)
            }
            map[MainChapter(id, item.label ?: "")] = mainChapterIds
        }
        return map
    }

    /**
     * ExpandableItem-tree variant of [buildChapterMap]:
     * each main [ExpandableItem] → (id, title) with its sub-item ids.
     */
    fun buildMainChapterMap(list: List<ExpandableItem>?): java.util.HashMap<MainChapter, ArrayList<String>?>? {
        if (list == null || list.isEmpty()) return null
        val map = java.util.HashMap<MainChapter, ArrayList<String>?>()
        for (item in list) {
            // The value is null rather than an empty list when there are no sub-items. Unlike
            // buildChapterMap, the main item's own id is not put in its list.
            val subIds = item.expandableSubItemList.takeIf { !it.isNullOrEmpty() }?.let {
                ArrayList<String>().also { ids -> collectChapterIds(it, ids) }
            }
            // A null item id throws here instead of being skipped.
            map[MainChapter(item.id!!, item.title ?: "")] = subIds
        }
        return map
    }

    /**
     * Collects ids in pre-order. An item whose itemId is empty is skipped with its whole subtree,
     * because the recursion runs inside the let.
     */
    private fun collectItemIds(items: List<TOCItem>, result: ArrayList<String>) {
        for (item in items) {
            stripUriPrefix(item.itemId)?.let {
                result.add(it)
                val subItems = item.subItems
                if (!subItems.isNullOrEmpty()) collectItemIds(subItems, result)
            }
        }
    }

    /**
     * Collects ids in pre-order across every level. A null id throws rather than being skipped.
     */
    private fun collectChapterIds(items: List<ExpandableItem>, result: ArrayList<String>) {
        for (item in items) {
            result.add(item.id!!)
            val subItems = item.expandableSubItemList
            if (!subItems.isNullOrEmpty()) collectChapterIds(subItems, result)
        }
    }

    /**
     * Loads the chapters for the current book. Returns `(chapters, allChapters)`: the chapter
     * items and the matching chapter filter items.
     */
    fun loadChapters(): Pair<Chapters, AllChapters> {
        // These empty defaults are returned unchanged when no TOC or item list is available.
        var chapters = Chapters()
        var allChapters = AllChapters()
        val bookToc = DataManager.bookToc
        val chapterItems: MutableList<ChapterItem> = ArrayList()
        val filterItems = ArrayList<FilterItem>()
        // Book types 11 and 10 build their chapters from the expandable item tree
        if (DataManager.bookType == 11 || DataManager.bookType == 10) {
            // When a book TOC is loaded, the items come from its expandable children; otherwise
            // they come from the course listing for DataManager.productId.
            val expandableItemList = if (bookToc != null)
                DataManager.bookToc
                        ?.let { BookDataHelper.getExpandableChildren(it) }
            else
                BookDataHelper.getExpandableItemsForCourse(DataManager.productId, false)
            if (expandableItemList != null) {
                for (i in expandableItemList.indices) {
                    var chapterId = expandableItemList[i].id
                    val chapterName = expandableItemList[i].title
                    // For type 10 with a non-empty mapper, an item whose title matches a mapper
                    // key's chapterName takes that key's chapterId. Because the keys come from a
                    // HashMap, which key wins among several with the same name is not fixed.
                    val FdcPlaylistMapper = DataManager.mainChapterMapper
                    if (DataManager.bookType == 10
                            && FdcPlaylistMapper != null && FdcPlaylistMapper.isNotEmpty()) {
                        val mainChapter = FdcPlaylistMapper.keys.firstOrNull { chapterName == it.chapterName }
                        if (mainChapter != null) chapterId = mainChapter.chapterId
                    }
                    chapterItems.add(ChapterItem(chapterId, chapterName ?: "",
                            expandableItemList[i].type.toString()))
                    filterItems.add(FilterItem(chapterId, chapterName ?: "", 1, FilterType.CHAPTERS))
                }
                // On the course path bookToc is null, so the id and title passed here are null.
                chapters = Chapters(bookToc?.id, bookToc?.title, chapterItems)
                allChapters = AllChapters(bookToc?.id, bookToc?.title, filterItems)
            }
        } else if (bookToc != null) {
            // Other book types need the TOC. Each direct child becomes one chapter item and one
            // filter item, and deeper levels are not read.
            val children = bookToc.children
            if (children != null) {
                for (i in children.indices) {
                    chapterItems.add(ChapterItem(children[i].id, children[i].title ?: "", children[i].type))
                    filterItems.add(FilterItem(children[i].id, children[i].title ?: "", 1, FilterType.CHAPTERS))
                }
                chapters = Chapters(bookToc.id, bookToc.title, chapterItems)
                allChapters = AllChapters(bookToc.id, bookToc.title, filterItems)
            }
        }
        return Pair(chapters, allChapters)
    }

    /**
     * Rebuilds everything from DataManager on every call, including the filter list that is
     * discarded here.
     */
    fun getChapters(): Chapters = loadChapters().first

    /** Returns the unique page ID for the given page order. */
    fun getPageId(book: Book, pageOrder: Int): String = when (book) {
        is PXE -> book.getPage(pageOrder).id
        is CiteBook -> book.citeBookList[pageOrder].id
        else -> ""
    }

    /**
     * Finds the [MainChapter] whose id is `currentPageId` or whose page ids contain it.
     * In focus mode numeric ids are also matched by range, falling back to the nearest
     * chapter by numeric id.
     */
    fun findMainChapter(
            mainChapterMapper: java.util.HashMap<MainChapter, ArrayList<String>?>,
            currentPageId: String,
            focusMode: Boolean
    ): MainChapter? {
        // Numeric ids of chapters seen in focus mode, kept for the nearest-chapter fallback below.
        val intChapterList = ArrayList<Int>()
        // singleOrNull gives null when two keys share the id, so that case falls through to the
        // list search.
        var mainChapter: MainChapter? = mainChapterMapper.keys.singleOrNull { currentPageId == it.chapterId }
        if (mainChapter == null) {
            // Keys come in HashMap order, so when a page id appears in several lists, which
            // chapter is found first is not fixed.
            for (chapter in mainChapterMapper.keys) {
                val chapterIds = mainChapterMapper[chapter]
                if (chapterIds != null && chapterIds.contains(currentPageId)) {
                    mainChapter = chapter
                    break
                } else if (!chapterIds.isNullOrEmpty() && focusMode) {
                    try {
                        // The chapter id is added before the page ids are parsed, so a chapter
                        // with a numeric id but non-numeric page ids still takes part in the
                        // fallback.
                        intChapterList.add(chapter.chapterId.toInt())
                        val firstId = chapterIds.first().toInt()
                        val lastId = chapterIds.last().toInt()
                        val pageId = currentPageId.toInt()
                        // Only the first and last entries are compared, inclusive. A list starting
                        // at 12 and ending at 18 matches page 15 even if 15 is not in it.
                        if (firstId <= pageId && lastId >= pageId) {
                            mainChapter = chapter
                            break
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
        }
        // Fallback: pick the largest chapter id not above the page. With chapters 10, 20 and 30,
        // page 25 finds 30 at index 2 and steps back to 20; page 20 stays 20; page 5 gets 10
        // because index 0 cannot step back; page 35 finds nothing and returns null.
        if (mainChapter == null && intChapterList.isNotEmpty() && focusMode) {
            try {
                val pageId = currentPageId.toInt()
                intChapterList.sort()
                val chapterId = intChapterList.firstOrNull { pageId <= it }
                if (chapterId != null) {
                    var index = intChapterList.indexOf(chapterId)
                    if (chapterId != pageId && index > 0) index -= 1
                    // Keys are matched by the int's string form, so a chapter id such as "010"
                    // does not match 10.
                    mainChapter = mainChapterMapper.keys.singleOrNull { intChapterList[index].toString() == it.chapterId }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }
        return mainChapter
    }

    /**
     * Returns the main chapter name for a given page.
     */
    fun getMainChapterName(book: Book, bookToc: BookToc?, pageOrder: Int): String {
        var mainChapterName = ""
        when (book) {
            is CiteBook -> {
                // For cite books the page is identified by its list entry id and its parent
                // chapter title is looked up in the TOC.
                val pageId = getPageIdentifier(book, pageOrder)
                if (pageId.isNotEmpty() && bookToc != null) {
                    mainChapterName = BookDataHelper.getParentChapterTitle(pageId, bookToc)
                }
            }
            is PXE -> {
                // PXE pages carry their chapter name directly. Book types other than these two get
                // "".
                mainChapterName = getPageMainChapterName(book, pageOrder)
            }
        }
        return mainChapterName
    }

    /** Returns the page label for the given page, resolved by book type. */
    fun getPageLabel(bookId: String, book: Book, bookToc: BookToc?, explicitPageNumbers: List<String>?, pageOrder: Int): String {
        return when (book) {
            is PXE -> getPageTitle(book, explicitPageNumbers, pageOrder)
            is CiteBook -> getCiteBookTitle(bookId, book, bookToc, pageOrder)
            else -> ""
        }
    }

    /**
     * For PXE this returns the uri text after the first "/", not the page id that getPageId
     * returns.
     */
    private fun getPageIdentifier(book: Book, pageOrder: Int): String = when (book) {
        is PXE -> {
            val uri = book.getPage(pageOrder).uri
            uri.substring(uri.indexOf("/") + 1)
        }
        is CiteBook -> book.citeBookList[pageOrder].id
        else -> ""
    }

    /**
     * A negative page order gives "" instead of indexing the pages.
     */
    private fun getPageMainChapterName(book: Book, pageOrder: Int): String =
            if (pageOrder >= 0) book.pages[pageOrder].mainChapterName else ""

    /** Resolves a cite-book page title by looking up the page with the current page id among the book's cite pages. */
    private fun getCiteBookTitle(bookId: String, book: Book, bookToc: BookToc?, pageOrder: Int): String {
        // The id compared against each cite page's id is the cite list entry id for this page
        // order.
        val currentPageId = getPageIdentifier(book, pageOrder)
        return try {
            // single throws NoSuchElementException when no page matches and IllegalArgumentException
            // when more than one matches, and both cases yield an empty title.
            bookToc?.let { BookDataHelper.getCitPagesForBook(bookId, it).single { citPage -> citPage.id == currentPageId }.title }
                    ?: ""
        } catch (e: IllegalArgumentException) {
            ""
        } catch (e: NoSuchElementException) {
            ""
        }
    }

    /** Resolves the display title of a PXE page. */
    private fun getPageTitle(book: Book, explicitPageNumbers: List<String>?, pageOrder: Int): String {
        var pageTitle = ""
        val pageIndex = book.pages[pageOrder]
        if (pageIndex != null) {
            val pageNumber = pageIndex.pageNumber
            when {
                // A stored page title always wins over explicit page numbers and the plain page
                // number.
                !TextUtils.isEmpty(pageIndex.title) -> pageTitle = pageIndex.title
                !explicitPageNumbers.isNullOrEmpty() -> {
                    val pageSize = book.pages.size
                    // When both sizes are equal, the first branch reads explicitPageNumbers at
                    // pageNumber - 1, e.g. page 3 reads index 2.
                    val pageNumbersSize = explicitPageNumbers.size
                    if (pageSize == pageNumbersSize) {
                        pageTitle = explicitPageNumbers[pageNumber - 1]
                    } else if (pageSize > pageNumbersSize) {
                        // When there are more pages than explicit numbers, the index is pageNumber
                        // - 2, floored to 0 for pages 1 and 2; page 5 reads index 3. Out-of-range
                        // indexes leave the title empty, and when there are fewer pages than
                        // numbers, no title is set.
                        val index = if (pageNumber - 2 < 1) 0 else pageNumber - 2
                        if (index >= 0 && index < explicitPageNumbers.size) {
                            pageTitle = explicitPageNumbers[index]
                        }
                    }
                }
                else -> pageTitle = try { Integer.toString(pageNumber) } catch (e: NumberFormatException) { e.printStackTrace(); "" }
            }
        }
        return pageTitle
    }

    /**
     * Merges custom notes into the highlights list at the appropriate position by chapter.
     * Returns the [start, start+count) slice of the merged list, or null when start is past its end.
     */
    fun mergeAnnotations(
            highlights: List<Annotations>, customNotes: List<Annotations>,
            count: Int, start: Int
    ): List<Annotations>? {
        // The chapter order used in the second pass comes from the current DataManager book state.
        val chapters = getChapters()
        val remainingNotes = ArrayList<Annotations>()

        // First pass: insert notes into highlights at same-chapter positions
        for (note in customNotes) {
            // A note with an empty chapter name never matches, so it always goes to the second
            // pass.
            val firstIndex = highlights.indexOfFirst { !TextUtils.isEmpty(note.mainChapterName) && it.mainChapterName == note.mainChapterName }
            val lastIndex = highlights.indexOfLast { !TextUtils.isEmpty(note.mainChapterName) && it.mainChapterName == note.mainChapterName }
            // Inserts the note before the first same-chapter highlight it is newer than, with null
            // dates counted as 0. With chapter dates [50, 30, 10] at indexes 4 to 6, a note dated
            // 40 stops at index 5, steps back to 4 and is added at 5. A note dated 5 runs past the
            // end, pos is reset to 6, and the note is added at 7.
            if (firstIndex != -1) {
                var pos = firstIndex
                while (pos <= lastIndex) {
                    if (note.dateCreated ?: 0L > highlights[pos].dateCreated ?: 0L) { pos -= 1; break }
                    pos += 1
                }
                if (pos == lastIndex + 1) pos = lastIndex
                (highlights as ArrayList).add(pos + 1, note)
            } else {
                remainingNotes.add(note)
            }
        }

        // Second pass: insert remaining notes after the last highlight of the nearest preceding chapter
        val chapterList = chapters.items
        // With no chapter list, all unmatched notes are added at the end in their original order.
        if (chapterList != null && !chapterList.isEmpty()) {
            for (note in remainingNotes) {
                // Recomputed per note, because a note added earlier in this pass may now give the
                // chapter a position.
                val firstIndex = highlights.indexOfFirst { !TextUtils.isEmpty(note.mainChapterName) && it.mainChapterName == note.mainChapterName }
                val lastIndex = highlights.indexOfLast { !TextUtils.isEmpty(note.mainChapterName) && it.mainChapterName == note.mainChapterName }
                if (firstIndex != -1) {
                    var pos = firstIndex
                    while (pos <= lastIndex) {
                        if (note.dateCreated ?: 0L > highlights[pos].dateCreated ?: 0L) { pos -= 1; break }
                        pos += 1
                    }
                    if (pos == lastIndex + 1) pos = lastIndex
                    (highlights as ArrayList).add(pos + 1, note)
                } else {
                    // The note's chapter is located by its title in the book's chapter order.
                    val chapterIndex = chapterList.indexOfFirst { !TextUtils.isEmpty(note.mainChapterName) && note.mainChapterName == it.title }
                    if (chapterIndex != -1) {
                        // Walks the chapters before the note's chapter, nearest first. The note
                        // goes right after the last highlight of the first one that has any
                        // highlight, e.g. chapters A, B, C with highlights only in A puts a C note
                        // after A's last highlight.
                        val highlightIndex = chapterList.subList(0, chapterIndex).reversed().firstNotNullOfOrNull {
                            val lastIdx = highlights.indexOfLast { h -> it.title == h.mainChapterName }
                            if (lastIdx != -1) lastIdx else null
                        }
                        if (highlightIndex != null) {
                            (highlights as ArrayList).add(highlightIndex + 1, note)
                        } else {
                            // When no earlier chapter has a highlight, a note with a chapter name
                            // goes to the front.
                            when {
                                TextUtils.isEmpty(note.mainChapterName) -> (highlights as ArrayList).add(note)
                                else -> (highlights as ArrayList).add(0, note)
                            }
                        }
                    } else {
                        (highlights as ArrayList).add(note)
                    }
                }
            }
        } else {
            (highlights as ArrayList).addAll(remainingNotes)
        }

        // Build the final [start, start+count) slice
        val size = highlights.size
        // With 25 items, start 20 and count 10, end is clamped to 25 and items 20 to 24 are
        // returned. The subList is a view backed by highlights, so later changes to that list show
        // through it.
        val end = start + count
        return if (start < size) {
            highlights.subList(start, if (end > size) size else end)
        } else null
    }
}
