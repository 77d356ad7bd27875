/*
 * Shows a quick-view screen for the chapter that holds the reader's current page and returns the
 * page the user navigates to. onCreate reads the position extras written by createIntent.
 * locateChapter then walks the book's table of contents and fills quickViewPages with that
 * chapter's pages. Only after that can the starting section be built, because findPageIndex
 * searches quickViewPages. The QuickViewActivity base then pulls the page list and start section
 * and asks createPageView for each page view, which gets the synced annotations as highlights.
 * Choosing a page puts its position into the activity result and finishes.
 */
package com.melvivik.vegareader.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.melvivik.android.vegareader.model.Children
import com.melvivik.android.vegareader.model.Highlight
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.expandablelistview.model.ItemType
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.altair.sdk.content2.DesignVariant
import com.dratetia.altair.sdk.cite.callbacks.CitePopupListener
import com.dratetia.altair.sdk.model.QuickViewHighlight
import com.dratetia.altair.sdk.model.BaseItem
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.altair.sdk.util.ColorPalette
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.altair.sdk.quickview.QuickViewLayout
import com.dratetia.altair.sdk.quickview2.QuickViewTransitionObject
import com.dratetia.altair.sdk.quickview2.ReaderPosition
import com.dratetia.aquila.quickview.QuickViewEvent
import com.dratetia.aquila.quickview.model.CurrentSection
import com.dratetia.aquila.quickview.model.HighlightTransition
import com.dratetia.aquila.quickview.model.Page2
import com.dratetia.aquila.quickview.model.PageDataSet
import com.dratetia.aquila.quickview.ui.QuickViewActivity
import java.util.ArrayList
import java.util.HashMap

/**
 * Implementation for Cite style SoP [QuickViewActivity]
 */
class SenseOfPlaceActivity: QuickViewActivity(), CitePopupListener {

    /**
     * Index into citePages of the page the reader came from; its label is the urn that
     * locateChapter searches the table of contents for, and its id becomes the section id.
     */
    private var highlightPageIndex: Int = 0
    private var pageYPosition: Int = 0
    private var pageHeight: Int = 0
    private var pageWidth: Int = 0
    /**
     * Stays null when locateChapter finds no pages, so loadCurrentSection then returns null.
     */
    private var quickViewState: CurrentSection? = null
    /**
     * Its pageIndex picks the one page in createPageView that gets this highlight state and
     * becomes senseOfPlaceView; while null, no page matches.
     */
    private var citeViewState: QuickViewHighlight? = null
    private var elementPosition: Int = 0
    private var lastElementPosition: Int = 0
    private var lastElementY: Int = 0
    private lateinit var dataRepository: AnnotationRepository
    private var viewStates: HashMap<String, BaseItem>? = null
    /**
     * View of the highlighted page; target of top-bar offsets and external scrolls, which are
     * dropped while it is null.
     */
    private var senseOfPlaceView: QuickViewLayout? = null
    private var citePages: List<CITBookPage> = arrayListOf()
    /**
     * Filled by locateChapter; after each top-level entry that does not hold the target it is
     * cleared, so only the matching chapter's pages remain.
     */
    private val quickViewPages: MutableList<Page2> = arrayListOf()
    private var courseId = ""
    /**
     * True only until the first page view has been created.
     */
    private var firstLoad = true
    private var chapterTitle: String? = ""
    private var chapterUri: String? = ""
    private var nextChapterTitle: String? = ""
    private var nextChapterUri: String? = ""

    /**
     * A null chapter title is passed as an empty string; the next-chapter fields may be null if no
     * next chapter was found.
     */
    override fun loadSectionData(): PageDataSet {
        return PageDataSet(
                "",
                "dataset",
                chapterTitle ?: "",
                chapterUri,
                nextChapterTitle,
                nextChapterUri,
                quickViewPages)
    }

    override fun loadCurrentSection(): CurrentSection? {
        return quickViewState
    }

    override fun setContentTopOffset(topOffset: Int) {
        senseOfPlaceView?.setTopBarHeight(topOffset)
    }

    /**
     * Missing extras fall back to 0, except page height and width, which become -1; the course id
     * becomes an empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dataRepository = RepositoryProvider.createReadingStateStore(application)
        val bundle = intent
        // The !! throws if no cite pages are returned for the course id.
        citePages = BookDataHelper.getCitPages(bundle.getStringExtra("courseId"))!!
        highlightPageIndex = bundle.getIntExtra("CITE_PAGE_INDEX", 0)
        pageYPosition = bundle.getIntExtra("CITE_PAGE_Y_POSITION", 0)
        pageHeight = bundle.getIntExtra("CITE_PAGE_HEIGHT", -1)
        pageWidth = bundle.getIntExtra("CITE_PAGE_WIDTH", -1)
        courseId = bundle.getStringExtra("courseId") ?: ""
        elementPosition = bundle.getIntExtra("CITE_PAGE_ELEMENT_POSITION", 0)
        lastElementPosition = bundle.getIntExtra("CITE_PAGE_LAST_ELEMENT_POSITION", 0)
        lastElementY = bundle.getIntExtra("CITE_LAST_ELEMENT_Y_POSITION", 0)
        viewStates = bundle.getSerializableExtra("CITE_PAGE_STATE") as HashMap<String, BaseItem>

        // Must run before the states below, since findPageIndex reads the pages it collects.
        locateChapter()

        // Both states stay null when no chapter page was found. findPageIndex falls back to 0, the
        // first page, when the label is not in the list.
        if (quickViewPages.isNotEmpty()) {
            quickViewState = CurrentSection(
                    "${citePages[highlightPageIndex].id}",
                    ColorPalette.CONTENT_VIEW_TAG,
                    pageHeight,
                    pageWidth,
                    findPageIndex(citePages[highlightPageIndex].label),
                    elementPosition,
                    pageYPosition
            )
            citeViewState = QuickViewHighlight(
                    "${citePages[highlightPageIndex].id}",
                    ColorPalette.CONTENT_VIEW_TAG,
                    pageHeight,
                    pageWidth,
                    findPageIndex(citePages[highlightPageIndex].label),
                    elementPosition,
                    lastElementPosition,
                    pageYPosition,
                    lastElementY
            )
        }
    }

    /**
     * Maps the quick-view page back to a cite page id for the highlight lookup. The fold keeps the
     * id of the last cite page whose label equals page.pageId, ignoring case, or "" when none
     * match.
     */
    override fun createPageView(page: Page2, index: Int, containerId: Int): View? {
        val pageId = if (citePages.isNotEmpty()) {
            citePages.fold("") { acc, citeBookPage ->
                if (citeBookPage.label.equals(page.pageId, true)) citeBookPage.id else acc
            }
        } else ""

        val pageView = ViewUtils.createWidgetView(
                this,
                page.pageType,
                page.pageTitle,
                courseId,
                if (index == citeViewState?.pageIndex) citeViewState else null,
                firstLoad,
                null,
                page.pageUri,
                viewStates,
                DesignVariant.DESIGN_2)

        // With citeViewState null, comparing index to a null pageIndex is false, so no page is
        // kept.
        if (index == citeViewState?.pageIndex) {
            senseOfPlaceView = pageView as QuickViewLayout
        }
        (pageView as QuickViewLayout).setHighlights(Highlight.toCiteHighlights(loadHighlights(pageId)))
        firstLoad = false
        return pageView
    }

    /**
     * The caller reads these extras to move its reader to the chosen page; the activity closes
     * right after.
     */
    override fun onPageNavigated(pageUrn: String, pageIndex: Int, pageElementIndex: Int, pageYPosition: Int) {
        val navigatedIntent = Intent()
        navigatedIntent.putExtra("PAGE_URN", pageUrn)
        navigatedIntent.putExtra("PAGE_POSITION", pageIndex)
        navigatedIntent.putExtra("SCROLL_Y", pageYPosition)
        navigatedIntent.putExtra("SCROLL_ELEMENT_POSITION", pageElementIndex)
        setResult(RESULT_OK, navigatedIntent)
        finish()
    }

    /**
     * Only the highlighted page's view is scrolled.
     */
    override fun onScrollRequested(yPosition: Int, page: Int) {
        senseOfPlaceView?.onExternalScroll(yPosition)
    }

    /**
     * A null transition is ignored; otherwise its geometry is copied into a HighlightTransition
     * for the base class.
     */
    override fun onPopupRequested(transitionObject: QuickViewTransitionObject?) {
        transitionObject?.let {
            updateHighlight(HighlightTransition(
                    it.dy,
                    it.startScale,
                    it.scale,
                    it.permanentHeight,
                    it.focussedAreaHeight))
        }
    }

    /**
     * Collects analytics parameters and logs them as a quick-view event named after state.name.
     */
    override fun trackEvent(tag: String, state: QuickViewEvent, pageIndex: Int, eventLabel: String, bundle: Bundle) {
        val params = HashMap<String, String>()
        AnalyticsEventBuilder.putIfNotEmpty(params, "action_type", state.label)
        AnalyticsEventBuilder.putIfNotEmpty(params, "product_title", chapterTitle)
        AnalyticsEventBuilder.putIfNotEmpty(params, "product_id", DataManager.productId)
        AnalyticsEventBuilder.putIfNotEmpty(params, "course_id", courseId)
        AnalyticsEventBuilder.putIfNotEmpty(params, "event_label", eventLabel)
        // A pageIndex outside citePages gives a null page, so a null resource id is passed.
        val page = if (pageIndex < citePages.size) citePages.get(pageIndex) else null
        AnalyticsEventBuilder.putIfNotEmpty(params, "learning_resource_id", page?.id)

        // The page title is added only for scroll events, matched by label ignoring case.
        if (state.label.equals(QuickViewEvent.SCROLL.label, true)) {
            AnalyticsEventBuilder.putIfNotEmpty(params, "PageName", page?.title)
        }

        if (bundle != null) {
            // Every bundle entry is added as a string under its own key, so a bundle key such as
            // "course_id" replaces the value set above.
            for (bundleKey in bundle.keySet()) {
                if (bundleKey != null) {
                    AnalyticsEventBuilder.putIfNotEmpty(params, bundleKey, bundle.get(bundleKey)?.toString())
                }
            }
        }

        ReaderSdk.logEvent(ReaderSdk.EventType.QUICK_VIEW_EVENT, ReaderSdk.EventInfo(params, state.name))
    }

    /**
     * Follows the first child down each level to a leaf and returns that leaf's uri; the node's
     * own uri is kept only when it has no children. Example: chapter A, first child module B,
     * first child page C gives C's uri. A null leaf uri gives "".
     */
    private fun findFirstUri(children: Children): String {
        var recursedUri = ""
        var uri = children.uri ?: ""
        if (children.children?.isNotEmpty() == true) {
            // only the first child is followed
            children.children?.firstOrNull()?.let { child ->
                if (child.children?.isNotEmpty() == true) {
                    recursedUri = findFirstUri(child)
                } else {
                    recursedUri = child.uri ?: ""
                }
                uri = recursedUri
            }
        }
        return uri
    }

    /**
     * Null annotations give an empty list.
     */
    private fun toHighlights(annotations: List<Annotations>?): List<Highlight> {
        val qvHighlights: MutableList<Highlight> = ArrayList()
        annotations?.forEach { ann: Annotations ->
            qvHighlights.add(Annotations.toHighlight(ann))
        }
        return qvHighlights
    }

    /**
     * Returns the first case-insensitive match; an unknown urn gives 0, the same as the first
     * page.
     */
    private fun findPageIndex(pageUrn: String): Int {
        quickViewPages.forEachIndexed { index, page ->
            if (page.pageId.equals(pageUrn, true)) return index
        }
        return 0
    }

    /**
     * pageId may be "" when no cite page matched.
     */
    private fun loadHighlights(pageId: String): List<Highlight> {
        val annotations = dataRepository.getSyncedAnnotations(courseId, pageId)
        return toHighlights(annotations)
    }

    /**
     * Depth-first walk that appends every page-like node of this subtree to pages in document
     * order. The return value is true when pageUrn matches this node or a descendant, or when
     * foundUrn was already true. Nodes of all types are collected, not only those near the match.
     */
    private fun addMatchingPages(
            children: com.melvivik.android.vegareader.model.Children,
            pages: MutableList<Page2>,
            pageUrn: String,
            foundUrn: Boolean,
            moduleTitle: String?,
            moduleUri: String?): Boolean {
        val isThisMoment = pageUrn.equals(children.uri, true)

        var childrenFoundMoment = foundUrn || isThisMoment

        val type = children.type
        val isChapter = ItemType.CHAPTER.toString().equals(type, true)
        val isModule = ItemType.MODULE.toString().equals(type, true)
        val isSection = ItemType.PART.toString().equals(type, true)

        // Chapters, parts and modules that have children are containers and are not added, unless
        // the node is itself the target. A module with no children is added as a page.
        if (!isThisMoment &&
                (isChapter || isModule || isSection) &&
                (!isModule || children.children?.isNotEmpty() == true)) {
            // skip this, it's a parent, not a page
        } else {
            val pageTitle = children.title
            val pageUri = children.uri ?: ""
            // Assessment entries are labelled "summary"; all others are labelled "page".
            val label = if ("cite-assessment".equals(children.type, true)) "summary" else "page"
            pages.add(Page2(pageUri, label, pageTitle, findPagePath(children.id ?: ""), moduleTitle, moduleUri))
        }

        if (children.children?.isNotEmpty() == true) {
            // Hands the module title and uri only to the first child of each run of children with
            // the same module name. With a non-null moduleTitle M, every child's module is M: the
            // first child gets index 1 and receives M, and later children get 2, 3 and receive
            // null. With a null moduleTitle, only module-type children count. For children [module
            // X, page, module Y], X and Y each start a run at 1. The page gets null because its
            // module is null.
            var moduleIndex = 0
            var currentModule: String? = ""

            children.children?.forEach { childItem ->
                val module = when {
                    moduleTitle != null -> moduleTitle
                    ItemType.MODULE.toString().equals(childItem.type, true) -> childItem.title
                    else -> null
                }

                if (module != null) {
                    if (!module.equals(currentModule, true)) {
                        moduleIndex = 1
                    } else {
                        moduleIndex += 1
                    }
                    currentModule = module
                }
                childrenFoundMoment = addMatchingPages(childItem,
                        pages,
                        pageUrn,
                        foundUrn || isThisMoment,
                        if (moduleIndex == 1) module else null,
                        if (module != null && moduleIndex == 1) childItem.uri else null) || childrenFoundMoment
            }
        }

        // childrenFoundMoment already includes foundUrn, so this equals childrenFoundMoment.
        return foundUrn || childrenFoundMoment
    }

    /**
     * Picks the first top-level entry whose subtree holds the current cite page label. It keeps
     * that entry's pages and records its title and first leaf uri. If the table of contents is
     * null, all chapter fields keep their empty defaults.
     */
    private fun locateChapter() {
        val toc = DataManager.bookToc
        val tocChildren = toc?.children
        if (tocChildren != null) {
            val count = tocChildren.size
            var next = 0
            for (i in 0 until count) {
                if (addMatchingPages(tocChildren[i],
                        quickViewPages,
                        citePages[highlightPageIndex].label,
                        false,
                        null,
                        null)) {
                    chapterTitle = tocChildren[i].title
                    chapterUri = findFirstUri(tocChildren[i])
                    // Marks the entry after the match as the next chapter.
                    next = i + 1
                    break
                } else {
                    quickViewPages.clear()
                }
            }

            // chapter after the matched one, or the first chapter when nothing matched
            if (next < tocChildren.size) {
                val nextChapter = tocChildren[next]
                nextChapterTitle = nextChapter.title
                nextChapterUri = findFirstUri(nextChapter)
            }
        }
    }

    /**
     * Returns the content of the first cite page whose id equals the given id, ignoring case;
     * otherwise "".
     */
    private fun findPagePath(id: String): String {
        if (citePages.isNotEmpty()) {
            citePages.forEach { citBookPage ->
                if (citBookPage.id?.equals(id, true) == true) {
                    return citBookPage.content
                }
            }
        }
        return ""
    }

    /**
     * Helper to start the SoP activity for result
     */
    companion object {
        /**
         * Builds the launch intent. Its extra keys must match those read in onCreate, and
         * highlight.pageIndex must be a valid index into the course's cite pages.
         */
        fun createIntent(context: Context, courseId: String, highlight: ReaderPosition): Intent {
            return Intent(context, SenseOfPlaceActivity::class.java).apply {
                putExtra("courseId", courseId)
                putExtra("CITE_PAGE_INDEX", highlight.pageIndex)
                putExtra("CITE_PAGE_WIDTH", highlight.pageWidth)
                putExtra("CITE_PAGE_HEIGHT", highlight.pageHeight)
                putExtra("CITE_PAGE_Y_POSITION", highlight.pageYPosition)
                putExtra("CITE_PAGE_ELEMENT_POSITION", highlight.elementPosition)
                putExtra("CITE_LAST_ELEMENT_Y_POSITION", highlight.lastElementY)
                putExtra("CITE_PAGE_LAST_ELEMENT_POSITION", highlight.lastElementPosition)
                putExtra("CITE_PAGE_STATE", highlight.viewStates)
            }
        }
    }
}
