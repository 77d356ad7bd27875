/*
 * Shows a card that lists an item's documents as a grid of tappable cards and opens one of them as
 * a page. It has three display modes: 0 collapsed, 1 a short two-row grid that scrolls sideways,
 * and 2 a tall two-column grid that scrolls down. setItem must run first, since it supplies the
 * document list and the PopupSheetHelper that later builds pages. Tab buttons, the expand and
 * minimize buttons and vertical swipes all go through onClick, which changes the mode via
 * setDisplayMode. That method rebuilds the grid through computeColumnCount and buildGrid, resizes
 * the card, then redraws any open page with showPage; displayMode, pageOpen and selectedIndex are
 * the state these paths share.
 */
package com.dratetia.assessment.common.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.dratetia.assessment.R
import com.dratetia.assessment.common.widget.popup.PopupSheetHelper
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem
import com.dratetia.assessment.display.items.ContentSpanHelper
import com.dratetia.assessment.utils.DeviceUtils
import com.dratetia.assessment.utils.ThemeSettings

class DocumentView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardView(context, attrs, defStyleAttr),
    View.OnClickListener, View.OnTouchListener {
    /**
     * Current mode: 0 collapsed, 1 two-row horizontal grid, 2 two-column vertical grid; only
     * setDisplayMode writes it, and onClick moves it one step at a time.
     */
    private var displayMode: Long = 0
    /**
     * 1 while a document page is shown in place of the grid, otherwise 0.
     */
    private var pageOpen: Long = 0
    /**
     * Assigned only by setItem when it has data; any grid or page path reached before that throws,
     * since the property is lateinit.
     */
    private lateinit var documents: List<PopupItem>
    /**
     * Grid columns counting the question card; written by computeColumnCount and read by
     * buildGrid.
     */
    private var columnCount = 0
    private lateinit var popupHandler: PopupSheetHelper
    /**
     * Index into documents of the card last tapped; -1 stands for the question card.
     */
    private var selectedIndex = -1
    /**
     * Both stay 0 when the context is not an AppCompatActivity, which makes buildGrid and mode 2
     * fall back to dimension resources.
     */
    private var screenWidth = 0
    private var maxHeight = 0
    private val rootLayout: RelativeLayout
    private val pageFrame: FrameLayout
    private val docTab: TabIcon
    private val calcTab: TabIcon
    private val headerText: TextView
    private val gridContainer: FrameLayout
    private val headerLayout: RelativeLayout
    private val backButton: ImageView
    private val gridModeLayout: LinearLayout
    private val docModeLayout: LinearLayout
    private val pageHeader: TextView
    private val expandButton: ImageView
    private val minimizeButton: ImageView
    private var gestureDetector: GestureDetectorCompat
    private var itemClickListener: View.OnClickListener

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {

        // determine screen size for the grid margins and the maximized height
        if (context is AppCompatActivity) {
            val metrics = DisplayMetrics()
            val display: Display = context.getWindowManager().getDefaultDisplay()
            display.getMetrics(metrics)
            screenWidth = metrics.widthPixels
            // Height left below the status and navigation bars, used as the card height in mode 2.
            maxHeight = metrics.heightPixels -
                resources.getDimensionPixelSize(R.dimen.status_and_nav_bar_height_portrait)
        }

        // Inflates through a theme wrapper so the layout takes the assessment style of the current
        // theme; attachToRoot true puts the views directly under this card.
        val theme: Int = ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
        val old: Context = context
        val wrapper: Context = ContextThemeWrapper(old, theme)
        val li = LayoutInflater.from(wrapper)
        li.inflate(R.layout.layout_document, this, true)

        // Animates children when their sizes change, so the resizing and weight changes in
        // setDisplayMode transition rather than jump.
        val transitioner = LayoutTransition()
        transitioner.enableTransitionType(LayoutTransition.CHANGING)
        layoutTransition = transitioner
        isClickable = true
        isFocusable = true

        // The card has no parent while it is being constructed, so rootView is this card and these
        // lookups search the same tree as findViewById.
        rootLayout = rootView.findViewById(R.id.document_root_view)
        pageFrame = findViewById(R.id.document_page_frame)
        docTab = rootView.findViewById(R.id.document_view_doc_icon)
        calcTab = rootView.findViewById(R.id.document_view_calc_icon)
        headerText = rootView.findViewById(R.id.document_view_header)
        gridContainer = rootView.findViewById(R.id.doc_view_grid)
        headerLayout = rootView.findViewById(R.id.doc_view_header)

        backButton = rootView.findViewById(R.id.document_back_button)
        gridModeLayout = findViewById(R.id.document_grid_mode)
        docModeLayout = findViewById(R.id.document_doc_mode)
        pageHeader = findViewById(R.id.document_page_header)

        expandButton = findViewById(R.id.doc_expand)
        minimizeButton = findViewById(R.id.doc_minimize)

        // All controls share onClick, which tells them apart by view id.
        backButton.setOnClickListener(this)
        docTab.setOnClickListener(this)
        calcTab.setOnClickListener(this)
        expandButton.setOnClickListener(this)
        minimizeButton.setOnClickListener(this)

        // Both scrollers forward touches to onTouch so vertical swipes over them reach the gesture
        // detector.
        val sv: ScrollView = findViewById(R.id.doc_scroll_area)
        sv.setOnTouchListener(this)

        val sv2: ScrollView = findViewById(R.id.header_scroller2)
        sv2.setOnTouchListener(this)

        gestureDetector = GestureDetectorCompat(context, DocumentSwipeListener())

        // grid cards carry their document index as tag (-1 for the question card)
        itemClickListener = View.OnClickListener {
            selectedIndex = it.tag as Int
            // selectedIndex keeps the tapped index either way, but a page is opened only with a
            // network connection; offline, a toast is shown instead.
            if (DeviceUtils.isNetworkConnected(context)) {
                openSelectedPage()
            } else {
                Toast.makeText(context, R.string.label_device_offline, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Counts the question card with the documents. Mode 0 keeps the old count and skips rebuilding
     * the hidden grid. Mode 1 takes the ceiling of half the cards to fill two rows: 4 documents
     * give 5 cards, which is odd, so (5 shr 1) + 1 = 3 columns. Mode 2 always uses 2 columns.
     */
    private fun computeColumnCount() {
        val numItems = documents.size + 1
        if (displayMode == 0L) {
            // do nothing
        } else if (displayMode == 1L) {
            // two-row, multiple-column
            columnCount = if (numItems and 1 == 1) (numItems shr 1) + 1 else (numItems shr 1)
            buildGrid()
        } else if (displayMode == 2L) {
            // two-column
            val modulus = numItems % 2
            val halfSize = numItems / 2
            columnCount = 2
            buildGrid()
        }
    }

    /**
     * Opens a page only when none is open; -1 passes the bound check and opens the question page.
     */
    private fun openSelectedPage() {
        if (pageOpen != 1L && selectedIndex < documents.size) {
            pageOpen = 1
            showPage()
        }
    }

    /**
     * The tab buttons raise a collapsed view to mode 1, expand only goes from 1 to 2, and minimize
     * steps down one mode but never below 0.
     */
    override fun onClick(view: View?) {
        val viewId = view!!.id
        if (viewId == docTab.id) {
            if (0L == displayMode) setDisplayMode(1)
            docTab.setActive(true)
            updateTabDescription()
            headerText.visibility = VISIBLE
            gridContainer.visibility = VISIBLE
            docTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        } else if (viewId == calcTab.id) {
            if (0L == displayMode) setDisplayMode(1)
            // INVISIBLE rather than GONE keeps the header and grid space reserved while the other
            // tab is selected.
            docTab.setActive(false)
            headerText.visibility = INVISIBLE
            gridContainer.visibility = INVISIBLE
        } else if (viewId == backButton.id) {
            // Closing a page only swaps the layouts back; the grid built earlier is still inside
            // gridContainer.
            pageOpen = 0
            docModeLayout.visibility = GONE
            gridModeLayout.visibility = VISIBLE
            docTab.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        } else if (viewId == expandButton.id) {
            if (1L == displayMode) setDisplayMode(displayMode + 1)
        } else if (viewId == minimizeButton.id) {
            if (0L != displayMode) {
                // In mode 1 an open page is closed first, so dropping to mode 0 leaves no page
                // open; from mode 2 the page stays open and showPage redraws it without the scroll
                // wrapper.
                if (1L == pageOpen && 1L == displayMode) {
                    onClick(backButton)
                }
                setDisplayMode(displayMode - 1)
            }
        }
    }

    /**
     * Feeds every touch to the swipe detector and returns true, reporting the event as handled by
     * this listener.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(motionEvent)
        return true
    }

    /**
     * Only the first entry of assessmentDataList supplies documents; a null or empty popup list
     * becomes an empty list, so the grid still shows the question card. Without data the tab
     * listeners are removed, which keeps the view from leaving mode 0 through the tabs.
     */
    fun setItem(item: SingleDisplayItem?) {
        if (item != null && item.assessmentDataList.isNotEmpty()) {
            popupHandler = PopupSheetHelper(context, item)
            val tempList = item.assessmentDataList[0].popupItemList
            documents = if (tempList.isNullOrEmpty()) ArrayList() else tempList
            computeColumnCount()
        } else {
            docTab.setOnClickListener(null)
            docTab.setClickable(false)
            calcTab.setOnClickListener(null)
        }
        updateTabDescription()
    }

    /**
     * Steps the view down one display mode, as the minimize button does.
     */
    fun minimize() {
        onClick(minimizeButton)
    }

    val isCollapsed: Boolean
        get() = 0L == displayMode

    /**
     * Rebuilds the grid first so its columns and margins match the new mode, then sets the card
     * height for that mode and redraws any open page. Each branch replaces rootLayout's layout
     * params, so the top margin has to be set again each time.
     */
    private fun setDisplayMode(mode: Long) {
        displayMode = mode

        // compute the columns and rebuild the grid for the new mode
        computeColumnCount()
        val topPadding: Int = resources.getDimensionPixelSize(R.dimen.doc_view_top_padding)
        if (mode == 0L) {
            rootLayout.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.doc_view_initial_height)
            )
            (rootLayout.layoutParams as RelativeLayout.LayoutParams).setMargins(0, topPadding, 0, 0)
            // Mode 0 leaves only the header row, with the title and grid removed from layout.
            docTab.updateIcon(true)
            (headerLayout.layoutParams as LinearLayout.LayoutParams).weight =
                1f
            headerText.visibility = GONE
            gridContainer.visibility = GONE
        } else if (mode == 1L) {
            rootLayout.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.doc_view_minimized_height)
            )
            (rootLayout.layoutParams as RelativeLayout.LayoutParams).setMargins(0, topPadding, 0, 0)
            (headerLayout.layoutParams as LinearLayout.LayoutParams).weight = 1.5f
            (gridContainer.layoutParams as LinearLayout.LayoutParams).weight = 3f
            headerText.visibility = VISIBLE
            gridContainer.visibility = VISIBLE
            gridContainer.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else if (mode == 2L) {
            // Mode 2 fills the height measured in init, falling back to the maximized dimension
            // when no activity metrics were read; the grid weight is twice that of mode 1.
            rootLayout.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (maxHeight > 0) maxHeight else resources.getDimensionPixelSize(R.dimen.doc_view_maximized_height)
            )
            (rootLayout.layoutParams as RelativeLayout.LayoutParams).setMargins(0, topPadding, 0, 0)
            (headerLayout.layoutParams as LinearLayout.LayoutParams).weight = 1.5f
            (gridContainer.layoutParams as LinearLayout.LayoutParams).weight = 6f
            headerText.visibility = VISIBLE
            gridContainer.visibility = VISIBLE
            gridContainer.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        showPage()
    }

    /**
     * Does nothing unless pageOpen is 1. Index -1 builds the question page with a null popup; any
     * other index builds that document's page, so callers must keep selectedIndex below
     * documents.size, as openSelectedPage checks.
     */
    private fun showPage() {
        if (pageOpen == 1L) {
            val popup = if (selectedIndex < 0) null else documents[selectedIndex]
            var page: View? = popupHandler.buildDocumentView(popup, selectedIndex == -1)
            if (page != null) {
                // The page's own title is hidden because pageHeader shows it.
                val title: TextView? = page.findViewById(R.id.link_title)
                title?.visibility = GONE

                // set header text
                if (-1 == selectedIndex) {
                    pageHeader.setText(R.string.question)
                } else {
                    // Only document pages get the themed summary background; the question page
                    // keeps the background the helper gave it.
                    page.setBackgroundColor(
                        ContentSpanHelper.getAssessmentsColorRes(
                            ContextThemeWrapper(
                                context,
                                ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme)
                            ),
                            R.attr.assessmentSummaryViewBackgroundStartColor
                        )
                    )
                    pageHeader.text = popup?.title
                }

                // wrap in a scroller when maximized
                pageFrame.removeAllViews()
                if (displayMode == 2L) {
                    val scroller = ScrollView(context)
                    scroller.addView(page)
                    page = scroller
                }
                pageFrame.addView(page)
                gridModeLayout.visibility = GONE
                docModeLayout.visibility = VISIBLE
            } else {
                // no page view could be built; collapse the view
                pageOpen = 0
                // pageOpen is reset before setDisplayMode, so the showPage call inside it returns
                // at once instead of looping.
                setDisplayMode(0)
            }
        }
    }

    // build the grid based on the number of cards and the layout style
    private fun buildGrid() {
        // Hidden while rebuilding; each call discards the old scroller and all cards.
        gridContainer.visibility = INVISIBLE
        gridContainer.removeAllViews()

        // use a horizontal scroller for the two-row, multiple-column layout
        // use a scrollview for the two-column layout.
        val scroller: FrameLayout = if (displayMode == 1L) HorizontalScrollView(
            context
        ) else ScrollView(context)
        val grid = GridLayout(context)
        grid.clearAnimation()
        grid.overScrollMode = OVER_SCROLL_NEVER
        // The grid also forwards touches to the swipe detector.
        grid.setOnTouchListener(this)

        // Calculate horizontal item margins from the screen width.
        val largeMargin: Int = resources.getDimensionPixelSize(R.dimen.doc_grid_item_horizontal_large_padding)
        // largeMargin stays in use when screenWidth is unknown.
        var smallMargin = largeMargin
        if (screenWidth > 0) {
            var cardWidth: Int = resources.getDimensionPixelSize(R.dimen.doc_grid_item_width)
            if (2L == displayMode) {
                // Mode 2 splits the width left by two cards into five parts: with a 1080 px screen
                // and 300 px cards, (1080 - 600) / 5 = 96.
                val marginTotal = screenWidth - cardWidth * 2
                smallMargin = marginTotal / 5
            } else {
                if (documents.size >= 4) {
                    if (1L == displayMode) {
                        // With four or more documents in mode 1, a tenth of a card width is also
                        // reserved: for 300 px cards, 300 - 270 = 30, so the margin is (1080 - (30
                        // + 600)) / 6 = 75.
                        val lastColumnSize =
                            (cardWidth - (cardWidth * (0.9f)).toInt())
                        smallMargin = ((screenWidth - (lastColumnSize + (cardWidth * 2)))) / 6
                    }
                } else {
                    // 3 or fewer
                    val gridWidth = cardWidth * 2
                    // With three or fewer documents the same five-way split as mode 2 applies.
                    smallMargin = (screenWidth - gridWidth) / 5
                }
            }
        }

        val verticalMargin: Int = resources.getDimensionPixelSize(R.dimen.doc_grid_item_vertical_padding)

        // add the questions card
        // questions card is always first
        var li = LayoutInflater.from(
            ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
        )
        // Inflated without attaching, so the grid adds the card and converts its params.
        val view: View? = li.inflate(
            R.layout.document_grid_item,
            this,
            false
        )
        val viewGroup: ViewGroup = view as ViewGroup
        val imageView: ImageView = viewGroup.findViewById(
            R.id.grid_item_thumbnail
        )

        imageView.setImageResource(R.drawable.ic_document_res)
        val titleText: TextView = viewGroup.findViewById(R.id.gridItemText)
        titleText.setText(R.string.question)
        viewGroup.findViewById<TextView>(R.id.gridItemText).contentDescription =
            String.format(
                resources.getString(
                    R.string.a11y_view_title
                ), viewGroup.findViewById<TextView>(R.id.gridItemText).text
            )
        viewGroup.setOnClickListener(itemClickListener)
        grid.addView(viewGroup)
        val v2: ViewGroup.LayoutParams? = viewGroup.getLayoutParams()

        // The cast holds because addView replaced the inflated params with GridLayout params.
        val lp = v2 as GridLayout.LayoutParams
        lp.rowSpec = GridLayout.spec(0)
        lp.columnSpec = GridLayout.spec(0)
        lp.setMargins(smallMargin, verticalMargin, smallMargin, verticalMargin)
        // Tag -1 makes itemClickListener open the question page.
        viewGroup.setTag(-1)
        if (!documents.isEmpty()) {
            // Documents fill the grid row by row after the question card at row 0 column 0,
            // wrapping when col reaches columnCount; with 3 columns, documents 0 and 1 take row 0
            // and documents 2 to 4 take row 1.
            var i = 0
            var row = 0
            var col = 1
            for (pi in documents) {
                li = LayoutInflater.from(
                    ContextThemeWrapper(context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.currentTheme))
                )
                val view2: View? = li.inflate(
                    R.layout.document_grid_item,
                    this,
                    false
                )
                val viewGroup2 = view2 as ViewGroup
                val imageView2 = viewGroup2.findViewById<ImageView>(
                    R.id.grid_item_thumbnail
                )
                var img = R.drawable.ic_document_res
                // iconType chooses the thumbnail, compared ignoring case; any other value keeps
                // the generic document icon.
                if (pi.iconType.equals("datatable", ignoreCase = true)) {
                    img = R.drawable.ic_temp_table
                } else if (pi.iconType.equals(
                        "GRAPHORCHART", ignoreCase = true
                    )
                ) {
                    img = R.drawable.ic_document_graph
                }
                imageView2.setImageResource(img)
                viewGroup2.findViewById<TextView>(R.id.gridItemText).text = pi.title
                viewGroup2.findViewById<TextView>(R.id.gridItemText).contentDescription = String.format(
                    resources.getString(R.string.a11y_view_title),
                    viewGroup2.findViewById<TextView>(R.id.gridItemText).text
                )
                // This tag is the index into documents that itemClickListener reads.
                viewGroup2.tag = i
                viewGroup2.setOnClickListener(itemClickListener)
                grid.addView(viewGroup2)
                val v: ViewGroup.LayoutParams? = viewGroup2.getLayoutParams()
                val lpo = v as GridLayout.LayoutParams
                lpo.rowSpec = GridLayout.spec(row)
                lpo.columnSpec = GridLayout.spec(col)
                lpo.setMargins(smallMargin, verticalMargin, smallMargin, verticalMargin)
                col++
                if (col >= columnCount) {
                    row++
                    col = 0
                }
                i++
            }
        }
        val scrollBarResourceId: Int = android.R.color.transparent

        scroller.overScrollMode = ContextCompat.getColor(context, scrollBarResourceId)
        // Scroll bars are hidden on both scroller types before the grid goes into the scroller and
        // the scroller into gridContainer.
        scroller.isVerticalScrollBarEnabled = false
        scroller.isHorizontalScrollBarEnabled = false
        scroller.addView(grid)
        gridContainer.addView(scroller)
        gridContainer.visibility = VISIBLE
    }

    /**
     * Sets the doc tab's accessibility description from whether docTab reports itself active;
     * called after tab clicks and after setItem.
     */
    fun updateTabDescription() {
        var accessibilityString = R.string.a11y_docs_tab_icon
        if (docTab.isActive()) {
            accessibilityString = R.string.a11y_docs_tab_icon_selected
        }

        docTab.contentDescription = resources.getString(accessibilityString)
    }

    /**
     * Forwards to the doc tab without refreshing its description, unlike the doc tab click path.
     */
    fun setActive(active: Boolean) {
        docTab.setActive(active)
    }

    /**
     * Vertical swipes act like the buttons, down stepping one mode lower and up one mode higher;
     * both go through onClick, so the same mode limits apply.
     */
    inner class DocumentSwipeListener : SwipeGestureListener() {
        override fun onSwipeDown(): Boolean {
            onClick(minimizeButton)
            return true
        }

        override fun onSwipeUp(): Boolean {
            onClick(expandButton)
            return true
        }
    }
}
