/*
 * Runs a two-pane page browser that subclasses feed with data through the abstract load, tracking,
 * offset and navigation hooks. The details list shows sections through headerAdapter, and a
 * SectionItemDecoration highlight is drawn over it. The content strip lists page items through
 * stripAdapter. onCreate wires the views and listeners, and onPostCreate loads the data and binds
 * it. Picking a strip item runs expandPage, which clears the strip with an Explode transition
 * whose end hides it; the toggle or a long press runs onStripItemSelected to bring the strip back.
 * The scroll listener sets the expanding flag, which gates vertical scrolling of the details list,
 * and it also drives the top offset, the highlight and scroll milestone events.
 */
package com.dratetia.aquila.quickview.ui

import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.transition.Explode
import android.transition.Transition
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dratetia.aquila.quickview.ContentDetailHost
import com.dratetia.aquila.quickview.ContentViewListener
import com.dratetia.aquila.quickview.PageClickListener
import com.dratetia.aquila.quickview.QuickViewEvent
import com.dratetia.aquila.quickview.R
import com.dratetia.aquila.quickview.SectionTouchListener
import com.dratetia.aquila.quickview.model.CurrentSection
import com.dratetia.aquila.quickview.model.HighlightTransition
import com.dratetia.aquila.quickview.model.Page2
import com.dratetia.aquila.quickview.model.PageDataSet
import com.dratetia.aquila.quickview.ui.content.ContentStripViewHolder

import org.json.JSONObject

import kotlin.math.ceil

/**
 * Hosts the Quickview component
 */
@SuppressWarnings("TooManyFunctions")
abstract class QuickViewActivity : AppCompatActivity(), PageClickListener, ContentViewListener, Transition.TransitionListener,
    ContentDetailHost {

    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Loaded data set; pages are indexed by section position in the details list, and titles for
     * tracking are read from it.
     */
    private var contentData: PageDataSet? = null
    /**
     * Page the view opened on; its pageIndex is compared against visible positions to decide when
     * header offsets and highlights apply.
     */
    private var currentSection: CurrentSection? = null
    /**
     * Returned by the details layout manager's canScrollVertically, so the details list only
     * scrolls while this is true; set by onScrolled, expandPage and setExpanding.
     */
    private var expanding = false
    /**
     * Only stored and returned through setStripPosition and getStripPosition; nothing in this
     * class reads it otherwise.
     */
    private var stripPosition: Int = 0
    /**
     * Last computed highlight offset in updateHighlight; null means the next call restarts from
     * the decoration's current highlight height.
     */
    private var highlightOffset: Float? = null
    /**
     * 10dp converted to pixels and truncated to a whole number, e.g. 26.25px at density 2.625
     * becomes 26f; used as the floor and step in updateHighlight.
     */
    private var marginPx: Float = 0f
    /**
     * True when the window reports a display cutout (API 28+); the status bar height is then left
     * out of the top offset.
     */
    private var displayCutout: Boolean = false
    // -1 until the user starts dragging and again once scrolling has stopped
    private var scrollState: Int = -1
    /**
     * Section last expanded from the strip or last reached as a scroll milestone; the toggle
     * reopens the strip at this position.
     */
    private var expandedPosition: Int = RecyclerView.NO_POSITION

    private lateinit var toolbar: Toolbar
    private lateinit var toolbarTitleTextView: TextView
    private lateinit var contentDetailsView: RecyclerView
    private lateinit var contentStripView: RecyclerView
    private lateinit var progressBar: ProgressBar
    private lateinit var statusTextView: TextView
    private lateinit var sectionItemDecoration: SectionItemDecoration
    private lateinit var touchListener: SectionTouchListener

    /**
     * Adapter of the details list; also asked for header heights and mapped positions when offsets
     * are computed.
     */
    private val headerAdapter = QuickViewAdapter()
    private val stripAdapter = SectionAdapter()
    /**
     * Section positions at 25%, 50%, 75% and 100% of the page count, filled by
     * computeSectionOffsets and used for SCROLL milestone events.
     */
    private val sectionOffsets = arrayListOf<Int>()

    /**
     * Runs after onCreate, so sectionItemDecoration is already initialized here; the cutout flag
     * switches the decoration, strip adapter and header animation together.
     */
    override fun onAttachedToWindow() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            displayCutout = window.decorView.rootWindowInsets.displayCutout != null
            sectionItemDecoration.isFullscreen = displayCutout
            stripAdapter.isPinned = displayCutout
            headerAdapter.animationEnabled = displayCutout
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quickview)
        toolbar = findViewById(R.id.toolbar)
        toolbarTitleTextView = findViewById(R.id.toolbar_title)
        contentDetailsView = findViewById(R.id.content_detail_view)
        contentStripView = findViewById(R.id.content_strip_view)
        progressBar = findViewById(R.id.progressbar)
        statusTextView = findViewById(R.id.status)
        setSupportActionBar(toolbar)
        setupActionBar()

        headerAdapter.pageClickListener = this
        headerAdapter.itemListener = this
        // The anonymous layout manager ties scrolling of the details list to the expanding flag,
        // so it stays still until onScrolled or setExpanding allows it.
        contentDetailsView.layoutManager = (object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return expanding
            }
        })
        contentDetailsView.adapter = headerAdapter

        sectionItemDecoration = SectionItemDecoration(this, headerAdapter)
        contentDetailsView.addItemDecoration(sectionItemDecoration)
        initScrollListener()
        // The listener is created just above, so the let always attaches it here.
        scrollListener?.let { contentDetailsView.addOnScrollListener(it) }
        // Touches on section headers drawn by the decoration are turned into callbacks: a long
        // press reopens the strip at that section, and a tap tracks a header navigation.
        touchListener = SectionTouchListener(contentDetailsView, sectionItemDecoration).apply {
            callback = object : SectionTouchListener.SectionClickListener {
                override fun onSectionLongPressed(sectionId: Int) {
                    onStripItemSelected(sectionId)
                }

                // The tapped title is passed as the first argument of onPageNavigated, with zero
                // for both page numbers.
                override fun onSectionTapped(itemView: View, title: String, page: Int) {
                    val extras = Bundle()
                    extras.putString("Title", contentData?.pages?.get(page)?.pageTitle)
                    trackEvent(TAG, QuickViewEvent.HEADER_NAVIGATION, page, extrasToJsonString(extras), buildBaseExtras())
                    onPageNavigated(title, page, 0, 0)
                }
            }
        }
        contentDetailsView.addOnItemTouchListener(touchListener)

        stripAdapter.listener = this
        contentStripView.setHasFixedSize(true)
        contentStripView.layoutManager = LinearLayoutManager(contentStripView.context)
        contentStripView.adapter = stripAdapter

        // Converted once here and reused by every updateHighlight call.
        marginPx = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt()
            .toFloat()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_quickview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Logs a CLOSE event with the first visible details position and the data set title, or an
     * empty title if no data was loaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        val layoutManager = contentDetailsView.layoutManager as LinearLayoutManager
        val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
        val resourceTitle = contentData?.title ?: ""
        val extras = Bundle()
        extras.putString("Title", resourceTitle)
        trackEvent(TAG, QuickViewEvent.CLOSE, firstVisiblePosition, extrasToJsonString(extras), buildBaseExtras())
    }

    /**
     * The toggle either collapses a visible strip through expandPage or reopens it through
     * onStripItemSelected; both paths call invalidateOptionsMenu, so the icon is refreshed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.toggle -> {
                if (contentStripView.visibility == VISIBLE) {
                    val layoutManager = contentStripView.layoutManager as LinearLayoutManager
                    var firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    // If the first item is showing offscreen, lets get the next item to keep the offset
                    if (firstVisiblePosition == 0) {
                        firstVisiblePosition++
                    }
                    // Only a ContentStripViewHolder carries a page; if the holder at that position
                    // is another type or is not laid out, nothing happens.
                    val firstVisibleView = contentStripView.findViewHolderForAdapterPosition(firstVisiblePosition)
                    if (firstVisibleView is ContentStripViewHolder) {
                        val transitionView = contentStripView.findViewHolderForAdapterPosition(firstVisiblePosition)
                        transitionView?.let { view->
                            expandPage(view.itemView, firstVisibleView.page!!.pageId)
                        }
                    }
                } else {
                    // Reopens the strip at the last expanded or scrolled-to section, which may be
                    // NO_POSITION when neither has happened yet.
                    onStripItemSelected(expandedPosition)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Data is loaded here rather than in onCreate, so all views and adapters already exist when
     * bindSectionData runs.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        contentData = loadSectionData()
        currentSection = loadCurrentSection()
        // Without data the spinner stays visible; a subclass can call bindSectionData later to
        // replace it with content or an error.
        if (contentData == null) {
            showLoading()
        } else {
            val sectionId = currentSection?.pageIndex ?: RecyclerView.NO_POSITION
            val sections = contentData?.pages

            // Binding and milestone offsets only happen when there are pages and the start index
            // is not NO_POSITION and is below the page count; otherwise the views keep their
            // layout defaults.
            if (!sections.isNullOrEmpty() && (sectionId != RecyclerView.NO_POSITION) && sectionId < sections.size) {
                val extras = Bundle()
                extras.putString("Title", contentData?.pages?.get(currentSection?.pageIndex ?: 0)?.pageTitle)
                trackEvent(
                    TAG,
                    QuickViewEvent.OPEN,
                    currentSection?.pageIndex ?: 0,
                    extrasToJsonString(extras),
                    buildBaseExtras()
                )
                bindSectionData(contentData, currentSection)
                computeSectionOffsets()
            }
        }
    }

    /**
     * Icon and accessibility text follow the strip's visibility: a close icon while it shows, an
     * open icon while it is gone.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val menuItem = menu.findItem(R.id.toggle)
        val message: String

        if (contentStripView.visibility == VISIBLE) {
            menuItem.icon = ContextCompat.getDrawable(this, R.drawable.ic_quickview_toggle_close)
            message = resources.getString(R.string.a11y_affiliate_message,
                resources.getString(R.string.ally_toggle_close),
                resources.getString(R.string.a11y_action_button))
            MenuItemCompat.setContentDescription(menuItem, message)
        } else {
            menuItem.icon = ContextCompat.getDrawable(this, R.drawable.ic_quickview_toggle_open)
            message = resources.getString(R.string.a11y_affiliate_message,
                resources.getString(R.string.ally_toggle_open),
                resources.getString(R.string.a11y_action_button))
            MenuItemCompat.setContentDescription(menuItem, message)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Only the end of a transition matters here; cancel, pause, resume and start are left empty.
     */
    override fun onTransitionCancel(transition: Transition?) {
    }

    /**
     * Hides the content strip once the transition has ended.
     */
    override fun onTransitionEnd(transition: Transition?) {
        contentStripView.visibility = GONE
        invalidateOptionsMenu()
    }

    override fun onTransitionPause(transition: Transition?) {
    }

    override fun onTransitionResume(transition: Transition?) {
    }

    override fun onTransitionStart(transition: Transition?) {
    }

    /**
     * For the current section, the content top offset becomes the action bar height, plus the
     * status bar when there is no cutout, plus the given offset. Example: 147px action bar, 63px
     * status bar and offset 40 give 250, or 187 with a cutout.
     */
    override fun applyHeaderOffset(offset: Int, adapterPosition: Int) {
        if (adapterPosition == (currentSection?.pageIndex ?: RecyclerView.NO_POSITION)) {
            val cutout = displayCutout

            // The status bar height is read from the system dimen resource, and 0 is used when the
            // identifier is not found.
            val statusBarHeightResId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
            val statusBarHeight = if (statusBarHeightResId > 0) {
                Resources.getSystem().getDimensionPixelSize(statusBarHeightResId)
            } else {
                0
            }
            val actionAttr = theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            val actionBarHeight = actionAttr?.getDimension(0, 0f)?.toInt() ?: 0
            actionAttr.recycle()
            val actionBarTotal = if (cutout) actionBarHeight else actionBarHeight + statusBarHeight
            setContentTopOffset(actionBarTotal + offset)
        }
        // Every section except the footer also gets its first child's top margin set to the
        // offset, if that section is currently laid out.
        val view = contentDetailsView.findViewHolderForAdapterPosition(adapterPosition)
        if (view != null && view !is QuickViewAdapter.FooterViewHolder) {
            val container = view.itemView as ViewGroup
            if (container.getChildAt(0) != null) {
                val fragment = container.getChildAt(0)
                val params = fragment.layoutParams as FrameLayout.LayoutParams
                params.setMargins(0, offset, 0, 0)
            }
        }
    }

    /**
     * Used by the details layout manager to decide whether it may scroll.
     *
     * @return True if the items are expanding, false otherwise.
     */
    override fun isExpanding(): Boolean = expanding

    /**
     * Handle a click of the a strip item
     *
     * @param id ID of the clicked strip position item.
     */
    override fun onStripItemSelected(id: Int) {
        // The layout manager and adapter are reattached because expandPage cleared the strip
        // adapter to run its exit transition.
        contentStripView.setHasFixedSize(true)
        contentStripView.layoutManager = LinearLayoutManager(contentStripView.context)
        contentStripView.adapter = stripAdapter
        contentStripView.visibility = VISIBLE

        // Validate recycler view has the position
        val pageId = contentData?.pages?.getOrNull(id)?.pageId
        // Finds the strip row whose Page2 payload has the page id at index id; for an id outside
        // the page list, getOrNull yields null.
        val position = stripAdapter.sectionItems.indexOfFirst { item ->
            val content = item.payload
            if (content is Page2) {
                content.pageId == pageId
            } else {
                false
            }
        }

        // indexOfFirst returns -1 when nothing matches, which equals NO_POSITION, so the strip is
        // only scrolled when the page was found.
        if (position != RecyclerView.NO_POSITION) {
            contentStripView.smoothScrollToPosition(position)
        }

        // No listener is added to this transition, so onTransitionEnd is not triggered and the
        // strip stays visible.
        TransitionManager.beginDelayedTransition(
            contentStripView,
            Explode().apply {
                propagation = null
                duration = 300
            }
        )

        // REDUCE is only tracked for a real position; the title is read with get, so id must lie
        // inside the page list.
        if (id != RecyclerView.NO_POSITION) {
            val extras = Bundle()
            extras.putString("Title", contentData?.pages?.get(id)?.pageTitle)
            trackEvent(
                TAG,
                QuickViewEvent.REDUCE,
                id,
                extrasToJsonString(extras),
                buildBaseExtras()
            )
        }
        invalidateOptionsMenu()
    }

    /**
     * @return Returns the stored strip position.
     */
    override fun getStripPosition(): Int {
        return stripPosition
    }

    /**
     * @param stripPosition Position to be stored.
     */
    override fun setStripPosition(stripPosition: Int) {
        this.stripPosition = stripPosition
    }

    /**
     * @return Returns the position of the expanded section
     */
    override fun getExpandedPosition(): Int {
        return expandedPosition
    }

    /**
     * Handle the click of a strip item by expanding the selected page with an Explode transition
     * centred on the clicked view.
     *
     * @param view View to be used as the epicenter callback
     */
    override fun expandPage(view: View, pageId: String) {
        // The clicked page id is mapped to its section position; it becomes NO_POSITION when the
        // id is unknown or no data is loaded.
        expandedPosition = contentData?.pages?.indexOfFirst { it.pageId == pageId } ?: RecyclerView.NO_POSITION
        val clickedSectionId = expandedPosition
        // Expanding starts as false, so the details list cannot scroll until onScrolled or
        // setExpanding turns it back on.
        val isExpanding = false
        expanding = isExpanding

        val viewEpicentre = Rect()
        val sectionRect = Rect()
        val rects = sectionItemDecoration.itemRects
        // Stores an empty Rect under the current section's index in the decoration's itemRects
        // before the layout changes.
        rects.put(currentSection?.pageIndex ?: 0, sectionRect)
        view.getGlobalVisibleRect(viewEpicentre)
        // Collapses the epicentre to a zero-height line along the top edge of the clicked view.
        viewEpicentre.bottom = viewEpicentre.top

        // This transition registers the activity as its listener, so its end runs onTransitionEnd,
        // which hides the strip and refreshes the menu.
        TransitionManager.beginDelayedTransition(
            contentStripView,
            Explode().apply {
                epicenterCallback = EpicenterRectCallback(viewEpicentre)
                addListener(this@QuickViewActivity)
                propagation = null
                duration = 300
            }
        )
        // Removing the adapter inside the delayed transition empties the strip, and Explode
        // animates its rows outward from the epicentre.
        contentStripView.adapter = null

        val recyclerLayoutManager = contentDetailsView.layoutManager as LinearLayoutManager
        val currentVisibleSection = recyclerLayoutManager.findFirstVisibleItemPosition()
        // When the clicked section is not already first visible, the highlight is reset to full
        // height, that row is redrawn, and after 100ms the clicked section is scrolled to the top.
        if (clickedSectionId != currentVisibleSection) {
            highlightOffset = null
            sectionItemDecoration.updateHighlight(1.0f, sectionItemDecoration.getHighlightHeight().toFloat())
            headerAdapter.notifyItemChanged(currentVisibleSection)

            contentDetailsView.postDelayed(object : Runnable {
                override fun run() {
                    val manager = contentDetailsView.layoutManager as LinearLayoutManager
                    manager.scrollToPositionWithOffset(clickedSectionId, 0)
                }
            }, 100L)

        }
        // Runs at 150ms, after the 100ms scroll, so the clicked section's holder is usually laid
        // out when its margin is set.
        contentDetailsView.postDelayed(object : Runnable {
            override fun run() {
                val cutout = displayCutout

                val holder = contentDetailsView.findViewHolderForAdapterPosition(clickedSectionId)
                if (holder != null) {
                    val container = holder.itemView as ViewGroup
                    if (container.getChildAt(0) != null) {
                        val fragment = container.getChildAt(0)
                        val params = fragment.layoutParams as FrameLayout.LayoutParams
                        // Sections after the current one also get the total header offset
                        if (expandedPosition > currentSection!!.pageIndex) {
                            // The margin is at least the clicked strip view's height, and sections
                            // after the current one also get headerAdapter's mapped position
                            // added.
                            params.setMargins(0, view.height + headerAdapter.getMappedPosition(), 0, 0)
                        } else {
                            params.setMargins(0, view.height, 0, 0)
                        }
                        fragment.layoutParams = params
                    }
                }
                // Only the current section also moves the content top offset, using its header
                // height in place of the offset argument.
                if (clickedSectionId == currentSection?.pageIndex ?: RecyclerView.NO_POSITION) {
                    val mappedPosition = headerAdapter.getHeaderHeight(clickedSectionId)

                    // Offset by the action bar and, without a display cutout, by the status bar too
                    val statusBarHeightResId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
                    val statusBarHeight = if (statusBarHeightResId > 0) {
                        Resources.getSystem().getDimensionPixelSize(statusBarHeightResId)
                    } else {
                        0
                    }
                    val actionAttr = theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                    val actionBarHeight = actionAttr?.getDimension(0, 0f)?.toInt() ?: 0
                    actionAttr.recycle()
                    val actionBarTotal = if (cutout) actionBarHeight else actionBarHeight + statusBarHeight
                    setContentTopOffset(actionBarTotal + mappedPosition)
                }
            }
        }, 150L)

        // EXPAND is tracked only when the page id matched a section.
        if (clickedSectionId != RecyclerView.NO_POSITION) {
            val extras = Bundle()
            extras.putString("Title", contentData?.pages?.get(clickedSectionId)?.pageTitle)
            trackEvent(
                TAG,
                QuickViewEvent.EXPAND,
                clickedSectionId,
                extrasToJsonString(extras),
                buildBaseExtras()
            )
        }
    }

    /**
     * Stores the flag as to if the items are being expanded.
     */
    override fun setExpanding(scrolling: Boolean) {
        expanding = scrolling
    }

    /**
     * Binds the data to the recyclerview adapter
     */
    fun bindSectionData(contentData: PageDataSet?, currentSection: CurrentSection?) {
        // Data and section are stored before the null check, so a null data set also clears the
        // stored data.
        this.contentData = contentData
        this.currentSection = currentSection
        if (contentData == null) {
            showError()
        } else {
            showContent()

            headerAdapter.pageInfo = currentSection
            headerAdapter.bindDataSet(contentData)
            stripAdapter.pageInfo = currentSection
            stripAdapter.bindDataSet(contentData)

            // The index check keeps scrollToPosition inside the page range; a null section leaves
            // the list at its top.
            if (currentSection != null && currentSection.pageIndex < contentData.pages.size) {
                contentDetailsView.layoutManager!!.scrollToPosition(currentSection.pageIndex)
            }
        }
    }

    /**
     * Base extras to be included in the event tracking.
     */
    private fun buildBaseExtras(): Bundle {
        // Every tracked event receives a fresh bundle carrying only the componentVersion key.
        val extras = Bundle()
        extras.putString("componentVersion", "2.2.0")
        return extras
    }

    private fun initScrollListener() {
        // Drag state, top offset, nested-list handoff, milestones and highlight are all updated
        // from this one listener.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SETTLING leaves the value unchanged, so a fling that follows a drag still counts
                // as dragging until the list goes IDLE.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollState = newState
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollState = -1
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Nothing runs until a current section is known.
                currentSection?.let {
                    val mainScrollView = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisibleDetailsSection = mainScrollView.findFirstVisibleItemPosition()
                    val lastVisibleDetailsSection = mainScrollView.findLastVisibleItemPosition()

                    // The top offset only follows scrolling while the current section is the first
                    // visible row.
                    if (it.pageIndex == firstVisibleDetailsSection) {
                        // Ensure that we only update the offest when we are in user touch scrolling mode (fling scrolls are ignored).
                        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            onScrollRequested(dy, firstVisibleDetailsSection)
                        }

                        val cutout = displayCutout

                        val statusBarHeightResId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android")
                        val statusBarHeight = if (statusBarHeightResId > 0) {
                            Resources.getSystem().getDimensionPixelSize(statusBarHeightResId)
                        } else {
                            0
                        }
                        val actionAttr = theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
                        val actionBarHeight = actionAttr?.getDimension(0, 0f)?.toInt() ?: 0
                        actionAttr.recycle()
                        val actionBarTotal = if (cutout) actionBarHeight else actionBarHeight + statusBarHeight
                        setContentTopOffset(actionBarTotal + headerAdapter.getHeaderHeight(firstVisibleDetailsSection))
                    }
                    // Find the RecyclerView in the contentDetailsView ContentContainer
                    val viewHolder = recyclerView.getChildAt(0).findViewWithTag<View>(it.contentViewTag) as RecyclerView
                    // The nested list inside the first visible section decides whether the outer
                    // list may keep scrolling.
                    val layoutManager = viewHolder.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val adapterPosition = layoutManager.itemCount - 1
                    // With one section on screen, scrolling is handed back to the nested list
                    // while it can still move in that direction. Example: 20 items with item 12
                    // last visible and dy 5 give a true flag, so expanding becomes false. With two
                    // sections on screen, expanding turns true.
                    if (mainScrollView.childCount == 1
                    ) {
                        val expandingFlag =
                            (dy > 1 && lastVisibleItemPosition != adapterPosition) || (dy < 0 && firstVisibleItemPosition != 0)
                        if (expandingFlag) {
                            expanding = false
                        }
                    } else if (mainScrollView.childCount == 2) {
                        expanding = true
                    }

                    // Track the scroll progress milestones
                    if (expandedPosition != firstVisibleDetailsSection && sectionOffsets.contains(
                        firstVisibleDetailsSection
                    )
                    ) {
                        // Fires when the first visible section is a milestone and differs from
                        // expandedPosition. The percentage comes from the milestone's index, e.g.
                        // index 1 gives 50. Updating expandedPosition afterwards stops the same
                        // section from firing again right away.
                        val extras = Bundle().apply {
                            putString("Title", contentData?.pages?.get(firstVisibleDetailsSection)?.pageTitle)
                            putString(
                                "ScrollPosition",
                                ((sectionOffsets.indexOf(firstVisibleDetailsSection) + 1) * 25).toString()
                            )
                        }
                        trackEvent(
                            TAG,
                            QuickViewEvent.SCROLL,
                            firstVisibleDetailsSection,
                            extrasToJsonString(extras),
                            buildBaseExtras()
                        )
                        // A milestone also becomes the position the toggle reopens the strip at.
                        expandedPosition = firstVisibleDetailsSection
                    }

                    // The first scroll seeds expandedPosition when no section was expanded yet.
                    if (expandedPosition == RecyclerView.NO_POSITION) {
                        expandedPosition = firstVisibleDetailsSection
                    }

                    // If we are not looking at those two views, lets default to normal offset
                    if (currentSection == null || firstVisibleDetailsSection != (currentSection?.pageIndex
                            ?: RecyclerView.NO_POSITION)
                    ) {
                        // When the current section is neither the first nor the last visible row,
                        // the highlight is collapsed to zero height.
                        if (currentSection == null || lastVisibleDetailsSection != (currentSection?.pageIndex
                                ?: RecyclerView.NO_POSITION)
                        ) {
                            sectionItemDecoration.updateHighlight(1.0f, 0f)
                            return
                        }
                    }

                    // Apply the full transition when the current section is only the last visible one, or when not dragging
                    if (((currentSection != null && firstVisibleDetailsSection == (currentSection?.pageIndex
                            ?: RecyclerView.NO_POSITION)) || currentSection == null || lastVisibleDetailsSection != (currentSection?.pageIndex
                            ?: RecyclerView.NO_POSITION)) && scrollState != -1
                    ) {
                        // Given the earlier check, this returns only when the current section is
                        // the first visible row and scrollState is not -1.
                        return
                    }
                    // Reached when the current section is visible only as the last row, or when it
                    // is first visible while scrollState is -1.
                    sectionItemDecoration.updateHighlight(1.0f, headerAdapter.getMappedPosition().toFloat())
                }
            }
        }
    }

    /**
     * Header or page navigation is tracked before the subclass is told; only page navigation adds
     * the page id.
     */
    override fun onPageSelected(
        pageId: String,
        fromContentStrip: Boolean,
        page: Int,
        sectionId: Int,
        initialPage: Int
    ) {
        val event = if (fromContentStrip) {
            QuickViewEvent.HEADER_NAVIGATION
        } else {
            QuickViewEvent.PAGE_NAVIGATION
        }

        if (page != RecyclerView.NO_POSITION) {
            val extras = Bundle().apply {
                putString("Title", contentData?.pages?.get(page)?.pageTitle)

                if (!fromContentStrip) {
                    putString("PageID", contentData?.pages?.get(page)?.pageId)
                }
            }

            trackEvent(TAG, event, page, extrasToJsonString(extras), buildBaseExtras())
        }

        // The subclass is called even when page is NO_POSITION and nothing was tracked.
        onPageNavigated(pageId, page, sectionId, initialPage)
    }

    /**
     * Builds the json String of additional side contentData required by tracking brokers
     */
    private fun extrasToJsonString(extras: Bundle?): String {
        // Produces an object of string values, e.g. {"Title":"Intro"}; a null bundle yields "{}".
        val json = JSONObject()
        if (extras != null) {
            for (key in extras.keySet()) {
                // Null values are skipped, and any value that fails to be put is dropped without
                // stopping the loop.
                val value = extras[key] ?: continue
                try {
                    json.put(key, value.toString())
                } catch (ignored: Exception) {
                }
            }
        }

        return json.toString()
    }

    /**
     * Compute the offsets of when in scrolling to add this extra to the tracked events.
     */
    private fun computeSectionOffsets() {
        // For 10 pages this gives ceil(2.5)=3, 5, ceil(7.5)=8 and 10. For 1 page all four are 1,
        // so indexOf always finds the first one and reports 25.
        for (i in 1..4) {
            val data = contentData?.pages
            if (!data.isNullOrEmpty()) {
                sectionOffsets.add(ceil(data.size * (i * .25)).toInt())
            }
        }
    }

    private fun setupActionBar() {
        // Get support ActionBar and set display options
        val actionBar = supportActionBar
        // Shows the close drawable as the up indicator, whose click reaches onOptionsItemSelected
        // as android.R.id.home, and clears the custom title view.
        actionBar?.let {
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
            it.setHomeActionContentDescription(resources.getString(R.string.ally_close_button))
            toolbarTitleTextView.text = ""
        }
    }

    /**
     * Method to inform loading data
     */
    private fun showLoading() {
        // Each of showLoading, showContent and showError shows exactly one of spinner, status text
        // or details list; the strip is hidden in all three until onStripItemSelected.
        progressBar.visibility = VISIBLE
        statusTextView.visibility = GONE
        contentDetailsView.visibility = GONE
        contentStripView.visibility = GONE
    }

    /**
     * Method to inform data is showing
     */
    private fun showContent() {
        progressBar.visibility = GONE
        statusTextView.visibility = GONE
        contentDetailsView.visibility = VISIBLE
        contentStripView.visibility = GONE
    }

    /**
     * Method to inform there is an error status
     */
    private fun showError() {
        progressBar.visibility = GONE
        statusTextView.visibility = VISIBLE
        contentDetailsView.visibility = GONE
        contentStripView.visibility = GONE
    }

    /**
     * Scales the highlight with the ratio of the end and start tab heights. Example: header offset
     * 100, initialHeight 50 and height 25 give a ratio of 0.5 and an inferred offset of 50.
     */
    fun updateHighlight(highlightTransition: HighlightTransition) {
        val headerOffset = sectionItemDecoration.getHighlightHeight().toFloat()
        val startTabHeight = highlightTransition.initialHeight
        val endTabHeight = highlightTransition.height

        // Start from the current header offset on first use or when start and end match
        if (highlightOffset == null || startTabHeight == endTabHeight) {
            // After this line highlightOffset is non-null whenever it was null, so the let block
            // below always runs.
            highlightOffset = headerOffset
        }
        highlightOffset?.let {
            val prevOffset = highlightOffset ?: 0f

            // Ratio between start and end offsets
            val tabHeightRatio = endTabHeight / startTabHeight.toFloat()
            val inferredNewOffset = headerOffset * tabHeightRatio

            // Scrolling down with a previous offset above the margin moves the offset to inferred
            // minus half the margin, e.g. 50 - 13 = 37 with a margin of 26. Otherwise it snaps to
            // the end height only once that height is within the margin, and is left unchanged
            // when neither holds.
            if (highlightTransition.dy > 0) {
                if (prevOffset > marginPx) {
                    highlightOffset = inferredNewOffset - marginPx / 2
                } else if (endTabHeight <= marginPx) {
                    highlightOffset = endTabHeight.toFloat()
                }
            } else {
                // Scrolling up or not moving uses the end height when it is within the margin;
                // otherwise it uses the inferred offset, but never less than the margin.
                highlightOffset = when {
                    endTabHeight <= marginPx -> endTabHeight.toFloat()
                    inferredNewOffset > marginPx -> inferredNewOffset
                    else -> marginPx
                }
            }

            // A negative previous offset is replaced by the inferred value without clamping.
            if (prevOffset < 0) {
                highlightOffset = inferredNewOffset
            }

            val delta = highlightTransition.dy
            // A zero end height collapses the highlight when scrolling down or not moving, and
            // restores the full header offset when scrolling up; otherwise the scale and computed
            // offset are applied.
            when {
                highlightTransition.height == 0 && delta >= 0 ->
                    sectionItemDecoration.updateHighlight(1.0f, 0f)
                highlightTransition.height == 0 && delta < 0 ->
                    sectionItemDecoration.updateHighlight(1.0f, headerOffset)
                else ->
                    sectionItemDecoration.updateHighlight(highlightTransition.scaleX, highlightOffset ?: 0f)
            }
        }

        try {
            contentDetailsView.invalidateItemDecorations()
        } catch (e: IllegalStateException) {
            // Item decorations cannot be invalidated while the list is scrolling or in layout
        }
    }

    /**
     * Strip item coordinates are used as epicenter for expanding Explode transition
     */
    class EpicenterRectCallback(private val rect: Rect) : Transition.EpicenterCallback() {
        /**
         * The same rect is returned for every transition asking for an epicentre.
         */
        override fun onGetEpicenter(transition: Transition) = rect
    }

    /**
     * Tracks a Quickview event.
     *
     * @param name       The name of the view instance
     * @param event      The event name of tracked event.
     * @param position   The position of selected item.
     * @param extras     The attached event meta.
     * @param baseExtras The base extras of every tracked event.
     */
    protected abstract fun trackEvent(name: String, event: QuickViewEvent, position: Int, extras: String, baseExtras: Bundle)

    /**
     * Called from onPostCreate; returning null leaves the loading spinner showing.
     */
    abstract fun loadSectionData(): PageDataSet?

    abstract fun loadCurrentSection(): CurrentSection?

    abstract fun setContentTopOffset(offsetPx: Int)

    /**
     * Invoked when a page has been selected by the Quickview header.
     *
     * @param url the selected page
     * @param tappedGlobalSection position of the selected section
     * @param globalPageNumber global page numbering in relation to all other sections
     * @param sectionPageNumber the adapter page position of the selected page
     */
    abstract fun onPageNavigated(
        url: String,
        tappedGlobalSection: Int,
        globalPageNumber: Int,
        sectionPageNumber: Int
    )

    /**
     * Invoked when user is scrolling in content pane.
     *
     * @param offset the offset in pixels relative to top pixel in displayed content
     * @param sectionId the table of current displayed section in content pane
     */
    abstract fun onScrollRequested(offset: Int, sectionId: Int)

    companion object {
        private const val TAG = "QuickViewActivity"
    }
}
