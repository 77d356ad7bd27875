/*
 * Runs the search screen. It reads book details and the starting query from the launch intent,
 * builds a NotebookSearchViewModel, and connects SearchView callbacks (query, clear, filter,
 * history, item click, close) to the view model and to analytics. Each state from the view model
 * goes into the SearchView, and each new query triggers the query analytics. A clicked item
 * becomes a result intent sent through the NavigationHost with request code 103, or it opens the
 * note editor for a result. Results from the note editor and from voice recognition come back
 * through onActivityResult. launchIntent and listener must be set through create before the view
 * is created, because onViewCreated reads them.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.melvivik.android.vegareader.model.InteractiveElement
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker.SearchEventParams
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
import com.dratetia.ada.notebook.model.NotebookLaunchMode
import com.dratetia.ada.notebook.model.Tag
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.SearchViewState
import com.dratetia.ada.search2.model.getViewType
import com.dratetia.ada.search2.ui.SearchRequestProvider
import com.dratetia.ada.search2.ui.SearchSection
import com.dratetia.ada.search2.ui.SearchView
import com.dratetia.ada.search2.ui.isResultType
import com.dratetia.ada.search2.ui.asResult
import com.dratetia.study.model.enums.StudyThemeMode
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class SearchFragment : ViewCacheFragment() {

    companion object {

        /**
         * ShowAllRunnable also uses this as its log tag.
         */
        internal val TAG = SearchFragment::class.java.simpleName

        /**
         * Sets the fields that onViewCreated reads later. queryPending makes the first non-blank
         * query state report a search-selection event, once (see sendQueryEvent).
         */
        fun create(launchIntent: Intent,queryPending: Boolean, listener: NavigationHost?): SearchFragment {
            return SearchFragment().apply {
                this.launchIntent = launchIntent
                this.listener = listener
                this.queryPending = queryPending
            }
        }
    }

    /**
     * Used only while the launch intent is read; queryText holds the live query.
     */
    private var query: String? = null
    /**
     * The last state whose query sendQueryEvent reported. The state observer compares against it
     * so query analytics fire once per distinct query, and trackSelection and trackShowAll read
     * it.
     */
    private var viewState: SearchViewState? = null
    private lateinit var viewModel: NotebookSearchViewModel
    /**
     * Assigned in onViewCreated, so setQueryFromSelection checks whether it is initialized before
     * using it.
     */
    private lateinit var searchView: com.dratetia.ada.search2.ui.SearchView
    /**
     * Set at the start of onViewCreated; the milliseconds elapsed until setup ends are sent as the
     * screen-view timing.
     */
    private var startTime: Long = 0
    private var launchIntent: Intent? = null
    private var listener: NavigationHost? = null
    private var queryPending: Boolean = false
    /**
     * The current query. It starts from the launch intent, a saved non-empty query replaces it,
     * each submission updates it, and onSaveInstanceState saves it; every result intent carries it
     * back.
     */
    private var queryText:String = ""
    /**
     * Page labels from the launch intent, in order; findPageIndex turns a page URN into its
     * position in this list.
     */
    private var pageLabels:MutableList<String> = ArrayList()
    private var bookId:String = ""
    private var bookTitle:String = ""
    /**
     * -1 when the extra is absent. handleItemClick picks its navigation path from this value: 11,
     * 12, 13 or any other value.
     */
    private var bookType:Int = -1
    /**
     * Matches the request code 3 used when an existing note is edited.
     */
    private var noteRequestCode = 3
    private var contextId: String = ""

    /**
     * Request code 0 carries the voice recognition result and noteRequestCode the note editor
     * result; any other code is ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 0) { // query terms
            if (resultCode == Activity.RESULT_OK) {
                // launchVoiceRecognition asks for up to 5 candidates; only the first one becomes
                // the query.
                val matches = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                if(matches != null)
                    searchView.setQuery(matches[0])
            }

        }
       else if(requestCode == noteRequestCode){

            if(data != null) {
                val aggregateData = data.getParcelableExtra<Note>("CreateNoteActivity.KEY_RESULT")
                // Missing tag lists become empty lists, so saveNote always receives non-null
                // lists.
                val tagsAdded = data.getParcelableArrayListExtra<Tag>("CreateNoteActivity.KEY_ADDED_TAGS")?.toList()?:listOf()
                val tagsRemoved = data.getParcelableArrayListExtra<Tag>("CreateNoteActivity.KEY_REMOVED_TAGS")?.toList()?:listOf()
                val action = data.getIntExtra("CreateNoteActivity.KEY_ACTION", -1)
                // An action of 3 deletes the note. Any other value, including -1 when the extra is
                // missing, saves the note with its tag changes. Nothing happens when the note
                // extra is absent.
                if(action != 3) {
                    aggregateData?.let {
                        viewModel.saveNote(it, tagsAdded, tagsRemoved)
                    }
                }else{
                    aggregateData?.let {
                        viewModel.deleteNote(it)
                    }
                }

            }
        }
    }
    /**
     * Subscribes to three view model events, bound to the view lifecycle: interactive elements
     * open media, navigation intents open the note editor or return a result, and a page-not-found
     * event returns page -1.
     */
    private fun observeViewModel() {
        viewModel.getInteractiveElement().observe(viewLifecycleOwner, Observer<InteractiveElement> { interactiveElement ->

            interactiveElement?.let { element ->
                element.type?.let { type ->
                    when (type) {
                        // Only images and videos are opened; a null type and any other content
                        // type are ignored.
                        ContentType2.IMAGE -> MediaLauncher.openImage(requireContext(), element.urn, element.highlightText)
                        ContentType2.VIDEO -> MediaLauncher.openVideo(requireContext(), element.urn, "", element.highlightText)
                        else -> {

                        }
                    }
                }
            }

        })

        viewModel.navigationIntent.observe(viewLifecycleOwner, Observer<Intent> { intent ->
            intent?.let {

              // An intent flagged with has_custom_note opens the note editor for its custom_note
              // extra, and a null note opens a new one. Any other intent gets the current query
              // added and goes back through the listener.
              if(intent.hasExtra("has_custom_note")) {

                  val customNote: Note? = intent.getParcelableExtra("custom_note")
                  launchNoteEditor(customNote,requireContext())

              }else{
                  intent.putExtra("Query",queryText)
                  listener?.openForResult(intent, 103)
              }
            }



        })

        // pageUrn is not used; the result carries page_number -1 together with the current query.
        viewModel.pageNotFoundEvent.observe(viewLifecycleOwner, Observer<String> { pageUrn ->
            val intent =Intent()
            intent.putExtra("page_number",-1)
            intent.putExtra("Query",queryText)
            listener?.openForResult(intent,103)
        })



    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates through a theme wrapper so the layout takes the search theme from
        // BookDataHelper instead of the activity theme.
        val wrapper = ContextThemeWrapper(activity, BookDataHelper.getSearchThemeStyle())
        val localInflater= inflater.cloneInContext(wrapper)

        return localInflater.inflate(R.layout.activity_search_v2, container, false)

    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the query is saved; restoreQuery reads it back under the same Query key.
        outState.putString("Query",queryText)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        startTime = Calendar.getInstance().timeInMillis

        // Must run before the view model is built, because the factory passes queryText and init
        // passes the book fields read here.
        readLaunchIntent(launchIntent)
        // The factory runs only when no NotebookSearchViewModel is stored for this fragment yet;
        // otherwise the existing instance is returned with the query it was first built with.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NotebookSearchViewModel(activity!!.application,queryText,
                        RepositoryProvider.createHighlightStore(context!!.applicationContext)) as T
            }
        })
            .get(NotebookSearchViewModel::class.java)
        observeViewModel()

        // init receives the book fields taken from the launch intent.
        viewModel.init(requireContext(),bookId,bookTitle,bookType,pageLabels,contextId)

        searchView = view.findViewById(R.id.searchView)
        // Minimize mode is on for phones and off for tablets.
        searchView.setMinimizeMode(!BookDataHelper.isTablet(searchView.context))
        searchView.setFilterLoading(DataManager.isIllustrationEnabled)
        // A starting query from the launch intent appears at once; restoreQuery later sets the
        // query again, possibly from saved state.
        if(queryText.length>0) {
            searchView.setQuery(queryText)
        }

        // A submitted query is stored, sent to the view model and handed to the host through
        // navigateTo.
        searchView.setQueryListener {
            queryText = it
            viewModel.setQuery(it)
            listener?.navigateTo(it)
        }
        // The clear event is tracked only when there was a non-empty query to clear; the view
        // model query is then reset to an empty string.
        searchView.setClearListener {
            val clearedQuery = viewModel.getQuery()
            if(clearedQuery.length>0)
                AnalyticsTracker2.trackClearSearchTerm("CLEARSEARCHTERM", clearedQuery)

            viewModel.setQueryClear("")
        }
        // The listener's first argument is ignored. The fourth is passed on as the value that
        // trackSelection reports as the time to result click.
        searchView.setItemClickListener { _, item, searchAll, launchMethod -> handleItemClick(item, searchAll, launchMethod) }
        // A filter change updates the view model, logs Show All in the background against the last
        // reported state, and tracks a filter search with the filter's name.
        searchView.setFilterListener {
            viewModel.setFilterBy(it)
            trackShowAll(it,viewState)
            AnalyticsTracker2.trackExecuteSearchFromFilter("Filter selected", viewModel.getQuery(),it.name)
        }
        // Scroll percentage is ignored.
        searchView.setScrollPercentListener(NoOpIntHandler)
        // The view's close and minimise buttons report through the back button listener; its
        // close listener is the retry button of the error row.
        searchView.setBackButtonListener {
            closeSearch()
        }
        searchView.setCloseListener {
            viewModel.retry()
        }

        searchView.setHistoryClearListener {
            viewModel.clearHistory()
            AnalyticsTracker2.trackClearAllSearchHistory("Clear All Search History")
        }

        // Removes one history entry. The event logged with it carries the current query, not the
        // removed entry, under action DELETE_ALL.
        searchView.setHistoryQueryListener {
            viewModel.clearHistoryItem(it)
            val searchEventParam = SearchEventParams(searchTerm = viewModel.getQuery(),
                    selectedCategoryName = "Clear Search History")
            ReaderSdk.logEvent(ReaderSdk.EventType.SEARCH_EVENT, AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.DELETE_ALL,searchEventParam))
            AnalyticsTracker2.trackClearTermFromSearchHistory(it)
        }
        // Suggestion taps go to HistoryItemClickHandler, which only logs analytics.
        searchView.setSuggestionClickListener(HistoryItemClickHandler)

        // Media URLs are rewritten through MediaUrlResolver, which ignores pageUrl, and requests
        // get no extra headers.
        searchView.mediaCallback = (object: SearchRequestProvider {
            override fun rewriteUrl(mediaUrl: String, pageUrl: String): String =
                    MediaUrlResolver(activity!!.application).resolve(mediaUrl)

            override fun headers(url: String): Map<String, String> = mapOf()
        })
        // Registers the search view as an observer of the fragment lifecycle.
        lifecycle.addObserver(searchView)

        // Must run after searchView is assigned, because it ends by calling setQuery.
        restoreQuery(savedInstanceState)

        // Every state goes into the view. Query analytics are sent only when the query differs
        // from the last reported one, so filter or result updates for the same query do not send
        // them again.
        viewModel.state().observe(viewLifecycleOwner, Observer {

            searchView.setViewState(it!!)
            if (viewState?.query != it.query) {
                sendQueryEvent(it)
                viewState = it
            }
        })
        ReaderSdk.logEvent(ReaderSdk.EventType.SCREEN_VIEW,
                ReaderSdk.EventInfo(hashMapOf(),AnalyticsTracker.ScreenName.Search.label))

        // The screen timing is the milliseconds from the start of onViewCreated to this point.
        AnalyticsTracker.trackScreenView("${Calendar.getInstance().timeInMillis - startTime}", "Search", "Search view")
        AnalyticsTracker2.trackScreenView("Search")
        
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Sets result code 221 with an empty query on the host activity, then asks the listener to
     * close.
     */
    fun closeSearch(){
        val intent =Intent()
        intent.putExtra("Query","")
        requireActivity().setResult(221,intent)
        listener?.close()
    }

    /**
     * A call made before the view exists drops the selection instead of touching the uninitialized
     * searchView.
     */
    fun setQueryFromSelection(selectedText: String) {
        if (::searchView.isInitialized) {
            searchView.setQuery(selectedText)
        }
    }


    /**
     * Reports a result selection only when a state has been reported, its query is not blank and
     * the item's view type is a result type. The category index is the position of the item's
     * section among the distinct sections in All order; the item index is its position within that
     * section's list. Both are made 1-based, so a missing entry (-1) is reported as 0. Example:
     * the second item of the third distinct section gives categoryIndex 3 and itemIndexInCategory
     * 2.
     */
    private fun trackSelection(item: SearchItemModel, launchMethodEventParam: Long, searchAll: Boolean) {

        viewState?.let { state ->
            if (state.query.isNotBlank() && item.getViewType().isResultType()) {
                item.getViewType().asResult().let { type ->
                    val launchMode = if (searchAll) "Search" else "Content"
                    // "Full results" when the All filter was active in the last reported state,
                    // "Category" otherwise.
                    val filter = if (state.filter == SearchSection.All) "Full results" else "Category"
                    val positionWithinCategory = state.result?.filter(type!!)?.indexOf(item) ?: -1
                    val allItemTypes = state.result?.filter(SearchSection.All)?.asSequence()?.map(TypeMapper)?.filterNotNull()?.distinct()
                    val categoryPosition = allItemTypes?.indexOf(type) ?: -1

                // The total comes from the view model's latest state, which can differ from the
                // last reported state used for the positions.
                val viewState = this.viewModel.state().value
                val totalMatches = viewState?.result?.count

                    val searchEventParam = SearchEventParams(searchResultsCount = totalMatches.toString(),
                           searchTerm = viewModel.getQuery(),
                            selectedCategoryName = item.javaClass.simpleName,
                            categoryIndex = (categoryPosition + 1).toString(),
                        itemIndexInCategory = (positionWithinCategory + 1).toString(),
                        openedIn = launchMode,
                            timeToResultClick = launchMethodEventParam.toDouble(),
                            componentVersion = "1.0",
                        resultViewType = filter)
                    // The same selection is logged to both trackers.
                    ReaderSdk.logEvent(ReaderSdk.EventType.SEARCH_EVENT, AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.SELECT,searchEventParam))
                    AnalyticsTracker2.trackSearchResultSelected(viewModel.getQuery(), item.javaClass.simpleName, (categoryPosition + 1).toString(), (positionWithinCategory + 1).toString())

                }
            }
        }
    }

    /**
     * Tracks the SHOW ALL operation for the selected filter.
     */
    private fun trackShowAll(filter: SearchSection, state: SearchViewState?) {
        // Track the analytics event in the background
        Completable.fromAction(ShowAllRunnable(state, filter))
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    /**
     * When DataManager has an index id, logs the search to the view model, taking the uuid from
     * the item's subtype (empty for other subtypes). It then navigates by bookType and finally
     * tracks the selection.
     */
    private fun handleItemClick(item: SearchItemModel, searchAll: Boolean, launchMethodEventParam: Long) {

        DataManager?.indexId?.let { indexId ->
            val uuid = when (item) {
                is SearchItemModel.Note -> item.uuid
                is SearchItemModel.Chapter -> item.uuid
                is SearchItemModel.Page -> item.uuid
                is SearchItemModel.Figure -> item.uuid
                is SearchItemModel.Video -> item.uuid
                is SearchItemModel.Glossary -> item.uuid
                is SearchItemModel.Interactive -> item.uuid
                is SearchItemModel.Content -> item.uuid
                else -> ""
            }

            viewModel.logSearch(viewModel.getQuery(), uuid, indexId, item.getViewType().name)
        }
            // Book type 11 goes through navigateToResult but skips glossary items. Types 12 and 13
            // hand the item to the view model, and any other value goes to navigateToPage.
            when (bookType) {
                11 -> {
                    if(item !is SearchItemModel.Glossary) {
                        navigateToResult(item)
                    }
                }
                12 -> {
                    viewModel.onItemSelected(item, searchAll)
                }
                13 -> {
                    viewModel.onItemSelected(item, searchAll)
                }
                else -> {
                    navigateToPage(item)
                }
            }


        trackSelection(item, launchMethodEventParam, searchAll)
    }
    /**
     * Opens the note editor. An existing note opens in mode 1 with request code 3; a null note
     * opens a blank new note in mode 0 with request code 2. The theme follows
     * DataManager.currentTheme: 1 light, 2 sepia, 3 dark, any other value light. With a null
     * context nothing is started, but the launch is still tracked.
     */
    private fun launchNoteEditor(aggregateItem: Note?, context: Context?) {
        val isUpdate              = aggregateItem != null
        val  item                 = aggregateItem ?: Note("", System.currentTimeMillis(), chapterTitle = "No highlight",
                color = "Nocolor", editable = true, titleEditable = true)
        val  createNoteIntent = context?.let {
           val mode = when(DataManager.currentTheme) {
                1 -> StudyThemeMode.LIGHT.name
                2 -> StudyThemeMode.SEPIA.name
                3 -> StudyThemeMode.DARK.name
                else -> StudyThemeMode.LIGHT.name
            }
            CreateEditNoteActivity.createIntent(context, item, if (isUpdate) 1 else 0, mode)
        }

        if(isUpdate){

                item.copy(titleEditable = !item.color.equals("blue", false))
        }

        createNoteIntent?.putExtra("keyAggregateData", item)
        createNoteIntent?.let { startActivityForResult(it, if(isUpdate) 3 else 2) }
        
        AnalyticsTracker2.trackNotebookEvent(AnalyticsTracker2.NotebookEvent.LAUNCH_NOTEBOOK, launchMethod = AnalyticsTracker2.LaunchMethod.SEARCH)

    }

    /**
     * Starts speech recognition with request code 0 only when some activity can handle the intent,
     * and otherwise does nothing; the result arrives in onActivityResult.
     */
    private fun launchVoiceRecognition(){
        val speechRecognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        val activities = requireActivity().packageManager.queryIntentActivities(speechRecognizerIntent, 0)
        if(activities.size > 0){
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)

            startActivityForResult(speechRecognizerIntent, 0)
        }
    }
    /**
     * Copies book details and the starting query from the launch intent. Missing strings become
     * empty, a missing book type becomes -1, and null labels become empty strings so pageLabels
     * keeps its positions. A null intent leaves every default in place.
     */
    private fun readLaunchIntent(launchIntent: Intent?) {
        if (launchIntent != null) {
            launchIntent.getStringArrayListExtra("page_label_list")?.forEach {
                pageLabels.add(it?:"")
            }
            bookId = launchIntent.getStringExtra("BOOK_ID")?:""
            bookTitle = launchIntent.getStringExtra("BOOK_TITLE")?:""
            query = launchIntent.getStringExtra("Query") ?: ""
            contextId = launchIntent.getStringExtra("context_id") ?: ""
            bookType = launchIntent.getIntExtra("BOOK_TYPE",-1)
            queryText = query!!
        }
    }
    /**
     * A saved non-empty query wins over the launch query and is also stored in
     * DataManager.searchQuery; the launch query stays when nothing was saved. Example: launch
     * query "cell" with saved "atom" gives "atom"; launch "" with no saved state gives "". The
     * result is always pushed into searchView.
     */
    private fun restoreQuery(savedInstanceState: Bundle?) {
        if(queryText.isEmpty()){
            queryText = savedInstanceState?.getString("Query")?:""
        }
        savedInstanceState?.getString("Query")?.let {
            if(it.length>0) {
                DataManager.searchQuery = it
                queryText = DataManager.searchQuery
            }
        }
        searchView.setQuery(queryText)
    }

    /**
     * Reads a page number from Page items and parses pageUrn for Content and Chapter items; other
     * items give -1. It returns the number as a String page_number with the query as the activity
     * result and sends it through the listener with request code 103.
     */
    private fun navigateToPage(item: SearchItemModel){

        val intent = Intent()
        var pageIndex = when(item){
            is SearchItemModel.Page -> item.pageNumber
            is SearchItemModel.Content -> item.pageUrn.toInt()
            is SearchItemModel.Chapter -> item.pageUrn.toInt()
            else -> -1
        }

        // Example: page 5 becomes 4, and page 0 stays 0.
        if(!DataManager.offlineSearchEnabled){
            // convert to a 0-based page index
            pageIndex = if(pageIndex == 0){0}else{pageIndex-1}
        }
        intent.putExtra("page_number",pageIndex.toString())
        intent.putExtra("Query",queryText)
        requireActivity().setResult(Activity.RESULT_OK,intent)

        ReaderSdk.logEvent(ReaderSdk.EventType.NAVIGATE_TO_SEARCH_EVENT, AnalyticsEventBuilder.create(book_id = bookId, book_title = bookTitle, search_term = queryText, selected_search_result = "title"))


        listener?.openForResult(intent, 103)
    }

    /**
     * Finds a page index for each item type and returns it as a String page_number, with the query
     * and Tool_Option 2, through the listener under request code 103. Note items whose annotation
     * type is neither Note nor Highlight open the note editor instead and return early.
     */
    private fun navigateToResult(item: SearchItemModel) {

        val intent = Intent()
        var pageIndex = -1
        var analyticTitle = ""
        if (item is SearchItemModel.Chapter) {
            pageIndex = findPageIndex(item.pageUrn)
            analyticTitle = item.title
        } else if (item is SearchItemModel.Content) {
            // With offline search the content pageUrn is parsed and then increased by one, so urn
            // 7 gives 8. Otherwise the URN is looked up with findPageIndex.
            if (DataManager.offlineSearchEnabled) {
                pageIndex = if (item.pageNumber > 0) {
                        item.pageUrn.toInt()
                    } else {
                        item.pageUrn.toInt()
                    }
                pageIndex++
            } else {
                pageIndex = findPageIndex(item.pageUrn)
            }
            analyticTitle = item.title
        } else if (item is SearchItemModel.Page) {
            if (DataManager.offlineSearchEnabled) {
                pageIndex = item.pageNumber
            } else {
                pageIndex = findPageIndex(item.pageUrn)
            }
            analyticTitle = item.title
        } else if (item is SearchItemModel.Glossary) {
            // One is added to the found index, so a TOC match at position 0 gives 1.
            pageIndex = findPageIndex(item.glossaryUrn) + 1
        } else if (item is SearchItemModel.Note) {

            // Note and Highlight annotations jump to the page id of the stored annotation; when
            // the note is not found the index stays -1.
            when (item.annotationType) {
                "Note", "Highlight" -> {
                  viewModel.findNote(item.annotationId)?.let{
                      val annotation = viewModel.getAnnotation(it.id.toLong())
                    // Legacy annotations with an all-digit page id are parsed inside a try, so an
                    // all-digit value too large for an Int falls back to 0. Otherwise the page id
                    // is parsed directly, and a missing annotation or page id is read as "0".
                    pageIndex = if(DataManager.isLegacyAnnotation && annotation?.pageId?.let { pageId -> TextUtils.isDigitsOnly(pageId) } == true){
                        try {
                            Integer.parseInt(annotation.pageId ?: "0")
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            0
                        }
                    }else {
                        Integer.parseInt(annotation?.pageId ?: "0")
                    }
                }
                }
                else -> {

                    viewModel.findNote(item.annotationId)?.let{

                        val theme= when(DataManager.currentTheme) {
                            1 -> StudyThemeMode.LIGHT.name
                            2 -> StudyThemeMode.SEPIA.name
                            3 -> StudyThemeMode.DARK.name
                            else -> StudyThemeMode.LIGHT.name
                        }

                        // Edits open in EDIT mode with request code 3, so the result comes back
                        // through onActivityResult as a note result.
                        val notesIntent =  CreateEditNoteActivity.createIntent(requireContext(),it,
                                NotebookLaunchMode.EDIT.ordinal,theme)
                        startActivityForResult(notesIntent, 3)
                        return
                    }
                }
            }
        }

        intent.putExtra("page_number",if (bookType == 11){
            if (DataManager.isCollectionType) pageIndex.toString() else pageIndex.toString()
        }else{
            pageIndex.toString()
        })
        intent.putExtra("Query",queryText)
        intent.putExtra("Tool_Option",2)
        ReaderSdk.logEvent(ReaderSdk.EventType.NAVIGATE_TO_SEARCH_EVENT, AnalyticsEventBuilder.create(book_id = bookId, book_title = bookTitle, search_term = queryText, selected_search_result = "$analyticTitle"))
        listener?.openForResult(intent, 103)


    }

    /**
     * For collections this defers to findPageIndexInToc, which is 0-based and returns -1 on a
     * miss. Otherwise it returns the 1-based position of the first label equal to pageUrn,
     * ignoring case, or 0 when none matches. Example: labels [i, ii, 1] with urn "II" give 2.
     */
    private fun findPageIndex(pageUrn: String): Int {
        if(DataManager.isCollectionType){
            return findPageIndexInToc(pageUrn)
        }else{
            var pageIndex = 0
            pageLabels.forEach {
                if(it.equals(pageUrn,ignoreCase = true)){
                    return pageIndex + 1
                }
                pageIndex++
            }
        }
        return 0
    }
    /**
     * Searches the book TOC pages by id first, ignoring case, and returns a 0-based position. If
     * the TOC is missing or has no match, it searches the page labels the same way and returns -1
     * when neither matches.
     */
    private fun findPageIndexInToc(pageUrn: String): Int {
        var pageIndex = 0
        DataManager.bookToc?.getPages()?.forEach {
            if (pageUrn.equals(it.id,true)){
                return pageIndex
            }
            pageIndex++
        }
        // Reset so the label position counts from 0 instead of continuing from the TOC count.
        pageIndex = 0
        pageLabels.forEach {
             if(it.equals(pageUrn,ignoreCase = true)){
                 return pageIndex
             }
            pageIndex++
        }
        return -1
    }
    /**
     * Works in two parts. A background Completable handles a non-blank query: it sends the
     * one-time search-selection event while queryPending is set and logs the distinct carousel
     * sections with 1-based positions. A synchronous part then builds per-type strings from the
     * view model's current state and logs a QUERY search event, but only when that result has
     * countPerType.
     */
    private fun sendQueryEvent(viewState: SearchViewState?) {
        Completable.fromAction {
            viewState?.let { state ->
                if (state.query.isNotBlank()) {
                    Log.e("srcT","sendQueryEvent :"+state.query)
                    val visibleCount = state.result?.visibleCount ?: 0
                    // Cleared after the first report, so later queries do not send the selection
                    // event again.
                    if (queryPending) {
                        AnalyticsTracker2.trackSearchSelection(visibleCount,state.query)
                        queryPending = false
                    }
                    // Example: distinct sections A and B give the log text "1 = A, 2 = B".
                    val allItemTypes = state.result?.filter(SearchSection.All)?.asSequence()?.map(CarouselTypeMapper)?.filterNotNull()?.distinct()
                    val carousels = if (allItemTypes != null) {
                        StringBuilder().apply {
                            allItemTypes.forEachIndexed { index, section ->
                                val position = index + 1
                                if (isNotEmpty()) {
                                    append(", ")
                                }
                                append("$position = $section")
                            }
                        }
                    } else {
                        null
                    }
                    Log.d(TAG, "[Analytics] Query: (v1.0 - ${state.query}, $visibleCount, $carousels)")

                }
            }}
                .subscribeOn(Schedulers.io())
                .subscribe()
        // Both are comma-separated lists built in countPerType order.
        val counts = StringBuilder()
        val categories = StringBuilder()
        var currentState = this.viewModel.state().value
        currentState?.result?.countPerType?.let {
            var index = 0
            it.forEach { (type, count) ->
                if(index > 0) {
                    counts.append(',')
                    categories.append(',')
                }
                index++
                counts.append("$type=$index")
                categories.append("$type=$count")
            }
            currentState = this.viewModel.state().value

            val totalMatches = currentState?.result?.count
            // A failure is tracked only when the passed state has a non-empty query and the
            // current total is exactly 0; a null total is not a failure.
            if(viewState != null &&  totalMatches == 0 && viewState.query.isNotEmpty()){
                AnalyticsTracker2.trackSearchFailure("No results found")
            }
            val searchEventParam = SearchEventParams(totalMatches.toString(), viewModel.getQuery(), counts.toString(), categories.toString())
            ReaderSdk.logEvent(ReaderSdk.EventType.SEARCH_EVENT, AnalyticsTracker.buildSearchEvent(AnalyticsTracker.SearchActionType.QUERY,searchEventParam))

        }
    }
}
