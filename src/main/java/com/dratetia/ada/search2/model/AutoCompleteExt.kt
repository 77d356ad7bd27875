/*
 * Turns a grouped search response into typed search items for each result section and gathers them
 * into a PagedSearchResult. Each mapper picks the first result group whose key matches one of the
 * private keys, then lazily maps that group's products into one item type. Missing fields become
 * empty strings, a 0.0 score or INVALID_PAGE_NUMBER, so a missing field never makes the item null.
 * Text that matches the query is wrapped in <em> markup, mostly through appendEM. toPagedResult
 * runs every mapper and turns each sequence into a list, and getTotalCountPerType reads the
 * per-group counts from the same keys.
 */
package com.dratetia.ada.search2.model

import android.content.Context
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel.Chapter
import com.dratetia.ada.search2.model.SearchItemModel.Content
import com.dratetia.ada.search2.model.SearchItemModel.Figure
import com.dratetia.ada.search2.model.SearchItemModel.Glossary
import com.dratetia.ada.search2.model.SearchItemModel.Interactive
import com.dratetia.ada.search2.model.SearchItemModel.Note
import com.dratetia.ada.search2.model.SearchItemModel.Page
import com.dratetia.ada.search2.model.SearchItemModel.Video
import com.dratetia.ada.search2.ui.SearchSection
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

/**
 * Keys are matched exactly against the group key, so case matters: NOTE is "Note" while the others
 * are lower case.
 */
private const val PAGE = "page"
private const val INTERACTIVE = "interactive"
private const val CHAPTER = "chapter"
private const val VIDEO = "video"
private const val ANNOTATION = "annotation"
private const val FIGURE = "figure"
/**
 * The "pagenumber" group feeds the Page section, while the "page" group feeds the Content section.
 */
private const val PAGE_NUMBER = "pagenumber"
private const val GLOSSARY = "glossary"
private const val NOTE = "Note"
private const val HIGHLIGHT = "ContentHighlight"
/**
 * Used when a source has no page or sort number.
 */
const val INVALID_PAGE_NUMBER = -1


/**
 * Returns null when there are no results, no "page" group or no product list, so callers can tell
 * an absent group from an empty one.
 */
fun AutoCompleteResponse.content(query: String): Sequence<SearchItemModel.Content>? =
    searchResults?.firstOrNull { it.key == PAGE }?.productsList?.asSequence()?.map {
        // For highlights the title is the chapterTitle context value, else the source title, and
        // it is not highlighted. Other types use the page title with the first match of the query
        // wrapped.
        val title = when (it.source?.type) {
            HIGHLIGHT -> {
                // Inside run, "it" is the outer product again, so a null contextValue falls back
                // to that product's source title.
                it.source.noteContextualInfo?.find { it.contextProperty == "chapterTitle" }
                    ?.run { contextValue ?: it.source.title } ?: it.source.title
            }
            else -> {
                it.source?.pageTitle?.appendEM(query)
            }
        }
        // Only sources of type "page" get matched content text. Note, highlight and tags prefer
        // the matched fields over the stored source fields, and tags come from the matched markup
        // after every "..." is removed.
        Content(
            id = it.id.orEmpty(),
            uuid = it.uuid.orEmpty(),
            score = it.score ?: 0.0F,
            pageNumber = it.source?.pageNumber ?: -1, // INVALID_PAGE_NUMBER
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo.orEmpty(),

            // -- result details --
            pageUrl = it.source?.pageUrl.orEmpty(),
            // -- name --
            title = title.orEmpty(),
            content = if (it.source?.type == PAGE) it.matchedFields?.content.orEmpty() else "",
            // -- for notes --
            note = it.matchedFields?.noteText ?: it.source?.noteText ?: "",
            highlight = it.matchedFields?.selectedText ?: it.source?.selectedText ?: "",
            color = it.source?.color.orEmpty(),
            tags = it.matchedFields?.tagsName?.replace("...", "")?.let { getTags(it) }
                .orEmpty(),
            type = it.source?.type.orEmpty()
        )
    }

/**
 * Gives 0 when the group is missing or carries no count.
 */
fun AutoCompleteResponse.countOf(key : String) : Int {
    return searchResults?.firstOrNull { it.key == key }?.count ?: 0
}

/**
 * Title and content are both the chapter title with its first query match wrapped.
 */
fun AutoCompleteResponse.chapters(query: String): Sequence<SearchItemModel.Chapter>? {
    return searchResults?.firstOrNull { it.key == CHAPTER }?.productsList?.asSequence()?.map {
        Chapter(
            id = it.id.orEmpty(),
            score = it.score ?: 0.0F,
            uuid = it.uuid.orEmpty(),

            // -- map fields
            // -- url --
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo.orEmpty(),
            chapterUrn = it.source?.chapterUrn.orEmpty(),
            pageUrl = it.source?.pageUrl.orEmpty(),
            // -- title --
            chapterNumber = it.source?.sortNo?.toInt() ?: INVALID_PAGE_NUMBER,
            title = it.source?.chapterTitle.orEmpty().appendEM(query),
            content = it.source?.chapterTitle.orEmpty().appendEM(query)
        )
    }
}

/**
 * With matchingOnly true every product is kept. With false, only pages whose pageNo contains the
 * query, ignoring case, are kept.
 */
fun AutoCompleteResponse.pages(context: Context, query: String, matchingOnly: Boolean = true): Sequence<SearchItemModel.Page>? {
    return searchResults?.
            firstOrNull { it.key == PAGE_NUMBER }?.
            productsList?.
            asSequence()?.
            filter {
                // A missing pageNo becomes "", which contains only an empty query.
                matchingOnly || it.source?.pageNo.orEmpty().contains(query, true)
            }?.map {
                Page(
                    id = it.id.orEmpty(),
                    score = it.score ?: 0.0F,
                    uuid = it.uuid.orEmpty(),

                    // -- map fields
                    pageNumber = it.source?.pageNumber ?: INVALID_PAGE_NUMBER,
                    pageUrn = it.source?.pageUrn ?: it.source?.pageNo.orEmpty(),
                    // -- url --
                    pageUrl = it.source?.pageUrl.orEmpty(),
                    // -- title --
                    title = it.source?.pageTitle.orEmpty().replace(query, "<em>$query</em>"),
                    formattedTitle = run {
                        // Unlike appendEM, String.replace is case-sensitive and wraps every
                        // occurrence: "Cell cell" with query "cell" gives "Cell <em>cell</em>".
                        val pageTitle = it.source?.pageTitle.orEmpty().replace(query, "<em>$query</em>")
                        // When pageNo is null and pageNumber is also null, toString gives the text
                        // "null".
                        val pageNo = it.source?.pageNo ?: it.source?.pageNumber.toString()
                        // An exact page-number query such as "12" on page "12" uses the localized
                        // string resource. Any other query builds a "Page N : title" label and
                        // wraps the query in it.
                        if (pageNo.isNotEmpty() && pageNo == query) {
                            context.getString(R.string.search_result_pageNumber, pageNo, pageTitle)
                        } else {
                            "Page $pageNo : $pageTitle".replace(query, "<em>$query</em>")
                        }
                    }
                )
            }
}

/**
 * The title is the chapterTitle context value, then the source title, then "Untitled", with its
 * first match wrapped.
 */
fun AutoCompleteResponse.notes(query: String): Sequence<SearchItemModel.Note>? {
    return searchResults?.firstOrNull { it.key == NOTE }?.productsList?.asSequence()?.map {
        // For highlights, matched note text wins over the stored note. Other types always read the
        // stored source note.
        val noteText: String? = it.matchedFields?.noteText ?: it.source?.noteText
        val chapterTitle =
            it.source?.noteContextualInfo?.find { it.contextProperty == "chapterTitle" }?.contextValue
                ?: it.source?.title ?: "Untitled"

        // For highlight, matched selectedText is used as is, and only the source fallback gets the
        // <em> wrapping, because of how ?: binds.
        Note(
            id = it.id.orEmpty(),
            score = it.score ?: 0.0F,
            uuid = it.uuid.orEmpty(),

            // -- map fields
            annotationId = it.source?.annotationId.orEmpty(),
            annotationType = it.source?.annotationType.orEmpty(),

            // -- url --
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo.orEmpty(),

            // -- title --
            title = chapterTitle.appendEM(query),
            note = if (it.source?.type.equals(HIGHLIGHT)) noteText.orEmpty().appendEM(query) else it.source?.noteText.orEmpty().appendEM(query),

            highlight = it.matchedFields?.selectedText ?: it.source?.selectedText.orEmpty().appendEM(query),

            color = it.source?.color.orEmpty(),
            tags = it.matchedFields?.tagsName?.let { getTags(it) } ?: emptyList()
        )
    }

}

/**
 * The title is "label title" from the source, trimmed, so an empty label leaves just the title,
 * e.g. "Figure 3 Cell" or "Cell".
 */
fun AutoCompleteResponse.figures(query: String): Sequence<SearchItemModel.Figure>? {
    return searchResults?.firstOrNull { it.key == FIGURE }?.productsList?.asSequence()?.map {
        Figure(
            id = it.id.orEmpty(),
            score = it.score ?: 0.0F,
            uuid = it.uuid.orEmpty(),

            title = it.mediaTitle().appendEM(query),
            // -- map fields
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo.orEmpty(),
            pageUrl = it.source?.pageUrl.orEmpty(),
            src = it.source?.path.orEmpty()
        )
    }
}

/**
 * Same as figures, plus a thumbnail taken from the source srcPath.
 */
fun AutoCompleteResponse.videos(query: String): Sequence<SearchItemModel.Video>? {
    return searchResults?.firstOrNull { it.key == VIDEO }?.productsList?.asSequence()?.map {
        Video(
            id = it.id.orEmpty(),
            score = it.score ?: 0.0F,
            uuid = it.uuid.orEmpty(),

            title = it.mediaTitle().appendEM(query),
            // -- map fields
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo.orEmpty(),
            pageUrl = it.source?.pageUrl.orEmpty(),
            src = it.source?.path.orEmpty(),
            thumbnailSrc = it.source?.srcPath.orEmpty()
        )
    }
}

/**
 * Player details such as provider, size, URIs and the mobile flag are copied from the source data
 * block, each defaulting to "".
 */
fun AutoCompleteResponse.interactive(query: String): Sequence<SearchItemModel.Interactive>? {
    return searchResults?.firstOrNull { it.key == INTERACTIVE }?.productsList?.asSequence()?.map {
        Interactive(
            id = it.id.orEmpty(),
            score = it.score ?: 0.0F,
            uuid = it.uuid.orEmpty(),

            pageNumber = it.source?.pageNumber ?: INVALID_PAGE_NUMBER,
            title = it.interactiveMediaTitle().appendEM(query),
            label = it.source?.label.orEmpty(),
            pageUrn = it.source?.pageUrn ?: it.source?.pageNo.orEmpty(),
            src = it.source?.path.orEmpty(),
            figureType = it.source?.data?.type.orEmpty(),
            uri = it.source?.data?.uri.orEmpty(),
            contentUrn = it.source?.data?.contenturn.orEmpty(),
            versionUrn = it.source?.data?.versionurn.orEmpty(),
            provider = it.source?.data?.provider.orEmpty(),
            vendor = it.source?.data?.vendor.orEmpty(),
            width = it.source?.data?.width.orEmpty(),
            height = it.source?.data?.height.orEmpty(),
            contentUri = it.source?.data?.contentUri.orEmpty(),
            mobileReady = it.source?.data?.mobileReady.orEmpty(),
            href = it.source?.data?.href.orEmpty()
        )
    }
}

/**
 * Content shows "term · definition" with the first match in each part wrapped, while term and
 * definition are kept unmarked.
 */
fun AutoCompleteResponse.glossary(query: String): Sequence<SearchItemModel.Glossary>? {
    return searchResults?.firstOrNull { it.key == GLOSSARY }?.productsList?.asSequence()?.map {
        Glossary(
            id = it.id.orEmpty(),
            score = it.score ?: 0.0F,
            uuid = it.uuid.orEmpty(),
            content = "${it.source?.term.orEmpty().appendEM(query)} · ${it.source?.definition.orEmpty().appendEM(query)}",

            // -- map fields
            itemId = it.source?.itemId.orEmpty(),
            term = it.source?.term.orEmpty(),
            definition = it.source?.definition.orEmpty(),
            glossaryUrn = it.source?.glossaryUrn.orEmpty(),
            glossaryUrl = it.source?.glossaryUrl.orEmpty(),
        )
    }
}

/**
 * Wraps only the first case-insensitive match and keeps its original casing: "Cell Biology" with
 * "bio" gives "Cell <em>Bio</em>logy". Text with no match is returned unchanged.
 */
private fun String.appendEM(query: String) : String{
    var txt = this
    // An empty query matches at index 0, so the result gains a leading "<em></em>".
    var matchIndex = txt.indexOf(query,0,true)
    if ( matchIndex != -1) {
        var before = txt.substring(0,matchIndex)
        var match = txt.substring(matchIndex,query.length+matchIndex)
        var after = txt.substring(matchIndex+query.length,txt.length)
        return before+"<em>"+match+"</em>"+after
    }
    return txt
}

/**
 * With orignal true, matched label and title win over the source ones. Every caller here uses the
 * default false.
 */
private fun AutoCompleteResponse.Product.mediaTitle(orignal: Boolean = false): String {
    val label = (if (orignal) matchedFields?.label ?: source?.label else source?.label).orEmpty()
    val title = (if (orignal) matchedFields?.title ?: source?.title else source?.title).orEmpty()
    return "$label $title".trim()
}

// Prefers the title and falls back to the label when the title is empty
private fun AutoCompleteResponse.Product.interactiveMediaTitle(orignal: Boolean = false): String {
    // A title that is empty, not just null, also falls back to the label.
    val label = (if (orignal) matchedFields?.label ?: source?.label else source?.label).orEmpty()
    val title = (if (orignal) matchedFields?.title ?: source?.title else source?.title).orEmpty()
    return if (title.isNotEmpty()) title else label
}



/**
 * Per-type counts are always filled in, but the sections are only filled when the query is not
 * blank. A group missing from the response leaves no entry for its section rather than an empty
 * list.
 */
fun AutoCompleteResponse.toPagedResult(context: Context, query: String = "", pageIndex: Int = 0): PagedSearchResult {
    return PagedSearchResult(context, query, count.toInt(), requestId, getTotalCountPerType()).apply {
        this.pageIndex = pageIndex
        if (query.isNotBlank()) {
            // toList runs the lazy mapping once here, so later reads of the result do not map
            // again. Passing true keeps every page product.
            pages(context, query, true)?.also { result[SearchSection.Page] = it.toList() }
            chapters(query)?.also { result[SearchSection.Chapter] = it.toList() }
            notes(query)?.also { result[SearchSection.Note] = it.toList() }
            videos(query)?.also { result[SearchSection.Video] = it.toList() }
            interactive(query)?.also { result[SearchSection.Interactive] = it.toList() }
            figures(query)?.also { result[SearchSection.Figure] = it.toList() }
            glossary(query)?.also { result[SearchSection.Glossary] = it.toList() }
            content(query)?.also { result[SearchSection.Content] = it.toList() }
        }
    }
}

/**
 * Builds a result that holds just one section, using a list the caller has already filtered, with
 * counts passed in unchanged.
 */
fun toPagedResult(
    context: Context,
    query: String = "",
    count: Int,
    requestId: String,
    countPerType: Map<SearchSection, Int>,
    type: SearchSection,
    filterList: List<SearchItemModel>
): PagedSearchResult {
    return PagedSearchResult(context, query, count, requestId, countPerType).apply {
        this.pageIndex = pageIndex
        result[type] = filterList
    }
}

/**
 * Every section gets an entry, 0 when its group is missing. Page counts come from the "pagenumber"
 * group and Content counts from the "page" group.
 */
fun AutoCompleteResponse.getTotalCountPerType(): Map<SearchSection, Int> {
    val result = mutableMapOf<SearchSection, Int>()
    result[SearchSection.Page] = countOf(PAGE_NUMBER)
    result[SearchSection.Chapter] = countOf(CHAPTER)
    result[SearchSection.Note] = countOf(NOTE)
    result[SearchSection.Video] = countOf(VIDEO)
    result[SearchSection.Interactive] = countOf(INTERACTIVE)
    result[SearchSection.Figure] = countOf(FIGURE)
    result[SearchSection.Glossary] = countOf(GLOSSARY)
    result[SearchSection.Content] = countOf(PAGE)
    return result
}

/**
 * Tags with a null name are skipped, and a null collection gives an empty list.
 */
private fun getTags(tags: Collection<AutoCompleteResponse.Tag>?): List<String> {
    val tagNames = mutableListOf<String>()
    tags?.forEach { tag ->
        tag.tagName?.let { tagNames.add(it) }
    }
    return tagNames
}

/**
 * Each text node inside an element of the matched markup becomes one tag wrapped in <em>. Element names are only
 * logged and never added.
 */
private fun getTags(text: String): List<String> {
    val tagsList = mutableListOf<String>()

    val factory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
    factory.isNamespaceAware = true
    val xpp: XmlPullParser = factory.newPullParser()

    // The <tags> wrapper gives the fragment one root, so several sibling elements or bare text can
    // still be parsed. Markup that does not parse makes next throw, and the exception is not
    // caught here.
    xpp.setInput(StringReader("<tags>" + text.replace("...", "") + "</tags>"))
    var eventType = xpp.eventType
    while (eventType != XmlPullParser.END_DOCUMENT) {
        when (eventType) {
            XmlPullParser.START_DOCUMENT -> println("Start document")
            XmlPullParser.START_TAG -> println("Start tag " + xpp.name)
            XmlPullParser.TEXT -> {
                println("Text " + xpp.text)
                // Depth 1 is text directly under the <tags> wrapper, so only text inside a nested
                // element counts: "a <b>x</b> c" gives ["<em>x</em>"].
                if (xpp.depth > 1) tagsList.add("<em>" + xpp.text + "</em>")
            }
            XmlPullParser.END_TAG -> println("End tag " + xpp.name)
        }
        eventType = xpp.next()
    }

    return tagsList
}
