/*
 * Drives a search screen as one reactive pipeline. Calls such as setQuery, setFilterBy, retry,
 * clearHistory and fetchHistory push events into Rx subjects, and each kind of event is turned
 * into a Result by its own transformer. reduceResultToViewState folds those results into a single
 * SearchViewState, which is published through state(). Typed queries are debounced into first-page
 * requests, while later pages come from the current PagedSearchResult's page stream and join the
 * same path. viewState and searchHistory are shared mutable state: the transformers read them and
 * the reducer writes them, and subclasses supply the API through provider().
 */
package com.dratetia.ada.search2.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dratetia.ada.common.rx.plusAssign
import com.dratetia.ada.search2.api.AutoCompleteApi
import com.dratetia.ada.search2.ui.SearchSection
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * A null or empty startQuery shows the Welcome item and loads history; any other value starts a
 * search for it right away.
 */
abstract class SearchViewModel(private val app: Application, startQuery: String? = "") : AndroidViewModel(app){

    /**
     * Keeps the raw text passed to setQuery; the search itself runs on a trimmed copy.
     */
    private var query: String = ""
    private var queryClear:String =""

    private var filterBy: SearchSection = SearchSection.All
    /**
     * Holds the loading state of each page, posted from background threads with postValue and
     * handed to every view state.
     */
    val networkStateLive = MutableLiveData<NetworkState>()

    private val viewStateLive: MutableLiveData<SearchViewState> = MutableLiveData()
    private val pageLoadRequestLive = MutableLiveData<PageLoadRequest>()
    /**
     * Seed state for the reducer's scan: an empty or null start query shows Welcome, otherwise the
     * list stays empty until the first result arrives.
     */
    private var viewState: SearchViewState = SearchViewState(startQuery
            ?: "", itemsToShow = if (startQuery == null || startQuery.isEmpty())  listOf(SearchItemModel.Welcome) else listOf(), networkState = networkStateLive)
    private val pagedSearchResultLive = MutableLiveData<PagedSearchResult>()

    /**
     * Cache of popular queries, refilled by History results and by loads with an empty query; the
     * view state gets at most HISTORY_RESULT_SIZE entries of it.
     */
    private var searchHistory:MutableList<String> = mutableListOf()

    private val filterByObservable = PublishSubject.create<Event.FilterChange>()
    /**
     * A BehaviorSubject, so a query set in init before the pipeline subscribes is still replayed
     * to it.
     */
    private val queryObservable = BehaviorSubject.create<String>()
    /**
     * Also fed by pagedResultObserver with requests for pages after the first.
     */
    val pageLoadRequestObservable = PublishSubject.create<Event.PageLoad>()
    private val retryObservable = PublishSubject.create<Event.PageLoad>()

    private val clearHistoryObservable = PublishSubject.create<Event.ClearHistory>()
    private val clearHistoryItemObservable = PublishSubject.create<Event.ClearItemHistory>()
    /**
     * BehaviorSubjects replay their latest event, so the fetchHistory call made in init is not
     * lost before subscription.
     */
    private val fetchHistoryObservable = BehaviorSubject.create<Event.FetchHistory>()
    private val changeEmptyScreenFilterObservable = BehaviorSubject.create<Event.EmptyFilterChange>()

    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds only the page-stream subscription of the latest posted result.
     */
    val compositeUiEventDisposable = CompositeDisposable()

    // Turns page requests of the current result into page load events
    private val pagedResultObserver : Observer<PagedSearchResult> = Observer { result ->
        compositeUiEventDisposable.clear()
        result?.let {
            val key = it.query
            val disposable = it.pageLoadRequestStream.subscribe(
                    {
                        // Worked example: page 2 with a group size of 15 gives startIndex 30.
                        val startIndex = it * SEARCH_RESULT_GROUP_SIZE

                        val pageRequest = PageLoadRequest(key,  it, SEARCH_RESULT_GROUP_SIZE, startIndex)

                        Log.e("pageindex", "" + it)

                        pageLoadRequestObservable.onNext(Event.PageLoad(pageRequest))
                    },
                    {

                    })

            compositeUiEventDisposable += disposable
        }
    }

    init {

        // A non-empty start query starts a search; otherwise history is fetched so the empty
        // screen has content.
        if(startQuery != null && startQuery.isNotEmpty()){
            setQuery(startQuery)
        }else{
            fetchHistory()
        }

        // Page loads have two sources: explicit page events, and query changes that are debounced
        // by 300 ms, deduplicated, and mapped to a page-0 request starting at index 0.
        val searchResultStream = Observable.merge(
                this.pageLoadRequestObservable,
                queryObservable
                        .debounce(300, TimeUnit.MILLISECONDS)
                        .distinctUntilChanged()
                        .map {
                            val request = PageLoadRequest(it, 0, SEARCH_RESULT_GROUP_SIZE, 0)
                            Event.PageLoad(request)
                        }
        )

        val pageStream = searchResultStream
                .doOnNext {
                    Log.d(TAG, "===> $it")
                    // Remembers the last request so retry() can resend it.
                    this.pageLoadRequestLive.postValue(it.request)
                }
                .distinctUntilChanged()

        // Each event kind goes through its own transformer, and all their outputs merge into one
        // result stream for the reducer.
        val actions = Observable.mergeArray(
                fetchHistoryObservable.compose(this.onFetchHistoryEvent()),
                Observable.merge(pageStream, retryObservable).compose(this.onPageLoadRequest()),
                filterByObservable.compose(this.onFilterChange()),
                clearHistoryObservable.compose(this.onClearHistoryEvent()),
                changeEmptyScreenFilterObservable.compose(onEmptyFilterChange()),
                clearHistoryItemObservable.compose(this.onClearHistoryItemEvent())
        )

        // Identical consecutive states are skipped, so observers see only real changes.
        val result = reduceResultToViewState(
                actions
        ).distinctUntilChanged()

        val observer = result
                .doOnNext {
                    // viewState is updated before posting, so onEmptyFilterChange and setFilterBy
                    // read the latest state.
                    viewState = it
                    viewStateLive.postValue(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        compositeDisposable += observer

        // Uses observeForever because a ViewModel has no lifecycle owner; onCleared removes the
        // observer.
        pagedSearchResultLive.observeForever(pagedResultObserver)

    }

    /**
     * switchMap drops an older fetch when a new one arrives, and a failure becomes an empty
     * history rather than an error in the merged stream.
     */
    private fun onFetchHistoryEvent(): ObservableTransformer<Event.FetchHistory, com.dratetia.ada.common.result.Result<Result.History>> = ObservableTransformer<Event.FetchHistory, com.dratetia.ada.common.result.Result<Result.History>> { upstream ->
        upstream.switchMap {
            this.provider().getPopularQueries(HISTORY_RESULT_SIZE).toObservable()
        }
                .map {
                    it.toList()
                }
                .subscribeOn(Schedulers.io())
                .onErrorReturn { emptyList() }
                .map{ historyItem ->
                    com.dratetia.ada.common.result.Result.Content<Result.History>(
                            Result.History(historyItem)
                    )
                }

    }

    /**
     * flatMap handles every removal request; the new history comes from the latest posted state
     * through removeHistoryItem, or is empty without a state, and failures emit nothing.
     */
    private fun onClearHistoryItemEvent(): ObservableTransformer<Event.ClearItemHistory, com.dratetia.ada.common.result.Result<Result.History>> = ObservableTransformer<Event.ClearItemHistory, com.dratetia.ada.common.result.Result<Result.History>> { upstream ->
        upstream.flatMap {
            this.provider().checkQuery(it.historyItem).toObservable()
                    .subscribeOn(Schedulers.io())
                    .map { isSuccess ->
                        val saveHistory = this@SearchViewModel.state().value?.history.removeHistoryItem(it.historyItem) ?: emptyList()
                        com.dratetia.ada.common.result.Result.Content<Result.History>(Result.History(saveHistory))
                    }
                    .onErrorResumeNext(Observable.empty<com.dratetia.ada.common.result.Result.Content<Result.History>>())
        }
    }

    /**
     * When the provider's flag is true the history becomes empty; otherwise the current history is
     * re-emitted unchanged, and failures emit nothing.
     */
    private fun onClearHistoryEvent(): ObservableTransformer<Event.ClearHistory, com.dratetia.ada.common.result.Result<Result.History>> = ObservableTransformer<Event.ClearHistory, com.dratetia.ada.common.result.Result<Result.History>> { upstream ->
        upstream.flatMap {
            provider().isFeatureEnabled().toObservable()
                    .subscribeOn(Schedulers.io())
                    .map {clearHistoryStatus ->
                        val historyItems =  if(clearHistoryStatus) emptyList() else {
                            this@SearchViewModel.state().value?.history ?: emptyList()
                        }
                        com.dratetia.ada.common.result.Result.Content<Result.History>(Result.History(historyItems))
                    }
                    .onErrorResumeNext(Observable.empty<com.dratetia.ada.common.result.Result.Content<Result.History>>())
        }
    }

    /**
     * Re-emits the stored filterSearchResult as a Search result for the current query, or nothing
     * when none is stored.
     */
    private fun onEmptyFilterChange(): ObservableTransformer<Event.EmptyFilterChange, com.dratetia.ada.common.result.Result<Result.Search>> = ObservableTransformer<Event.EmptyFilterChange, com.dratetia.ada.common.result.Result<Result.Search>> { upstream ->

        upstream.switchMap {
            viewState.filterSearchResult?.let {
                    Observable.just(com.dratetia.ada.common.result.Result.Content<Result.Search>(Result.Search(viewState.query, result = it)))
            } ?: Observable.empty<com.dratetia.ada.common.result.Result.Content<Result.Search>>()
        }

    }



    /**
     * Only wraps the new section; the reducer filters the results already loaded, so no request is
     * made.
     */
    private fun onFilterChange(): ObservableTransformer<Event.FilterChange, com.dratetia.ada.common.result.Result<Result.Filter>> = ObservableTransformer<Event.FilterChange, com.dratetia.ada.common.result.Result<Result.Filter>> { upstream ->
        upstream.switchMap {
            Observable.just(com.dratetia.ada.common.result.Result.Content<Result.Filter>(Result.Filter(it.type)))
        }
    }

    /**
     * Moves the query to the front of the history. Example: with ["ap","x"], the query "app" is
     * not present and extends "ap", so the result is ["app","x"]; a query already present is
     * removed and re-added first.
     */
    private fun addQueryToHistory(query: String, history: MutableList<String>) {
        if (history.contains(query)) {
            history.remove(query)
        } else {
            val latest = history.firstOrNull()
            // A newer query that extends the latest entry replaces it
            if (!latest.isNullOrBlank()) {
                if (query.startsWith(latest!!)) {
                    history.remove(latest)
                }
            }
        }
        history.add(0, query)
    }

    /**
     * Adds one trailing error item when the query is not blank and either the All section is empty
     * or count exceeds availableSize, such as 40 against 15. Timeouts and unknown hosts give the
     * network item, and other errors give the generic one. A copy is made so the input list is
     * left unchanged.
     */
    private fun appendErrorStateItemIfNeeded(query: String, list: List<SearchItemModel>, filter: SearchSection, count: Int, availableSize: Int, error: Throwable?): List<SearchItemModel> {
        var appendError = !query.isBlank() && ((filter == SearchSection.All && list.isEmpty()) || (count > availableSize))
        return if (appendError) {
            LinkedList(list).apply {
                val errorItem = if (error != null && (error is UnknownHostException || error is SocketTimeoutException)) {
                    SearchItemModel.NetworkState
                } else {
                    SearchItemModel.ErrorState
                }
                addLast(errorItem)
            }
        } else {
            list
        }
    }

    /**
     * switchMap abandons an in-flight page when a newer request arrives. A non-blank query fetches
     * results with the current filter, while a blank query refills searchHistory from popular
     * queries and returns an empty result.
     */
    private fun onPageLoadRequest(): ObservableTransformer<Event.PageLoad, com.dratetia.ada.common.result.Result<Result.Search>> {

        return ObservableTransformer { upstream ->
            upstream.switchMap { pageLoadEvent ->

                val query = pageLoadEvent.request.query
                val groupSize = pageLoadEvent.request.groupSize
                val pageIndex = pageLoadEvent.request.pageIndex
                val startIndex = pageLoadEvent.request.startIndex

                // Set inside the response mapping and read later in the same chain, so a reply
                // that reports a network error is treated as a failure.
                var networkError = false

                val pagedResult = if (!query.isBlank()) {
                    provider().fetchAutoComplete(query, groupSize, startIndex, this@SearchViewModel.getFilterBy())
                            .map {
                                networkError = it.networkerror
                                it.toPagedResult(app, query, pageIndex)
                            }
                            .toObservable()
                } else {
                    provider().getPopularQueries(HISTORY_RESULT_SIZE)
                            .map {
                                it.toList()
                            }.subscribeOn(Schedulers.io())
                            .onErrorReturn { emptyList<String>() }
                            .map {
                                searchHistory.clear()
                                searchHistory.addAll(it)
                                // An empty result lets the reducer choose between Welcome and an
                                // empty list based on searchHistory.
                                PagedSearchResult.empty(app)
                            }.toObservable()

                }

                // Network state codes: 0 loading, 1 loaded, 2 failed
                networkStateLive.postValue(NetworkState(pageIndex, NetworkState.LOADING))

                // LOADING is posted before the request runs, then READY or ERROR. Both a flagged
                // reply and a thrown error become a Search result with an empty page and an error,
                // so the stream keeps running.
                pagedResult
                        .doOnNext {
                            if (networkError) {
                                networkStateLive.postValue(NetworkState(pageIndex, NetworkState.ERROR))
                            } else {
                                networkStateLive.postValue(NetworkState(pageIndex, NetworkState.READY))
                            }
                        }
                        .doOnError {
                            networkStateLive.postValue(NetworkState(pageIndex, NetworkState.ERROR))
                        }
                        .map<Result.Search> {
                            if (networkError) {
                                Result.Search(query, result = PagedSearchResult.empty(app, query, pageIndex), error = Throwable("error"))
                            } else {
                                Result.Search(query, result = it)
                            }
                        }
                        .onErrorReturn {
                            Log.e(TAG, "Error: $it")
                            Result.Search(query, result = PagedSearchResult.empty(app, query, pageIndex), error = it)
                        }
                        .map {
                            // The upcast makes the type match the other results given to
                            // mergeArray.
                            com.dratetia.ada.common.result.Result.Content<Result.Search>(it) as com.dratetia.ada.common.result.Result<Result.Search>
                        }
                        .subscribeOn(Schedulers.io())

            }
        }
    }

    /**
     * Results that are not Content leave the state unchanged. A History result replaces
     * searchHistory, and it clears the item list when it is non-empty or shows Welcome when it is
     * empty.
     */
    private fun reduceResultToViewState(results: Observable<com.dratetia.ada.common.result.Result<out Result>>): Observable<SearchViewState> {
        return results.scan(viewState) { state, resultContent ->
            var new = state
            if (resultContent is com.dratetia.ada.common.result.Result.Content<out Result>) {
                val result = resultContent.payload

                when (result) {
                    is Result.Search -> new = reduceSearchResultToViewState(result, new)
                    is Result.Filter -> new = reduceFilterResultToViewState(result, new)
                    is Result.EmptyFilter -> new =new.copy(filterSearchResult = result.filterSearchResult)
                    is Result.History -> {
                        searchHistory.clear()
                        searchHistory.addAll(result.items)
                        new = if (result.items.isNotEmpty()) {
                            new.copy(
                                    history = searchHistory.take(HISTORY_RESULT_SIZE),
                                    itemsToShow = listOf()
                            )
                        } else {
                            new.copy(
                                    history = searchHistory.take(HISTORY_RESULT_SIZE),
                                    itemsToShow = listOf(SearchItemModel.Welcome)
                            )
                        }

                    }
                    null -> {}
                }
            }
            new
        }
    }

    private fun reduceFilterResultToViewState(filter: Result.Filter, state: SearchViewState): SearchViewState {
        val type = filter.type
        val searchResult = state.result?.filter(type) ?: listOf()
        return state.copy(
                filter = type,
                scrollToTop = true,
                itemsToShow = appendErrorStateItemIfNeeded(
                        state.query,
                        searchResult,
                        type,
                        state.result?.countPerType?.get(type) ?: 0,
                        state.result?.availableForType(type) ?: 0, null)
        )
    }

    /**
     * Page 0 replaces the result and resets the section to All, while later pages are added with
     * plus to the stored result and keep the current section. Posting the merged result rewires
     * pagedResultObserver to its page stream. An error-free page 0 with no hits shows Empty for a
     * query, or Welcome when history is also empty; every other case shows the filtered list, with
     * an error item added if needed.
     */
    private fun reduceSearchResultToViewState(search: Result.Search, state: SearchViewState): SearchViewState {
        val pageIndex = search.result.pageIndex

        val result = if (pageIndex > 0 && state.result != null) {
            state.result + search.result
        } else {
            search.result
        }
        val currentSection = if (pageIndex == 0) {
            SearchSection.All
        } else {
            state.filter
        }

        pagedSearchResultLive.postValue(result)

        val list = if (pageIndex == 0 && search.error == null  && result.count == 0) {
            if (search.query.isNotEmpty()) {
                listOf(SearchItemModel.Empty(search.query))
            } else {
                if(searchHistory.isEmpty()){
                    listOf(SearchItemModel.Welcome)
                }else{
                    listOf()
                }

            }
        } else {
            appendErrorStateItemIfNeeded(
                    search.query,
                    result.filter(currentSection),
                    currentSection,
                    result.countPerType[currentSection] ?: 0,
                    result.availableForType(currentSection),
                    search.error
            )
        }


        return state.copy(
                query = search.query,
                history = searchHistory.take(HISTORY_RESULT_SIZE),
                suggestions = search.suggestions,
                result = result,
                itemsToShow = list,
                filter = currentSection,
                scrollToTop = pageIndex == 0
        )
    }

    abstract fun provider(): AutoCompleteApi

    fun state(): LiveData<SearchViewState> = viewStateLive

    /**
     * Resends the last recorded request, bypassing the dedup filter on the page stream; it does
     * nothing before any request exists.
     */
    fun retry() {
        this.pageLoadRequestLive.value?.let {
            retryObservable.onNext(Event.PageLoad(it))
        }
    }

    fun getApp() = app
    fun getFilterBy() = filterBy

    /**
     * Acts only on a real change; with an empty query it also asks for the stored filter result of
     * the empty screen.
     */
    fun setFilterBy(newFilter: SearchSection) {
        if (this.filterBy != newFilter) {
            this.filterBy = newFilter
            if(viewState.query.isEmpty()){
                changeEmptyScreenFilterObservable.onNext(Event.EmptyFilterChange("",newFilter))
                filterByObservable.onNext(Event.FilterChange(newFilter))
            }else{
                filterByObservable.onNext(Event.FilterChange(newFilter))
            }
        }
    }

    fun getQueryClear():String  = this.queryClear
    fun setQueryClear(newQuery: String){
        this.queryClear = newQuery
    }

    fun getQuery() = query
    /**
     * The filter is reset to All before the trimmed query is pushed, so "a " and "a" count as the
     * same search after dedup.
     */
    fun setQuery(newQuery: String) {
        this.query = newQuery
        setFilterBy(SearchSection.All)
        queryObservable.onNext(newQuery.trim())
    }

    /**
     * Removes the forever observer and disposes both subscription groups so no stream outlives the
     * ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        this.pagedSearchResultLive.removeObserver(pagedResultObserver)
        compositeDisposable.dispose()
        compositeUiEventDisposable.dispose()
    }

    fun clearHistory() {
        clearHistoryObservable.onNext(Event.ClearHistory)
    }

    fun clearHistoryItem(historyItem:String){
        clearHistoryItemObservable.onNext(Event.ClearItemHistory(historyItem))
    }

    fun fetchHistory(){fetchHistoryObservable.onNext(Event.FetchHistory)}



    companion object {
        /**
         * Page n starts at n * 15 in the results.
         */
        private const val SEARCH_RESULT_GROUP_SIZE = 15
        private const val HISTORY_RESULT_SIZE = 10

        private const val TAG = "SearchViewModel"
    }
}
