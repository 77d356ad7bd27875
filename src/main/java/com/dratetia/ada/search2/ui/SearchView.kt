/*
 * A search screen built on FrameLayout that inflates its own layout, wires an input field, a
 * filter bar, a history panel and a results grid, and passes user actions to listeners that the
 * host sets. The host pushes each SearchViewState through setViewState. That call feeds the
 * adapter, picks history or results, and resizes the grid for the active filter. Two
 * MediatorLiveData objects gather network state and filter selections, and they are observed only
 * between onAttachedToWindow and onDetachedFromWindow. setViewState must run before the results
 * list is scrolled, because the scroll handler reads viewBindEvent, which only that call assigns.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.NetworkState
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchScreenInfoList
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.ViewBindEvent
import com.dratetia.ada.search2.model.setA11yButtonRole
import com.dratetia.ada.search2.ui.decoration.DividerDecoration
import io.reactivex.subjects.PublishSubject
import kotlin.math.roundToInt
import kotlin.properties.Delegates

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that Android uses when it
 * inflates the view from code or XML.
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Assigned as the first step of init, before the searchScreenInfoList setter or any view
     * callback can read it.
     */
    private lateinit var resultsAdapter: SearchAdapter
    private var searchInputView: SearchInputView
    private var inputFilterContainer: ViewGroup
    private var searchResultsView: RecyclerView
    private var filterContainer: SearchFilterView
    private var minimizeButton: ImageView
    private var closeButton: ImageView
    private var searchHistoryView: SearchHistoryView
    private var dividerMiddle: View
    private var dividerBottom: View

    /**
     * Updated by every setViewState call. The blank-query branch of the input listener reads it to
     * decide whether history or the results list takes the space.
     */
    private var hasHistory = false

    /**
     * Only setViewState creates this, and publishViewBindPosition reads it on every scroll.
     * Scrolling before the first state arrives throws UninitializedPropertyAccessException.
     */
    private lateinit var viewBindEvent: ViewBindEvent
    /**
     * Null when the state has no result, and then position changes are tracked but never emitted.
     */
    private var viewBindStream: PublishSubject<ViewBindEvent>? = null

    // For media item interaction
    private var popupMenu: PopupMenu? = null

    private var queryListener: ((String) -> Unit)? = null
    private var textListener: ((String) -> Unit)? = null
    private var filterListener: ((SearchSection) -> Unit)? = null
    /**
     * Arguments are the clicked view, its model, a flag that is true only for the popup's
     * open-inline action, and the milliseconds since the last query.
     */
    private var itemClickListener: ((View, SearchItemModel, Boolean, Long) -> Unit)? = null
    private var closeListener: (() -> Unit)? = null
    private var historyClearListener: (() -> Unit)? = null
    private var historyQueryListener: ((String) -> Unit)? = null
    private var suggestionClickListener: ((String) -> Unit)? = null
    private var backButtonListener: (() -> Unit)? = null
    private var scrollPercentListener: ((Int) -> Unit)? = null

    /**
     * Pushes to the adapter only when the value differs, so an equal list is not resent.
     */
    var searchScreenInfoList: SearchScreenInfoList = SearchScreenInfoList(emptyList())
        set(value) {
            if (field != value) {
                field = value
                resultsAdapter.screenInfo = value
            }
        }

    /**
     * Stamped on each query callback. It stays 0 until the first query, so before then the elapsed
     * time passed with clicks equals the current epoch time.
     */
    private var lastQueryTime: Long = 0L

    // Listen for changes in the SearchInputView text
    private fun attachInputListeners() {
        searchInputView.setOnQueryListener { q ->
            lastQueryTime = System.currentTimeMillis()
            queryListener?.invoke(q)
            // A non-blank query shows the results list. A blank one restores the idle layout:
            // history if any, filter bar visible, input deselected, and network state reset.
            when (q.trim().isBlank()) {
                false -> {
                    searchHistoryView.visibility = View.GONE
                    if (searchResultsView.visibility != View.VISIBLE) {
                        searchResultsView.visibility = View.VISIBLE
                    }
                }

                true -> {
                    textListener?.invoke("")
                    // With history the panel replaces the results list. Without history the list
                    // stays visible, so the adapter's welcome content shows.
                    searchResultsView.visibility = if (hasHistory) View.GONE else View.VISIBLE
                    searchHistoryView.visibility = if (hasHistory) View.VISIBLE else View.GONE
                    filterContainer.visibility = View.VISIBLE
                    inputFilterContainer.isSelected = false
                    // postValue delivers on the main thread later. The READY state with 0 reaches
                    // networkStateObserver and the adapter unless the current network source emits
                    // afterwards.
                    networkStateMediator.postValue(NetworkState(0, NetworkState.READY))

                    // Only an empty string swaps the manager. A query of "  " reaches this branch
                    // as blank but keeps the current grid.
                    resetLayoutManager(q)
                }
            }
        }

        // Forwards every text change, while the query listener above fires only for queries.
        searchInputView.setOnTextListener { q ->
            textListener?.invoke(q)
        }
    }

    private fun setupResults() {

        filterContainer.apply {
            visibility = View.VISIBLE

            // Selections in the filter view go into the mediator, which passes them to the
            // observer. That way every filter source reaches filterMediator.
            filterMediator.addSource(filterLive) {
                filterMediator.setValue(it)
            }
        }

        searchResultsView.apply {
            setHasFixedSize(true)
            // Item spacing is 8 dp converted to pixels for the current density.
            addItemDecoration(DividerDecoration(searchResultsView.context, DisplayMode.dpToPx(context, 8)))
            adapter = resultsAdapter
            // The 4-span grid is replaced by resetLayoutManager and the first updateLayoutForState,
            // which create new managers without this span lookup.
            layoutManager = GridLayoutManager(searchResultsView.context, 4).apply {
                spanSizeLookup = ResultSpanSizeLookup(resultsAdapter)
            }
            (itemAnimator as SimpleItemAnimator).apply {
                // Only moves animate, taking 200 ms. Changes, additions and removals apply
                // instantly.
                moveDuration = 200
                changeDuration = 0
                addDuration = 0
                removeDuration = 0
            }

            val configuration = ViewConfiguration.get(context)
            // Touch slop is the distance the system treats as deliberate movement. It sets how far
            // the list must scroll down before the keyboard hides.
            val minSwipeDistance = configuration.scaledTouchSlop
            var scrollDistance = 0

            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Hide the soft keyboard once the list has been scrolled down far enough
                    if (dy > 0) {
                        // Only downward movement adds up, and upward scrolling does not reset the
                        // total. With a slop of 8 px, scrolls of 3, 3 and 3 reach 9 and hide the
                        // keyboard on the third one.
                        scrollDistance += dy
                        if (scrollDistance >= minSwipeDistance) {
                            scrollDistance = 0
                            val im =
                                this@apply.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                            im.hideSoftInputFromWindow(this@apply.windowToken, 2)
                        }
                    }
                    // Runs on every scroll in either direction. It emits only when the last
                    // visible position changes.
                    publishViewBindPosition()
                    val currentScroll: Int = searchResultsView.computeVerticalScrollOffset()
                    val maxScroll: Int =
                        searchResultsView.computeVerticalScrollRange() - searchResultsView.computeVerticalScrollExtent()
                    // For example, an offset of 600, a range of 2000 and an extent of 800 give a
                    // max of 1200 and a depth of 50. When content fits the screen both values are
                    // 0, the result is NaN, and it is skipped.
                    val scrollDepth = 100 * currentScroll.toFloat() / maxScroll

                    if (!scrollDepth.isNaN()) {
                        val roundedScrollDepth = scrollDepth.roundToInt()
                        // Only exact quarter marks are reported, so a fast fling can pass a mark
                        // without reporting it. A mark can also repeat while small scrolls keep
                        // the rounding on it.
                        if (roundedScrollDepth == 25 || roundedScrollDepth == 50 || roundedScrollDepth == 75 || roundedScrollDepth == 100) {
                            scrollPercentListener?.invoke(roundedScrollDepth)
                        }
                    }
                }
            })
        }
    }

    /**
     * Shared by the network-source swap below and the blank-query reset. Its observer is attached
     * only while the view is in a window.
     */
    private val networkStateMediator by lazy { MediatorLiveData<NetworkState>() }

    /**
     * Removes the previous source before adding the new one, so only the latest state's LiveData
     * feeds the mediator. Assigning the same instance again changes nothing.
     */
    private var latestNetworkState: LiveData<NetworkState>? by Delegates.observable<LiveData<NetworkState>?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            oldValue?.let {
                networkStateMediator.removeSource(it)
            }
            newValue?.let {
                networkStateMediator.addSource(it) { state -> networkStateMediator.setValue(state) }
            }
        }
    }

    private val networkStateObserver = Observer<NetworkState> {
        resultsAdapter.setNetworkState(it)
    }

    /**
     * Every clickable item view must carry a SearchItemModel as its tag, or the cast throws.
     * ViewAll items switch the filter through filterMediator instead of reaching
     * itemClickListener.
     */
    private val itemClickHandler = View.OnClickListener { view ->
        (view.tag as SearchItemModel).let {
            if (it !is SearchItemModel.Figure && it !is SearchItemModel.Video && it !is SearchItemModel.Interactive) {
            }

            if (it is SearchItemModel.ViewAll) {
                filterMediator.setValue(it.type)
            } else {
                itemClickListener?.invoke(view, it, false, System.currentTimeMillis() - lastQueryTime)
            }
        }
    }

    /**
     * Collects filter choices from the adapter's clickEvents, the filter bar's filterLive and
     * ViewAll clicks, so one observer handles them all.
     */
    private val filterMediator = MediatorLiveData<SearchSection>()

    /**
     * Hides the soft keyboard on every filter emission before passing a non-null section to the
     * host.
     */
    private val filterObserver = Observer<SearchSection> { f ->
        val im = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        im.hideSoftInputFromWindow(windowToken, 2)

        f?.let {
            filterListener?.invoke(f)
        }
    }

    private val clearClickHandler = View.OnClickListener {
        closeListener?.invoke()
    }

    private val clearQueryClickHandler = View.OnClickListener {
        setQuery("")
    }

    /**
     * Read from XML attributes in init. The adapter reads them through lambdas each time it needs
     * them, so it never holds an early copy.
     */
    private var welcomeText = ""
    private var noResultText = ""

    init {
        resultsAdapter = SearchAdapter(
            context.applicationContext,
            itemClickHandler,
            clearClickHandler,
            clearQueryClickHandler,
            { view, parent, item ->
                showItemMenu(view, parent, item)
            },
            {
                welcomeText
            },
            {
                // The query is HTML-escaped before it fills the {query} placeholder. A query of
                // a<b becomes a&lt;b and shows as plain text, not as markup.
                Html.fromHtml(noResultText.replace("{query}", TextUtils.htmlEncode(it)))
            }
        )

        // Stable ids let RecyclerView match items across updates, which the move-only animation
        // relies on.
        resultsAdapter.setHasStableIds(true)

        // Registered before inflation. It emits only once filterObserver is attached in
        // onAttachedToWindow.
        filterMediator.addSource(resultsAdapter.clickEvents) { filterMediator.setValue(it) }

        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true)

        searchInputView = findViewById(R.id.searchInputView)
        inputFilterContainer = findViewById(R.id.inputFilterContainer)
        searchResultsView = findViewById(R.id.searchResultsView)
        filterContainer = findViewById(R.id.filterContainer)
        minimizeButton = findViewById(R.id.minimize)
        closeButton = findViewById(R.id.close)
        findViewById<View>(R.id.expand)
        findViewById<View>(R.id.parentBg)
        findViewById<TextView>(R.id.compTitle)
        findViewById<View>(R.id.searchDividerTop)
        dividerMiddle = findViewById(R.id.searchDividerMiddle)
        dividerBottom = findViewById(R.id.searchDividerBottom)
        // Tapping a history title reports it as a suggestion and then runs it as the query.
        // Removing one keyword only notifies the host.
        searchHistoryView = findViewById<SearchHistoryView>(R.id.searchHistory).apply {
            onTitleClick = {
                suggestionClickListener?.invoke(it.toString())
                setQuery(it.toString())
            }
            onClearAll = {
                historyClearListener?.invoke()
            }
            onKeywordRemoved = {
                historyQueryListener?.invoke(it)
            }
        }

        // Unpack custom XML attributes
        context.obtainStyledAttributes(attrs, R.styleable.SearchView).let {
            val searchHint = it.getStringOrDefault(R.styleable.SearchView_inputHint, R.string.search_input_hint_default)
            welcomeText = it.getStringOrDefault(R.styleable.SearchView_welcomeText, R.string.search_welcome_default)
            noResultText = it.getStringOrDefault(R.styleable.SearchView_noResultText, R.string.search_no_result_default)
            searchInputView.setHint(searchHint)
            it.recycle()
        }

        setupResults()

        DisplayMode.setTablet(isTablet())

        // Tablets start with the close button and phones with minimize. setMinimizeMode can switch
        // them later.
        if (isTablet()) {
            closeButton.visibility = View.VISIBLE
        } else {
            minimizeButton.visibility = View.VISIBLE
        }

        minimizeButton.setOnClickListener { backButtonListener?.invoke() }
        closeButton.setOnClickListener { backButtonListener?.invoke() }
        closeButton.setA11yButtonRole()
    }

    /**
     * The cast assumes a GridLayoutManager, and every manager this class installs is one. The same
     * ViewBindEvent instance is changed and emitted again, so subscribers holding it see later
     * positions.
     */
    private fun publishViewBindPosition() {
        val p = (searchResultsView.layoutManager as GridLayoutManager).findLastVisibleItemPosition()

        if (viewBindEvent.position != p) {
            viewBindEvent.position = p
            viewBindStream?.onNext(viewBindEvent)
        }
    }

    /**
     * A missing or blank attribute falls back to the given string resource.
     */
    private fun TypedArray.getStringOrDefault(attribute: Int, default: Int) =
        getString(attribute).let {
            when {
                it.isNullOrBlank() -> context.getString(default)
                else -> it
            }
        }

    /**
     * Stored only in the adapter. This property reads and writes that field directly.
     */
    var mediaCallback: SearchRequestProvider?
        get() = resultsAdapter.listener
        set(value) {
            resultsAdapter.listener = value
        }

    fun setFilterLoading(isLoading: Boolean) {
        DisplayMode.setFilterLoading(isLoading)
    }

    /**
     * Exactly one of minimize and close is visible after this call.
     */
    fun setMinimizeMode(minimizeMode: Boolean) {
        minimizeButton.visibility = if (minimizeMode) View.VISIBLE else View.GONE
        closeButton.visibility = if (minimizeMode) View.GONE else View.VISIBLE
    }

    private fun isTablet(): Boolean {
        return resources.getBoolean(R.bool.is_tablet)
    }

    private fun resetLayoutManager(q: String) {
        if (q.isEmpty()) {
            searchResultsView.layoutManager = GridLayoutManager(
                context,
                1
            )
        }
    }

    fun setBackButtonListener(listener: () -> Unit) {
        backButtonListener = listener
    }

    fun setHistoryClearListener(listener: () -> Unit) {
        historyClearListener = listener
    }

    fun setHistoryQueryListener(listener: (String) -> Unit) {
        historyQueryListener = listener
    }

    fun setFilterListener(listener: (SearchSection) -> Unit) {
        filterListener = listener
    }

    fun setSuggestionClickListener(listener: (String) -> Unit) {
        suggestionClickListener = listener
    }

    fun setItemClickListener(listener: ((View, SearchItemModel, Boolean, Long) -> Unit)?) {
        itemClickListener = listener
    }

    fun setQueryListener(listener: (String) -> Unit) {
        queryListener = listener
    }

    fun setTextListener(listener: (String) -> Unit) {
        textListener = listener
    }

    fun setCloseListener(listener: () -> Unit) {
        closeListener = listener
    }

    /**
     * Unlike the other setters, this hands the listener straight to the input view instead of
     * storing it here.
     */
    fun setClearListener(listener: () -> Unit) {
        searchInputView.setOnClearListener(listener)
    }

    fun setScrollPercentListener(listener: (Int) -> Unit) {
        scrollPercentListener = listener
    }

    fun setQuery(q: String) {
        // Change text on search input
        searchInputView.setQuery(q)
    }

    /**
     * observeForever is not tied to a lifecycle, so onDetachedFromWindow removes both observers.
     * This lets the mediators go inactive and stop observing their sources.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachInputListeners()
        networkStateMediator.observeForever(networkStateObserver)
        filterMediator.observeForever(filterObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        networkStateMediator.removeObserver(networkStateObserver)
        filterMediator.removeObserver(filterObserver)
    }

    /**
     * Runs only if the host adds this view as an observer of a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        popupMenu?.dismiss()
    }

    /**
     * Any open popup is dismissed first, so at most one menu is shown.
     */
    private fun showItemMenu(anchor: View, parent: View, item: SearchItemModel) {
        // Hide existing popup menu
        popupMenu?.dismiss()

        // Instantiate menu and inflate menu XML
        popupMenu = PopupMenu(context, anchor).apply {
            inflate(R.menu.search_media_options)

            menu?.let {
                enlargeMenuTitles(it)
            }

            // Bind MenuItem click handler
            setOnMenuItemClickListener {
                // Returning true marks the menu click as handled.
                itemClickListener?.invoke(parent, item, it.itemId == R.id.action_open_inline, System.currentTimeMillis() - lastQueryTime)
                true
            }

            // Show the popup menu
            show()
        }
    }

    private fun updateLayoutForState(state: SearchViewState) {
        // Dividers
        dividerBottom.visibility = if (searchResultsView.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        dividerMiddle.visibility = if (searchResultsView.visibility == View.VISIBLE) View.VISIBLE else View.GONE

        // Media filters get a grid: 1 column on tablets, 2 on phones in portrait, and 2 × 2 = 4 on
        // phones in landscape. Every other filter uses a single column.
        val columns = when (state.filter) {
            SearchSection.Figure,
            SearchSection.Video,
            SearchSection.Interactive -> {
                ((if (isTablet()) 1 else 2) * (if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet()) 2 else 1))
            }
            else -> 1
        }

        val manager = searchResultsView.layoutManager as? GridLayoutManager
        // Replaces the manager while none exists or the initial lookup-based grid is still
        // installed. After that only the span count is adjusted on the existing manager.
        if (manager == null || manager.spanSizeLookup is ResultSpanSizeLookup) {
            searchResultsView.layoutManager = GridLayoutManager(
                context,
                columns
            )
        } else if (manager.spanCount != columns) {
            manager.spanCount = columns
        }
    }

    /**
     * Titles are enlarged to 1.3 times their size only on extra-large screens. Empty titles are
     * left as they are.
     */
    private fun enlargeMenuTitles(menu: Menu) {
        val size = menu.size()
        for (i in 0 until size) {
            val view = menu.getItem(i)
            val screenLayout = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                view?.title?.toString()
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        val titleString = SpannableString(it).apply {
                            setSpan(RelativeSizeSpan(1.3f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        view.title = titleString
                    }
            }
        }
    }

    fun setViewState(state: SearchViewState) {
        // Read before submitting, so the list scrolls to the top only when it already held items.
        val previousCount = resultsAdapter.itemCount
        val hasResults = state.resultCountForFilter > 0
        val hasQuery = state.query.isNotBlank()
        hasHistory = !state.history.isNullOrEmpty()
        // A fresh event for each state ties later scroll positions to the current filter.
        viewBindEvent = ViewBindEvent(state.filter)
        viewBindStream = state.result?.viewBindStream

        latestNetworkState = state.networkState

        resultsAdapter.submitViewState(state)

        if (previousCount > 0 && state.scrollToTop) {
            // Posted 100 ms later, so the scroll runs after this call returns and after the
            // adapter has received the new state.
            postDelayed({
                searchResultsView.smoothScrollToPosition(0)
            }, 100)
        }

        filterContainer.setState(state)

        searchHistoryView.updateHistory(state.history)
        // History shows only when there is no query, no result for the filter, and a non-empty
        // history.
        searchHistoryView.visibility = if (!hasQuery && !hasResults && hasHistory) View.VISIBLE else View.GONE
        filterContainer.visibility = View.VISIBLE
        if (searchHistoryView.visibility == View.VISIBLE) {
            filterContainer.showHistoryLabel(!state.history.isNullOrEmpty())
        }

        // The results list is hidden whenever history shows, and otherwise made visible.
        if (searchHistoryView.visibility == View.VISIBLE) {
            searchResultsView.visibility = View.GONE
        } else if (searchResultsView.visibility != View.VISIBLE) {
            searchResultsView.visibility = if (searchHistoryView.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        }

        // Runs after the visibility of the results list is settled, because the dividers copy it.
        updateLayoutForState(state)

        // Overrides the VISIBLE set earlier: a query with no results hides the filter bar.
        filterContainer.visibility =
            if (hasQuery && !hasResults) {
                GONE
            } else {
                VISIBLE
            }
    }

}
