/*
 * Runs a search screen over one book and sends the user's choice back to the screen that opened
 * it. It reads the book's identity, page labels, type and starting query from the launch intent.
 * It creates a NotebookSearchViewModel through a custom factory and connects the SearchView's
 * listeners to that view model and to analytics. The view model's state LiveData drives the view,
 * and its element, navigation and page-not-found events open media, open a note editor, show an
 * alert or finish the activity. When an item is picked, the book type decides whether this
 * activity turns the item into a page number and finishes with RESULT_OK, or leaves it to the view
 * model. The current query is kept in searchQuery, which is returned under "Query", saved across
 * recreation and can be filled by voice recognition.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.speech.RecognizerIntent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.reader.NotebookSearchViewModel
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.MediaLauncher
import com.melvivik.vegareader.utils.MediaUrlResolver
import com.melvivik.vegareader.utils.RepositoryProvider
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.notebook.ui.NoteEditorBaseActivity
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.ui.SearchRequestProvider
import com.dratetia.ada.search2.ui.SearchSection
import com.dratetia.ada.search2.ui.asResult
import com.dratetia.ada.search2.ui.isResultType
import com.dratetia.ada.search2.ui.SearchView
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.HashMap

class SearchActivity : BaseReaderActivity() {
    /**
     * Set at the start of onCreate and subtracted at its end, so the tracked screen-view time is
     * only how long setup took.
     */
    private var startTimeMillis: Long = 0
    /**
     * readIntentExtras replaces a missing extra with "", so after it runs this is never null.
     */
    private var initialQuery: String? = null
    private lateinit var searchView: SearchView
    /**
     * Holds the last state whose query differed from the one before it. It detects query changes
     * and is the basis for selection analytics.
     */
    private var viewState: SearchViewState? = null

    private lateinit var viewModel: NotebookSearchViewModel
    private var searchQuery: String = ""
    /**
     * Filled from the "page_label_list" extra in order. A label's position is the page index that
     * findPageIndex returns, and the same list is passed to the view model in init.
     */
    private val pageLabels = mutableListOf<String>()
    private var bookId = ""
    private var bookTitle = ""
    /**
     * Stays -1 when "BOOK_TYPE" is missing, which sends item selection to returnPageResult.
     */
    private var bookType = -1
    private var contextId = ""

    /**
     * For non-collection books, matches labels ignoring case and falls back to 0. With labels
     * ["i","ii","1"], "II" gives 1 and "x" gives 0. Collection books use findPageIndexByUrn
     * instead, which can return -1.
     */
    private fun findPageIndex(pageUrn: String): Int {
        if (DataManager.isCollectionType) {
            return findPageIndexByUrn(pageUrn)
        }

        // Match against known page labels.
        pageLabels.indexOfFirst { it.equals(pageUrn, ignoreCase = true) }.let {
            if (it >= 0) return it
        }

        return 0
    }

    /**
     * Table-of-contents ids are checked first, so a URN that matches a TOC entry returns that
     * entry's position even if a label also matches. When the TOC is null, only labels are
     * checked.
     */
    private fun findPageIndexByUrn(pageUrn: String): Int {
        // Search by page ID in the book's table of contents, then by page label.
        val pages = DataManager.bookToc?.getPages()
        if (pages != null) {
            for ((i, page) in pages.withIndex()) {
                if (pageUrn.equals(page.id, ignoreCase = true)) {
                    return i
                }
            }
        }
        for (i in pageLabels.indices) {
            if (pageLabels[i].equals(pageUrn, ignoreCase = true)) {
                return i
            }
        }
        // No match at all; returnChapterResult passes it on, so a collection book then reports
        // "-1".
        return -1
    }

    /**
     * Reads viewModel, so it must run after viewModel is assigned in onCreate. Every observer is
     * tied to this activity's lifecycle.
     */
    private fun observeViewModel() {
        viewModel?.getInteractiveElement()?.observe(this, Observer { element ->
            if (element != null) {
                when (element.type) {
                    // Only images and videos are opened; other element types and null elements are
                    // ignored.
                    ContentType2.IMAGE -> {
                        MediaLauncher.openImage(this, element.urn, element.highlightText)
                    }
                    ContentType2.VIDEO -> {
                        MediaLauncher.openVideo(this, element.urn, "", element.highlightText)
                    }
                    else -> {}
                }
            }
        })

        viewModel?.navigationIntent?.observe(this, Observer { intent ->
            if (intent != null) {
                // An intent flagged with "has_custom_note" opens the note editor with its
                // "custom_note" parcel. Any other intent becomes this activity's result, with the
                // current query added, and the activity finishes.
                if (intent.hasExtra("has_custom_note")) {
                    val customNote = intent.getParcelableExtra<Note>("custom_note")
                    startNoteEditor(customNote, this@SearchActivity)
                } else {
                    intent.putExtra("Query", searchQuery);
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } 
        })

        // Every emission shows the same alert; the event's value is not read.
        viewModel?.pageNotFoundEvent?.observe(this, Observer {
             showAlertDialog(
                applicationContext, getString(R.string.search_text_book_url_error),
                getString(R.string.search_text_book_url_not_found), false)
        })
    }

    /**
     * Only writes a debug log, on the io scheduler. It skips a null state, a blank query and the
     * All section, and the subscription is not kept.
     */
    private fun trackShowAll(filter: SearchSection?, state: SearchViewState?) {
        Completable
            .fromAction {
                if (state != null && state.query.isNotBlank() && filter != SearchSection.All) {
                    Log.d(TAG, "[Analytics] Show All: (v1.0 - ${state.query}, ${filter.toString()})")
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Logs the search only when DataManager.indexId is set, with an empty uuid and type, and then
     * routes by book type.
     */
    private fun onItemSelected(model: SearchItemModel, isSearchResult: Boolean, timeSpent: Long) {
        DataManager.indexId?.let { indexId ->
            viewModel?.logSearch(
                query = viewModel?.getQuery() ?: "",
                uuid = "",
                indexId = indexId,
                type = ""
            )
        }
        // Type 11 goes to returnChapterResult, 12 to 14 go to the view model, and anything else,
        // including the default -1, goes to returnPageResult.
        when (bookType) {
            11 -> {
                returnChapterResult(model)
            }
            12, 13, 14 -> {
                viewModel?.onItemSelected(model, isSearchResult)
            }
            else -> {
                returnPageResult(model)
            }
        }

        // In the branches that call finish(), this still runs, because finish() only asks for the
        // activity to close.
        trackSelectSearchResult(model, timeSpent, isSearchResult)
    }

    /**
     * An existing note opens in mode 0 with noteEditorRequestCode (3). A new placeholder note
     * opens in mode 2 with request code 2. onActivityResult only handles request code 3.
     */
    private fun startNoteEditor(extraData: Note?, context: Context?) {
        val isExisting = extraData != null
        // Placeholder for a new note: empty id and the current time.
        val note = extraData ?: Note(
            id = "",
            timestamp = System.currentTimeMillis(),
            chapterTitle = "No highlight",
            color = "Nocolor",
            editable = true,
            titleEditable = true
        )

        // The intent is only built when a context is given.
        val noteEditorActivityIntent = context?.let {
            NoteEditorBaseActivity.newIntent(
                context = it,
                note = note,
                mode = if (isExisting) 0 else 2,
                impl = NotebookEditorActivity::class.java
            )
        }

        // put extra pass data
        if (isExisting) {
            note.copy(titleEditable = !note.color.equals("blue", ignoreCase = false))
        }
        // The note is also attached under "keyAggregateData", in addition to whatever newIntent
        // packs.
        noteEditorActivityIntent?.putExtra("keyAggregateData", note)
        startActivityForResult(noteEditorActivityIntent, if (isExisting) noteEditorRequestCode else 2)
    }
    /**
     * Starts speech recognition with request code 0, asking for up to 5 free-form results. If no
     * installed activity can handle the intent, nothing happens.
     */
    private fun startVoiceSearch() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        val pm: PackageManager = getPackageManager()
        val activities: List<ResolveInfo> = pm.queryIntentActivities(intent, 0)
        if (activities.size > 0) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
            startActivityForResult(intent, 0)
        }
    }

    /**
     * With a null intent every field keeps its default. Missing strings become "" and a missing
     * BOOK_TYPE becomes -1.
     */
    private fun readIntentExtras(intent: Intent?) {
        if (intent == null) {
            return
        }

        // Labels are appended rather than replacing the list, and null entries are stored as "".
        intent.getStringArrayListExtra("page_label_list")?.let { labels ->
            for (label in labels) {
                pageLabels.add(label ?: "")
            }
        }

        bookId = intent.getStringExtra("BOOK_ID") ?: ""
        bookTitle = intent.getStringExtra("BOOK_TITLE") ?: ""
        initialQuery = intent.getStringExtra("Query") ?: ""
        contextId = intent.getStringExtra("context_id") ?: ""
        bookType = intent.getIntExtra("BOOK_TYPE", -1)
        // searchQuery starts as the launcher's query; restoreSearchQuery only overrides it when
        // this is empty.
        searchQuery = initialQuery!!
    }

    /**
     * Saved state is read only when the intent brought no query, so a query from the intent wins
     * over one saved before recreation.
     */
    private fun restoreSearchQuery(savedInstanceState: Bundle?) {
        if (searchQuery.isEmpty()) {
            searchQuery = savedInstanceState?.getString("Query") ?: ""
        }
    }

    /**
     * Chapter and Content items parse pageUrn with toInt, which throws on non-numeric text. Page
     * items use pageNumber, and any other item gives -1.
     */
    private fun returnPageResult(model: SearchItemModel) {
        val result = Intent()

        val page = when (model) {
            is SearchItemModel.Chapter -> {
                model.pageUrn.toInt()
            }
            is SearchItemModel.Content -> {
                model.pageUrn.toInt()
            }
            is SearchItemModel.Page -> {
                model.pageNumber
            }
            else -> -1
        }

        // With offline search off, numbers move down by one except 0: page 5 gives "4", 0 gives
        // "0" and -1 gives "-2". With offline search on, the value passes through unchanged.
        val pageOneBased = if (!DataManager.offlineSearchEnabled) {
            if (page == 0) 0 else page - 1
        } else {
            page
        }

        // The page is sent as a string, the same as in returnChapterResult.
        result.putExtra("page_number", pageOneBased.toString())
        result.putExtra("Query", searchQuery)
        setResult(Activity.RESULT_OK, result)
        // The selected result is always logged as the literal "title".
        ReaderSdk.logEvent(
            eventName = ReaderSdk.EventType.NAVIGATE_TO_SEARCH_EVENT,
            eventInfo = AnalyticsEventBuilder.create(
                book_id = bookId,
                book_title = bookTitle,
                search_term = searchQuery,
                selected_search_result = "title"
            )
        )
        finish()
    }

    /**
     * Chapter and Glossary items are looked up by URN. Content and Page items are converted by
     * number when offline search is on, and looked up by pageUrn otherwise. Any other item keeps
     * -1 and an empty title.
     */
    private fun returnChapterResult(model: SearchItemModel) {
        val result = Intent()
        var pageIndex = -1
        var title = ""

        when (model) {
            is SearchItemModel.Chapter -> {
                pageIndex = findPageIndex(model.chapterUrn)
                title = model.title
            }
            is SearchItemModel.Content -> {
                // Only positive numbers move down by one: "7" gives 6 and "0" stays 0. Page items
                // below always subtract 1, so page 0 gives -1.
                pageIndex = if (DataManager.offlineSearchEnabled == true) {
                    if (model.pageUrn.toInt() > 0) model.pageUrn.toInt() - 1 else model.pageUrn.toInt()
                } else {
                    findPageIndex(model.pageUrn)
                }
                title = model.title
            }
            is SearchItemModel.Page -> {
                pageIndex = if (DataManager.offlineSearchEnabled == true) {
                    model.pageNumber - 1
                } else {
                    findPageIndex(model.pageUrn)
                }
                title = model.title
            }
            is SearchItemModel.Glossary -> {
                pageIndex = findPageIndex(model.glossaryUrn)
            }
            else -> {}
        }

        // onItemSelected calls this only for type 11, so the first branch applies there.
        // Collection books report the index unchanged; other books add 1. Offline Content "7"
        // becomes index 6 and is reported as "7".
        val resultValue = if (bookType == 11) {
            if (DataManager.isCollectionType) {
                pageIndex.toString()
            } else {
                (pageIndex + 1).toString()
            }
        } else {
            pageIndex.toString()
        }

        result.putExtra("page_number", resultValue)
        result.putExtra("Query", searchQuery)
        setResult(Activity.RESULT_OK, result)
        // Unlike returnPageResult, the item's title is logged; it is empty for Glossary and
        // unknown items.
        ReaderSdk.logEvent(
            eventName = ReaderSdk.EventType.NAVIGATE_TO_SEARCH_EVENT,
            eventInfo = AnalyticsEventBuilder.create(
                book_id = bookId,
                book_title = bookTitle,
                search_term = searchQuery,
                selected_search_result = "$title"
            )
        )
        finish()
    }

    /**
     * Request 0 is voice search, which applies the first recognised phrase when the result is
     * RESULT_OK. Request 3 is the note editor, and its result code is not checked. Action 3
     * deletes the note. Any other action, including the -1 default, saves it with the added and
     * removed tags, which default to empty lists. A null note does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                val extras = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                extras?.let { searchView.setQuery(it[0]) }
            }
        } else if (requestCode == noteEditorRequestCode) {
            data?.let {
                val resultNote = it.getParcelableExtra<Note>("NoteEditorActivity.KEY_RESULT")
                val addedTags = it.getParcelableArrayListExtra<Tag>("NoteEditorActivity.KEY_ADDED_TAGS")?.toList() ?: emptyList()
                val removedTags = it.getParcelableArrayListExtra<Tag>("NoteEditorActivity.KEY_REMOVED_TAGS")?.toList() ?: emptyList()
                val action = it.getIntExtra("NoteEditorActivity.KEY_ACTION", -1)

                if (action == 3) {
                    resultNote?.let { note -> viewModel.deleteNote(note) }
                } else {
                    // Save/Update
                    resultNote?.let { note -> viewModel.saveNote(note, addedTags, removedTags) }
                }
            }
        }
    }

    /**
     * Back navigation returns result code 221 with an empty "Query", which differs from the
     * RESULT_OK results set when an item is selected.
     */
    override fun onBackPressed() {
        val result = Intent()
        result.putExtra("Query", "");
        setResult(221, result)
        ReaderSdk.logEvent(ReaderSdk.EventType.SEARCH_PANEL_CLOSED_EVENT, 
          AnalyticsEventBuilder.create(bookId, bookTitle) )
        super.onBackPressed()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_search_v2
    }

    /**
     * readIntentExtras must come before the view model is requested, because the factory reads
     * initialQuery. After recreation the retained view model is reused and the factory is not
     * called again, but init still runs each time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Start time analytics
        val cal = Calendar.getInstance()
        startTimeMillis = cal.getTimeInMillis()

        setContentView(com.melvivik.vegareader.R.layout.activity_search_v2)
        
        // Phones are locked to portrait; tablets can rotate.
        if (!getResources().getBoolean(com.melvivik.vegareader.R.bool.is_tablet)) {
            requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
        }

        val backButton: View = findViewById(com.melvivik.vegareader.R.id.backButton)
        BookDataHelper.applyRtlRotation(backButton)

        readIntentExtras(intent)
        
        val factory = object : ViewModelProvider.Factory {
             override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return NotebookSearchViewModel(
                    application,
                    initialQuery ?: "",
                    RepositoryProvider.createHighlightStore(applicationContext)
                ) as T
            }
        }
        
        viewModel = ViewModelProviders.of(this, factory).get(NotebookSearchViewModel::class.java)
        observeViewModel()

        viewModel.init(
            context = this,
            bookId = bookId,
            bookTitle = bookTitle,
            bookType = bookType,
            pageLabelList = pageLabels,
            contextId = contextId
        )

        // Initialize ada-search (XML)
        val view = findViewById<SearchView>(R.id.searchView)

        // An empty initial query leaves the view's query untouched.
        initialQuery?.let {
            if (it.isNotEmpty()) {
                view.setQuery(it)
            }
        }

        // Every query change updates searchQuery, which is returned and saved, and the view model.
        view.setQueryListener { q -> 
            searchQuery = q
            viewModel.setQuery(q) 
        }
        
        view.setItemClickListener { 
            _, item, isSearchResult, timeSpent -> onItemSelected(item, isSearchResult, timeSpent) 
        }
        
        view.setFilterListener { filter ->
            viewModel.setFilterBy(filter)
            trackShowAll(filter, viewState)
            val eventParams = AnalyticsTracker.SearchEventParams(searchTerm = viewModel.getQuery(),
                                              selectedCategoryName = filter.name)

            ReaderSdk.logEvent(
                ReaderSdk.EventType.SEARCH_EVENT,
                AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.SHOW_ALL, eventParams)
            )
        }

        view.setScrollPercentListener { percent ->
            val eventParams = AnalyticsTracker.SearchEventParams(searchTerm = viewModel.getQuery(),percentOfScroll = percent.toString())
            ReaderSdk.logEvent(
                ReaderSdk.EventType.SEARCH_EVENT,
                AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.SCROLL, eventParams)
            )
        }

        view.setBackButtonListener { onBackPressed() }
        // The view's close listener is the retry button of its error row.
        view.setCloseListener { viewModel.retry() }
        view.setHistoryClearListener { viewModel.clearHistory() }
        view.setHistoryQueryListener { query -> viewModel.clearHistoryItem(query) }
        // Media URLs are rewritten by MediaUrlResolver without using pageUrl, and no extra headers
        // are sent.
        view.mediaCallback = (object : SearchRequestProvider {
            override fun rewriteUrl(mediaUrl: String, pageUrl: String): String {
            return MediaUrlResolver(application).resolve(mediaUrl)
            }

            override fun headers(url: String): Map<String, String> {
                return emptyMap()
            }
        })
        
        // Attach the view to the activity lifecycle
        lifecycle.addObserver(view)
        
        searchView = view
        // Runs after the listeners are registered. It changes only searchQuery, not the text the
        // view shows.
        restoreSearchQuery(savedInstanceState)

        // Every state is pushed to the view. Query analytics run only when the query differs from
        // viewState's, and viewState changes only then. Since viewState starts null, the first
        // state is always tracked.
        viewModel.state().observe(this) { state : SearchViewState?->
            searchView.setViewState(state!!)

            if (viewState?.query != state?.query) {
                trackSearchResults(state)
                viewState = state
            }

        }
        ReaderSdk.logEvent(
            eventName = ReaderSdk.EventType.SCREEN_VIEW,
            eventInfo = ReaderSdk.EventInfo(HashMap(), AnalyticsTracker.ScreenName.Search.label))

        // Milliseconds from the start of onCreate to this line, sent as a string.
        val endCal = Calendar.getInstance()
        val time = (endCal.timeInMillis - startTimeMillis).toString()

        AnalyticsTracker.trackScreenView(time, "Search", "Search view")
        AnalyticsTracker2.trackScreenView("Search")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by restoreSearchQuery when the activity is recreated.
        outState.putString("Query", searchQuery)
    }

    /**
     * Does two things. It writes a background debug log of the sections in the order they first
     * appear. It logs a QUERY event built from the view model's current state rather than from the
     * state passed in.
     */
    private fun trackSearchResults(state: SearchViewState?) {
        Completable
            .fromAction {
                if (state != null && state.query.isNotBlank()) {
                    Log.e("srcT","sendQueryEvent :"+state.query)
                    // Visible count, or 0 when there are no results.
                    val numResults = state.result?.visibleCount ?: 0
                    val tabs =
                        state.result
                            ?.filter(SearchSection.All)
                            ?.asSequence()
                            ?.map { item ->
                                val itemType =
                                    if (item is SearchItemModel.Carousel) {
                                        item.type
                                    } else {
                                        item.getViewType()
                                    }
                                itemType.asResult()
                            }
                            ?.filterNotNull()
                            ?.distinct()
                            ?.let { sections ->
                                StringBuilder().apply {
                                    // isNotEmpty checks the builder's own text, so ", " goes only
                                    // between entries: "1 = A, 2 = B".
                                    sections.forEachIndexed { index, section ->
                                        if (isNotEmpty()) append(", ")
                                        append("${index + 1} = $section")
                                    }
                                }
                            }

                    Log.d(
                        TAG,
                        "[Analytics] Query: (v1.0 - ${state.query}, $numResults, $tabs)"
                    )
                }
            }
            .subscribeOn(Schedulers.io())
            .subscribe()

        // Per-section positions and result counts of the current results
        val sectionPositions = StringBuilder()
        val sectionCounts = StringBuilder()
        // Skipped when there are no results or no per-type counts. Positions are 1-based in map
        // order: {A:3, B:1} gives positions "A=1,B=2" and counts "A=3,B=1".
        viewModel.state().value?.result?.countPerType?.let { countPerType ->
            var index = 0
            for ((section, count) in countPerType) {
                if (index > 0) {
                    sectionPositions.append(',')
                    sectionCounts.append(',')
                }
                index++
                sectionPositions.append("$section=$index")
                sectionCounts.append("$section=$count")
            }
            // A null count is sent as the text "null".
            val searchResultCount = viewModel.state().value?.result?.count
            val params =
                AnalyticsTracker.SearchEventParams(
                    searchResultsCount = searchResultCount.toString(),
                    searchTerm = viewModel.getQuery(),
                    categoryOrder = sectionPositions.toString(),
                    categoryCount = sectionCounts.toString()
                )
            ReaderSdk.logEvent(
                eventName = ReaderSdk.EventType.SEARCH_EVENT,
                eventInfo = AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.QUERY, params)
            )
        }
    }

    /**
     * Logs only when viewState has a non-blank query and the item's view type is a result type.
     * position is the item's index within its section's filtered results, or -1. The section index
     * comes from the distinct sections in All order. Both are sent 1-based, so an item that is not
     * found is sent as "0".
     */
    private fun trackSelectSearchResult(
        item: SearchItemModel,
        timeSpent: Long,
        isSearchResult: Boolean,
    ) {
        val state = viewState
        var position = -1
        if (state != null && state.query.isNotBlank() && item.getViewType().isResultType()) {
            val section = item.getViewType().asResult()
            position = state.result?.filter(section!!)?.indexOf(item) ?: position
            val type = if (isSearchResult) "Search" else "Content"
            val category = if (state.filter == SearchSection.All) "Full results" else "Category"
            val results =
                state.result
                    ?.filter(SearchSection.All)
                    ?.asSequence()
                    ?.map { item ->
                        val itemType =
                            if (item is SearchItemModel.Carousel) {
                                    item.type
                            } else {
                                item.getViewType()
                            }
                        itemType.asResult()
                    }
                    ?.filterNotNull()
                    ?.distinct()
                    ?.indexOf(section)
                    ?: -1

            // The count comes from the view model's current state, which can be newer than
            // viewState.
            val result = viewModel.state().value?.result
            var searchResultCount = result?.count
            val params =
                AnalyticsTracker.SearchEventParams(
                    searchResultsCount = searchResultCount.toString(),
                    searchTerm = viewModel.getQuery(),
                    selectedCategoryName = item.javaClass.simpleName,
                    openedIn = type,
                    categoryIndex = "${results+1}",
                    itemIndexInCategory = "${position+1}",
                    timeToResultClick = timeSpent.toDouble(),
                    resultViewType = category,
                    componentVersion = "1.0"
                )
            ReaderSdk.logEvent(
                eventName = ReaderSdk.EventType.SEARCH_EVENT,
                eventInfo = AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.SELECT, params)
            )
        }
    }

    companion object {
        private val TAG = SearchActivity::class.java.simpleName
        /**
         * Request code for editing an existing note; voice search uses 0 and a new note uses 2.
         */
        private const val noteEditorRequestCode = 3
    }

    /**
     * Fixed toolbar title for this screen.
     */
    override fun getToolbarTitle(): String = "Search"

    /**
     * Returns no container layout.
     */
    override fun getContainerLayout(): FrameLayout? = null
}
