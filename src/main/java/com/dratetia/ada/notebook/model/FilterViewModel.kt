/*
 * Turns two event streams, fetch requests and per-item selection toggles, into one FilterViewState
 * exposed through LiveData. Each public call pushes an event into a PublishSubject, and init
 * merges both subjects, wraps each outcome in a Content result and scans them into successive
 * states posted to stateLiveData. A fetch asks the subclass's provider for items and lays them out
 * as a flat list of section headers, filter rows and empty-section messages, marking rows whose
 * titles appear in the constructor's selectedFilters. Toggles then edit that list, keeping the
 * "All" rows exclusive of the others. The single subscription lives until onCleared disposes it.
 */
package com.dratetia.ada.notebook.model

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.ada.common.rx.plusAssign
import com.dratetia.ada.common.result.Result.Content
import com.dratetia.ada.common.result.Result.Loading
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.datasource.FilterProvider
import com.dratetia.ada.notebook.model.Event.FetchFilters
import com.dratetia.ada.notebook.model.Result.Filters
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Subclasses supply only the FilterProvider; selectedFilters, matched by title, decides which rows
 * start selected on each fetch.
 */
abstract class FilterViewModel(val app: Application, selectedFilters: List<FilterItem>? = null) : AndroidViewModel(app) {

    /**
     * Called again for every fetch event, inside the flatMap below.
     */
    abstract fun provider(): FilterProvider

    private val stateLiveData: MutableLiveData<FilterViewState> = MutableLiveData()
    private val disposables = CompositeDisposable()
    /**
     * A PublishSubject drops events sent while nothing subscribes; init subscribes during
     * construction, so calls made after construction are all seen.
     */
    private val filterFetchEvent = PublishSubject.create<FetchFilters>()
    private val filterSelectStateChangeEvent = PublishSubject.create<Event.FilterSelectStateChange>()
    private val TAG = "FilterViewModel"
    /**
     * Only read in prepareViewModel and never reassigned, so toggles do not change it and a
     * refetch reapplies this initial selection.
     */
    private var selectedFilters = selectedFilters

    fun fetchFilters() {
        filterFetchEvent.onNext(FetchFilters)
    }

    fun onSelectionStateChange(filterItem: FilterItem, isSelected: Boolean) {
        // The reducer works on the current state's items only; selectedFilters is not touched.
        filterSelectStateChangeEvent.onNext(Event.FilterSelectStateChange(filterItem, isSelected))
    }

    // Public interface
    fun state(): FilterViewState? = stateLiveData.value
    
    fun stateLive(): LiveData<FilterViewState> = stateLiveData

    init {
        // Merge the fetch and select-state chains and reduce their results
        // into a single view state.

        val results = Observable.merge(
            filterFetchEvent.compose(onFilterFetchEvent()),
            filterSelectStateChangeEvent.compose(onFilterSelectStateChangeEvent())
        )
        // scan emits its seed first, so observers receive a loading state before any fetch has
        // run.
        results.compose(reduceToViewState())
            // Fetch results arrive on the io scheduler, so the state is posted to the main thread.
            .doOnNext { state -> stateLiveData.postValue(state) }
            .subscribe()
            .run {
                disposables += this
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Ends the state subscription, including any provider fetch still running inside it.
        disposables.dispose()
    }

    private fun onFilterFetchEvent()
            : ObservableTransformer<FetchFilters, com.dratetia.ada.common.result.Result<Filters>> =
        ObservableTransformer { upstream ->
            upstream.flatMap {
                // Each fetch event starts its own provider call, so overlapping fetches can both
                // emit, in completion order. A failed fetch is logged and completes empty, so the
                // merged stream survives and the state stays as it was.
                provider().getFilterItems()
                    .flatMap {
                        prepareViewModel(it)
                    }
                    .map {
                        Content(Filters(it))
                    }
                    .doOnError { error -> Log.e(TAG, "Failed to load filters", error) }
                    .onErrorResumeNext(Observable.empty())
                    .subscribeOn(Schedulers.io())
            }
        }

    private fun onFilterSelectStateChangeEvent()
            : ObservableTransformer<Event.FilterSelectStateChange, com.dratetia.ada.common.result.Result<Result.FilterSelectStateChange>> =
        ObservableTransformer { upstream ->
            upstream.map {
                // Toggles skip the io scheduler and are reduced on the caller's thread.
                Content(Result.FilterSelectStateChange(it.filterItem, it.isSelected))
            }
        }

    /**
     * Builds the adapter list in fixed order: ALL rows first, then chapters, tags and highlights,
     * each a header followed by its rows or, when that section is empty, one message row. Items of
     * any other type are dropped. Example: one ALL item, two chapters, no tags and one color give
     * [row, header, row, row, header, message, header, row].
     */
    internal fun prepareViewModel(items: List<FilterItem>)
            : Observable<MutableList<FilterItemViewModel>> {

        // View types: 0 = section header, 1 = filter row, 2 = empty-section message
        val filter = ArrayList<FilterItemViewModel>()

        // ALL rows keep their incoming isSelected; only filter[0] is recomputed at the end.
        val allTitleItemModels = items.filter { item -> item.type == FilterType.ALL }
            .map { item -> FilterItemViewModel(1, item) }

        val chapterFilterItems = items.filter { item -> item.type == FilterType.CHAPTERS }

        // add all (for all notes)
        for ((index, value) in allTitleItemModels.withIndex()) {
            filter.add(value)

        }

        // add chapters
        chapterFilterItems.let {
            filter.add(FilterItemViewModel(
                0,
                app.resources.getString(R.string.notebook_filter_section_chapters)
            ))

            if (it.isEmpty()) {
                filter.add(FilterItemViewModel(
                    2,
                    app.resources.getString(R.string.notebook_no_notes_created)
                ))
            } else {
                // A row is selected only when some selected filter has the same title, whatever
                // its type; the item's own isSelected is replaced.
                it.forEach { item ->
                    var filterItem = selectedFilters?.firstOrNull { it.title == item.title }
                    filter.add(FilterItemViewModel(1,
                        item.copy(isSelected = (filterItem != null))
                    ))
                }
            }
        }

        // add tags
        items.filter { item -> item.type == FilterType.TAGS }
            .let {
                filter.add(
                    FilterItemViewModel(
                        0,
                        app.resources.getString(R.string.notebook_filter_section_tags))
                )
                if (it.isEmpty()) {
                    filter.add(FilterItemViewModel(2,  app.resources.getString(R.string.notebook_filter_no_tags)))
                } else {
                    it.forEach { item ->
                        var filterItem = selectedFilters?.firstOrNull { it.title == item.title }

                        filter.add(FilterItemViewModel(1, item.copy(isSelected = (filterItem != null))))
                    }
                }
            }

        // add highlights (colors)
        items.filter { item -> item.type == FilterType.COLORS }
            .let {
                filter.add(
                    FilterItemViewModel(
                        0,
                        app.resources.getString(R.string.notebook_filter_section_highlights)
                    )
                )
                if (it.isEmpty()) {
                    filter.add(FilterItemViewModel(2, app.resources.getString(R.string.notebook_no_highlights)))
                } else {
                    it.forEach { item ->

                        val filterItem = selectedFilters?.firstOrNull { it.title == item.title }
                        filter.add(FilterItemViewModel(1,
                            item.copy(isSelected = (filterItem != null))
                        ))
                    }
                }
            }
        // Recomputes the first entry: it is selected when its title is in selectedFilters or when
        // selectedFilters is null or empty, so with no saved selection the first row starts
        // selected.
        if (items.isNotEmpty()) {
            val data: Any? = filter[0].payload
            val filterItem = data as FilterItem
            val selectedItemFilter = selectedFilters?.firstOrNull { it.title == filterItem.title }

            filter[0] = FilterItemViewModel(1, filterItem.copy(isSelected = (selectedItemFilter != null || selectedFilters.isNullOrEmpty())))
        }

        // Wrapped in an Observable so it chains into the provider stream through flatMap.
        return Observable.just(filter)
    }

    /**
     * Replaces the whole item list and clears isLoading, so toggles made on the previous list are
     * discarded.
     */
    internal fun reduceFilterFetchResultToState(viewResult: Filters, previousState: FilterViewState)
            : FilterViewState =
        previousState.copy(isLoading = false, items = viewResult.filter)

    /**
     * Only rows of view type 1 change. Toggling an ALL item gives every ALL row the new state and
     * clears all other rows; toggling any other item clears the ALL rows and sets rows whose
     * payload == the toggled item. Example: with All selected, selecting tag X leaves X selected
     * and All cleared; deselecting X then leaves nothing selected.
     */
    internal fun reduceFilterSelectChangeResultToState(viewResult: Result.FilterSelectStateChange, previousState: FilterViewState)
            : FilterViewState {

        // A null list stays null, and the state comes back with no item changes.
        val updatedList = previousState.items?.toMutableList()

        val itemTypeAll = viewResult.filterItem.type == FilterType.ALL

        updatedList?.forEachIndexed { i, filterItem ->
            if (filterItem.type == 1) {
                val filterTypeAll =
                    (filterItem.payload as FilterItem).type == FilterType.ALL

                if (itemTypeAll) {
                    // "All" filter is either selected or deselected
                    // Apply the new state to "All" and deselect all other filters

                    updatedList[i] = filterItem.copy(
                        payload = filterItem.payload
                            .copy(isSelected = if (filterTypeAll) viewResult.isSelected else false)
                    )
                }
                else {

                    //Deselect All filter
                    if (filterTypeAll) {
                        updatedList[i] = filterItem.copy(
                            payload = filterItem.payload.copy(isSelected = false)
                        )
                    }

                    // Select or deselect the changed filter
                    if (filterItem?.payload == viewResult.filterItem)
                        updatedList[i] = filterItem.copy(
                            payload = filterItem.payload
                                .copy(isSelected = viewResult.isSelected)
                        )
                }
            }
        }

        return previousState.copy(items = updatedList)
    }

    private fun reduceToViewState()
            : ObservableTransformer<com.dratetia.ada.common.result.Result<out Result>, FilterViewState> =
        ObservableTransformer { results: Observable<com.dratetia.ada.common.result.Result<out Result>> ->
            val startingState = stateLiveData.value ?: FilterViewState(isLoading = true)
            results.scan(
                startingState,
                BiFunction { previousState, result ->
                    when (result) {
                        is Loading -> {
                            previousState.copy(isLoading = true)
                        }
                        is Content -> {
                            when (val viewResult = result.payload) {
                                is Filters -> {
                                    reduceFilterFetchResultToState(viewResult, previousState)
                                }
                                is Result.FilterSelectStateChange -> {
                                    reduceFilterSelectChangeResultToState(viewResult, previousState)
                                }
                                else -> {
                                    // A Content payload other than Filters or
                                    // FilterSelectStateChange ends the scan with an error, and
                                    // later events produce no state.
                                    throw IllegalStateException("Unexpected result type")
                                }
                            }
                        }
                        else -> {
                            // Any other result wrapper leaves the state unchanged.
                            previousState
                        }
                    }
                })
        }
}
