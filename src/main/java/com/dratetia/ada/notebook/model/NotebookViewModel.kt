/*
 * An abstract Android view model for a notebook screen that turns UI calls into events on one
 * subject per action. Each event stream passes through its own transformer, which builds on this
 * instance, into Resource results; these are merged and folded by a reducer into one
 * NotebookViewState, which is published through LiveData. Exports take a separate LiveData path,
 * where each request starts a repository query and its result is forwarded to the export LiveData.
 * Subclasses supply the repository through provider(), which the paging factory and the export
 * path both use.
 */
package com.dratetia.ada.notebook.model

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.paging.PagedList
import androidx.paging.RxPagedListBuilder
import com.dratetia.ada.common.result.Result as Resource
import com.dratetia.ada.common.download.DownloadUtils
import com.dratetia.ada.notebook.datasource.NoteDataSourceFactory
import com.dratetia.ada.notebook.datasource.NoteRepository
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * pageSize sets every figure in the paging config, so changing it changes the page size, the
 * initial load hint and the prefetch distance together.
 */
abstract class NotebookViewModel(app: Application, private val pageSize: Int = 20) : AndroidViewModel(app) {

    /**
     * Holds the last reduced state, updated before it is posted. The reducer is seeded from this
     * field once, when the pipeline is built during init.
     */
    internal var viewState: NotebookViewState = NotebookViewState()
    /**
     * Assigned only by fetchNotesInternal, so invalidateNotes expects a fetch to have run first;
     * reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var pagedListObservable: Observable<PagedList<NoteItemViewModel>>
    var pagedNotes = mutableListOf<NoteItemViewModel>()
    /**
     * Copied into the state's total on every successful Notes result, so it must be updated before
     * that result reaches the reducer.
     */
    var totalNotes = 0
    var isAllNotesFetched = false

    private val viewStateLive = MutableLiveData<NotebookViewState>()
    private val notesExportLive: MutableLiveData<NotesExport> by lazy {
        MutableLiveData<NotesExport>()
    }
    private val notesInputExportLive: MutableLiveData<ExportNotes> by lazy {
        MutableLiveData<ExportNotes>()
    }


    /**
     * Each public action method pushes exactly one event onto its subject, and init subscribes all
     * of them through one merged stream.
     */
    private val fetchNotesObservable = PublishSubject.create<Event.FetchNotes>()
    private val fetchFilterObservable = PublishSubject.create<Event.FetchFiltersType>()
    private val addNoteObservable = PublishSubject.create<Event.AddNote>()
    private val updateNoteObservable = PublishSubject.create<Event.UpdateNotes>()
    private val updateTagsObservable = PublishSubject.create<Event.UpdateTags>()
    private val deleteNotesObservable = PublishSubject.create<Event.DeleteNotes>()
    private val undoNotesObservable = PublishSubject.create<Event.UndoNotes>()


    /**
     * switchMap moves to the LiveData of the newest export request, so results from an earlier
     * request still running are no longer forwarded.
     */
    private val notesExportLiveDataInternal: LiveData<NotesExport> =
            Transformations.switchMap(notesInputExportLive) {
                exportNotesInternal(it)
            }

    /**
     * Forwards export results into the exposed LiveData. It is registered with observeForever
     * because a view model has no lifecycle owner, and it is removed in onCleared.
     */
    private val observerInternal: Observer<NotesExport> = Observer {
        notesExportLive.value = it
    }

    private val compositeDisposable = CompositeDisposable()
    private val exportCompositeDisposable = CompositeDisposable()

    /**
     * With the default pageSize of 20, this gives a page size of 20, an initial load hint of 20
     * and a prefetch distance of 40.
     */
    private val pagingConfig by lazy {
        PagedList.Config.Builder()
                .setPrefetchDistance(pageSize * 2)
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .build()
    }
    private var sourceFactory: NoteDataSourceFactory? = null

    init {
        // The results of all seven transformers are interleaved into one stream, so the reducer
        // sees them in emission order, whatever action produced them.
        val observableResult = Observable.mergeArray<Resource<out Result>>(
                fetchNotesObservable.compose(onFetchNotesEvent()),
                fetchFilterObservable.compose(onFetchFiltersEvent()),
                addNoteObservable.compose(onAddNoteEvent()),
                updateNoteObservable.compose(onUpdateNoteEvent()),
                deleteNotesObservable.compose(onDeleteNotesEvent()),
                undoNotesObservable.compose(onUndoNotesEvent()),
                updateTagsObservable.compose(onUpdateTagsEvent())
        )

        // distinctUntilChanged drops a state equal to the previous one. postValue is used because
        // doOnNext runs on whatever thread the upstream emits on.
        val disposable = reduceResultToViewState(observableResult)
            .distinctUntilChanged()
            .doOnNext { state ->
                viewState = state
                viewStateLive.postValue(state)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
        compositeDisposable.add(disposable)
        // Starts forwarding export results; this stays active until onCleared removes the
        // observer.
        notesExportLiveDataInternal.observeForever(observerInternal)
    }

    fun deleteNotes(noteIds: List<String>? = null, chapters: List<String>? = null, tagId: List<String>? = null,
                       color: List<String>? = null, excludeNoteIds: List<String>? = null,
                       filterByCurrentPersonaTag: Boolean = false) {
        // Arguments left null are passed through as null in the event; how they select notes is
        // decided by the delete transformer.
        deleteNotesObservable.onNext(Event.DeleteNotes(noteIds, chapters,
                tagId, color, excludeNoteIds, filterByCurrentPersonaTag))
    }

    fun download(url: String, headers: Map<String, String>? = null, subPath: String? = null,
                 title: String? = null, description: String? = null) {
        // The export LiveData is reset to null after queueing the download, so observers receive
        // null rather than the export just handled. Setting value directly requires the main
        // thread.
        DownloadUtils.enqueue(getApplication(), url, headers, subPath, title, description)
        notesExportLive.value = null
    }

    fun exportNotes(noteIds: List<String>? = null, chapters: List<String>? = null, tagId: List<String>? = null,
                    color: List<String>? = null, excludeNoteIds: List<String>? = null) {
        val exportNotes = ExportNotes(noteIds, chapters, tagId, color, excludeNoteIds)
        // Setting the input triggers the switchMap, which starts a new export query; this is also
        // a direct value set, so it must run on the main thread.
        notesInputExportLive.value = exportNotes
    }

    fun exportNotesState() = notesExportLive as LiveData<NotesExport>

    fun fetchFilters(previousItems: List<FilterItem>? = null, filterType: FilterType, localFactory: Boolean = false) {
        fetchFilterObservable.onNext(Event.FetchFiltersType(previousItems, filterType, localFactory))
    }

    /**
     * A filter list containing any ALL item is replaced by null; for example, [ALL, colour]
     * becomes null. A null list stays null.
     */
    fun fetchNotes(filters: List<FilterItem>? = null, currentTotalNotes: Boolean = false) {
        var filterItems = filters
        if (filters != null) {
            if (filters.any { it.type == FilterType.ALL }) {
                filterItems = null
            }
        }
        fetchNotesObservable.onNext(Event.FetchNotes(filterItems, currentTotalNotes))
    }

    internal fun fetchNotesInternal(filters: List<FilterItem>? = null): Observable<PagedList<NoteItemViewModel>> {
        // A new factory is built on every fetch, sharing this view model's disposables. It is kept
        // so invalidateNotes can change the latest one.
        val factory = NoteDataSourceFactory(
                getApplication(), filters, provider(), compositeDisposable)
        sourceFactory = factory
        pagedListObservable = RxPagedListBuilder(factory, pagingConfig).buildObservable()
        return pagedListObservable
    }

    internal fun invalidateNotes(list: MutableList<NoteItemViewModel>,
                                actionType: NoteActionType = NoteActionType.INVALIDATE,
                                isAllFetched: Boolean = false): Observable<PagedList<NoteItemViewModel>> {
        // The factory fields are changed only after a fetch has happened; the same paged-list
        // observable is returned, not a new one.
        if (this::pagedListObservable.isInitialized) {
            sourceFactory?.let {
                it.items = list
                it.actionType = actionType
                it.hasTotalCount = isAllFetched
            }
        }
        return pagedListObservable
    }

    /**
     * Each request gets its own LiveData. The query is subscribed on the io scheduler and
     * delivered on the main thread, and any error is delivered as null.
     */
    private fun exportNotesInternal(exportNotes: ExportNotes): LiveData<NotesExport> {
        val exportLive = MutableLiveData<NotesExport>()
        val query = provider().exportNotes(
                exportNotes.noteIds, exportNotes.chapters, exportNotes.tagId,
                exportNotes.color, exportNotes.excludeNoteIds)
        val disposable = query
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { exportLive.value = it },
                { exportLive.value = null }
            )
        // Export subscriptions collect here and are disposed only in onCleared.
        exportCompositeDisposable.add(disposable)
        return exportLive
    }

    /**
     * Each transformer is given this instance so it can reach the fetch helpers and the shared
     * fields.
     */
    private fun onAddNoteEvent(): ObservableTransformer<Event.AddNote, Resource<Result.Notes>> =
        NotebookViewModelOnAddNoteEvent1(this)

    private fun onDeleteNotesEvent(): ObservableTransformer<Event.DeleteNotes, Resource<Result.Notes>> =
        NotebookViewModelOnDeleteNotesEvent1(this)

    @SuppressLint("CheckResult")
    private fun onFetchFiltersEvent(): ObservableTransformer<Event.FetchFiltersType, Resource<Result.Notes>> =
        FetchFiltersEventTransformer(this)

    private fun onFetchNotesEvent(): ObservableTransformer<Event.FetchNotes, Resource<Result.Notes>> =
        FetchNotesEventTransformer(this)

    private fun onUpdateNoteEvent(): ObservableTransformer<Event.UpdateNotes, Resource<Result.Notes>> =
        UpdateNotesTransformer(this)

    private fun onUndoNotesEvent(): ObservableTransformer<Event.UndoNotes, Resource<Result.Notes>> =
        UndoNotesEventTransformer(this)

    private fun onUpdateTagsEvent(): ObservableTransformer<Event.UpdateTags, Resource<Result.Notes>> =
        UpdateTagsTransformer(this)

    /**
     * Called on every fetch and every export, so an implementation may be asked for the repository
     * many times.
     */
    abstract fun provider(): NoteRepository

    /**
     * Loading clears notes and error; a successful Notes result replaces notes, filters, total and
     * view effects; FetchAllFilters updates only allFilter and clears view effects; errors keep
     * the notes and set error. Any other payload type throws IllegalStateException.
     */
    private fun reduceResultToViewState(results: Observable<Resource<out Result>>): Observable<NotebookViewState> =
        results.scan(viewState) { viewState, result ->
            when (result) {
                is Resource.Loading -> viewState.copy(isLoading = true, notes = null, error = null)
                is Resource.Content -> {
                    // For example, Content(Notes) with three notes and totalNotes at 42 gives a
                    // state that is not loading, has those three notes and a total of 42.
                    when (result.payload) {
                        is Result.Notes -> {
                            val notes = result.payload
                            viewState.copy(isLoading = false, notes = notes.notes, filter = notes.filter,
                                    allFilter = notes.allFilters, total = totalNotes, error = null, viewEffects = notes.viewEffects)
                        }
                        is Result.FetchAllFilters -> viewState.copy(isLoading = false,
                                allFilter = result.payload.allFilters, error = null, viewEffects = null)
                        else -> throw IllegalStateException("Invalid result")
                    }
                }
                is Resource.Error -> {
                    when (result.payload) {
                        is Result.Notes -> viewState.copy(isLoading = false, error = result.payload.error)
                        is Result.FetchAllFilters -> viewState.copy(isLoading = false, error = result.payload.error)
                        else -> throw IllegalStateException("Invalid result")
                    }
                }
                else -> viewState
            }
        }

    fun addNote(note: Note) {
        addNoteObservable.onNext(Event.AddNote(note))
    }

    /**
     * Returns a copy of the notes in the latest posted state. It returns an empty list before any
     * state is posted or while notes is null, for example after a Loading result.
     */
    fun getPagedList(): MutableList<NoteItemViewModel> {
        val notesState = state().value
        return notesState?.notes?.toMutableList() ?: mutableListOf()
    }

    /**
     * The observer is removed first so no export result is forwarded after the two disposables are
     * cleared.
     */
    override fun onCleared() {
        super.onCleared()
        notesExportLiveDataInternal.removeObserver(observerInternal)
        compositeDisposable.dispose()
        exportCompositeDisposable.dispose()
    }

    fun state(): LiveData<NotebookViewState> = viewStateLive

    fun undoNotes(noteIds: List<String>? = null, chapters: List<String>? = null, tagIds: List<String>? = null,
                          colors: List<String>? = null, excludeNoteIds: List<String>? = null) {
        undoNotesObservable.onNext(Event.UndoNotes(noteIds, chapters, tagIds, colors, excludeNoteIds))
    }

    fun updateNotes(notes: List<Note>, tagsToAssign: List<Tag>? = null, tagsToRemove: List<Tag>? = null) {
        updateNoteObservable.onNext(Event.UpdateNotes(notes, tagsToAssign, tagsToRemove))
    }

    fun updateTags(noteIds: List<String>? = null, chapters: List<String>? = null, tagIds: List<String>? = null,
                      colors: List<String>? = null, excludeNoteIds: List<String>? = null, tagsToAdd: List<Tag>? = null, tagsToRemove: List<Tag>? = null) {
        updateTagsObservable.onNext(Event.UpdateTags(noteIds, chapters, tagIds, colors, excludeNoteIds, tagsToAdd, tagsToRemove))
    }

    companion object {

        private const val TAG = "NotebookViewModel"
    }
}
