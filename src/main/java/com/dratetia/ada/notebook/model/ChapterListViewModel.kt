package com.dratetia.ada.notebook.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.ada.common.result.Result.Content
import com.dratetia.ada.common.result.Result.Loading
import com.dratetia.ada.common.rx.plusAssign
import com.dratetia.ada.notebook.datasource.ChapterProvider
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Reduces fetch and selection events into a single ChapterViewState. selectedChapterItem is the
 * selection to restore until the state holds a selected item of its own.
 */
abstract class ChapterListViewModel(
    val app: Application,
    val selectedChapterItem: ChapterItem? = null
) : AndroidViewModel(app) {

  // Observable for view model state changes
  internal val stateLive = MutableLiveData<ChapterViewState>()

  // Manages all RxJava Disposable objects. Disposes of all objects in the CompositeDisposable when the view model is cleared
  private val disposables = CompositeDisposable()

  // PublishSubject is both an Observable and an Observer
  // Subjects wrap user actions and are merged into a single stream for reduction into UI state
  private val chapterFetchEvent = PublishSubject.create<Event.FetchChapters>()
  /**
   * Selection changes are only mapped, never fetched, so they reach the reducer at once.
   */
  private val chapterSelectStateChangeEvent = PublishSubject.create<Event.ChapterSelectStateChange>()

  // Connects reducers to UI event (or actions).
  init {
    // merge two streams into a ...stream. Results are emitted as they arrive from any of the other streams
    val uiUpdateDisposable = Observable.merge(
        chapterFetchEvent.compose(onChapterFetchEvent()),
        chapterSelectStateChangeEvent.compose(onChapterSelectStateChangeEvent())
    )
        .compose(reduceToViewState())
        .doOnNext {
          stateLive.postValue(it)
        }
        .subscribe()
    // The merged stream is disposed in onCleared, so no emissions land after the view model is
    // gone.
    disposables += uiUpdateDisposable
  }

  // onChapterFetchEvent is a transformer, which takes a stream and returns a stream
  private fun onChapterFetchEvent(): ObservableTransformer<Event.FetchChapters, com.dratetia.ada.common.result.Result<Result.Chapters>> = ObservableTransformer { chapterFetchEvent ->
    chapterFetchEvent.flatMap { _ ->
      provider().getChapters()
          .flatMap {
            // Runs on the io scheduler. It reads the current state to carry over a selection made
            // before this fetch.
            prepareViewModel(it)
          }
          .map {
            Content(Result.Chapters(it))
          }
          .onErrorResumeNext(Observable.empty())
          .subscribeOn(Schedulers.io())
    }
  }

  // onChapterSelectStateChangeEvent is a transformer, which takes a stream and returns a stream
  private fun onChapterSelectStateChangeEvent(): ObservableTransformer<Event.ChapterSelectStateChange, com.dratetia.ada.common.result.Result<Result.ChapterSelectStateChange>> = ObservableTransformer { chapterCheckBoxStateChangeEvent ->
    chapterCheckBoxStateChangeEvent.map {
      Content(Result.ChapterSelectStateChange(it.item, it.isSelected))
    }
  }

  abstract fun provider(): ChapterProvider

  internal fun prepareViewModel(chapters: Chapters): Observable<List<ChapterItem>> {
    // A selection already in the state takes priority over the one passed to the constructor.
    val selectedItem: ChapterItem? = this.state()?.items?.firstOrNull { it.isSelected }

    // We have to keep "No chapter" checked when a chapter has not been selected.
    val isSelected: Boolean = if (selectedItem == null) {
      // "No chapter" is checked when nothing was chosen, or when it was itself the choice.
      selectedChapterItem == null || selectedChapterItem?.title == "No chapter"
    } else selectedItem.title == "No chapter"
    val items: MutableList<ChapterItem> = mutableListOf()

    // Adding "No chapter" by default. User can selectively reset a chapter selection
    items.add(ChapterItem(title = "No chapter", isSelected = isSelected))

    // We need to recheck the checkbox/radio button for the chapter that was already selected earlier
    chapters.items?.forEach {
      // We must recheck the chapter that was previously selected
      val flag = if (selectedItem == null) {
        // Items are matched by id. With no earlier selection and a null selectedChapterItem,
        // nothing matches.
        selectedChapterItem?.id == it.id
      } else selectedItem.id == it.id
      // Each item is copied so that at most the one matching item comes out selected.
      val item = it.copy(isSelected = flag)
      items.add(item)
    }
    return Observable.just(items)
  }

  internal fun reduceChapterFetchResultToState(result: Result.Chapters, viewState: ChapterViewState): ChapterViewState {
    return viewState.copy(isLoading = false, items = result.chapters)
  }

  internal fun reduceChapterSelectChangeResultToState(result: Result.ChapterSelectStateChange, viewState: ChapterViewState): ChapterViewState {
    // The list is copied before editing, so the previous state's list is left unchanged.
    val items = viewState.items?.toMutableList()
    val changedItem = result.item

    // Iterate through the list and uncheck all items except the changed item
    items?.forEachIndexed { index, chapterItem ->
      items[index] = chapterItem.copy(isSelected = changedItem == chapterItem && result.isSelected)
    }
    // Every item except the changed one is cleared. Deselecting the changed item leaves nothing
    // selected, because equality is data-class equality over all fields, including isSelected.
    return viewState.copy(items = items)
  }

  // All results are scanned, or accumulated, and the last known state is persisted. The result is then reduced into a new state
  private fun reduceToViewState(): ObservableTransformer<com.dratetia.ada.common.result.Result<out Result>, ChapterViewState> = ObservableTransformer { results ->
    // scan runs an accumulator function over an Observable sequence and returns each intermediate result
    val initialState = stateLive.value ?: ChapterViewState(isLoading = true)
    // Seeds from the last published state when there is one, so a new chain does not reset to
    // loading.
    results.scan(initialState, { previousState, result ->
      when (result) {
        is Loading -> previousState.copy(isLoading = true)
        is Content -> {
          // Any payload other than these two is a programming error and fails the stream.
          val payload = result.payload
          when (payload) {
            is Result.Chapters -> reduceChapterFetchResultToState(payload, previousState)
            is Result.ChapterSelectStateChange ->
              reduceChapterSelectChangeResultToState(payload, previousState)
            else -> throw IllegalStateException("Unexpected result type")
          }
        }
        else -> previousState
      }
    })
  }

  /**
   * Publicly expose an action to fetch chapters. Uses the chapterFetchEvent observer to emit a value
   */
  fun fetchChapters() {
    // Every call starts a new fetch. flatMap lets overlapping fetches all emit in completion
    // order.
    chapterFetchEvent.onNext(Event.FetchChapters)
  }

  /**
   * Publicly expose an action to handle user activity when a user performs any action that results
   * in a selected state change, such as simply clicking on them, including checkbox, radio button, etc.
   * Uses the chapterSelectStateChangeEvent observer to emit a value
   */
  fun onChapterSelectionStateChange(item: ChapterItem, isSelected: Boolean) {
    chapterSelectStateChangeEvent.onNext(Event.ChapterSelectStateChange(item, isSelected))
  }

  override fun onCleared() {
    super.onCleared()
    // Called after super so the subscription ends together with the view model.
    disposables.dispose()
  }

  fun state(): ChapterViewState? {
    return stateLive.value
  }

  fun stateLive(): LiveData<ChapterViewState> {
    return stateLive
  }

  companion object {
    private const val TAG = "ChapterListViewModel"
  }
}
