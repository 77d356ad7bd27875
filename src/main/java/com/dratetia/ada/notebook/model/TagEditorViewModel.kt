/*
 * Keeps the state of a tag editor for a set of selected notes as a reactive MVI loop. The public
 * action methods push events into four subjects, each event stream is turned into CommonResult
 * values by its own transformer, and the merged results are folded by scan into a
 * TagEditorViewState that is posted to stateLive. The constructor data decides the checkbox state
 * of each fetched tag. The whole pipeline is subscribed once in init and torn down in onCleared.
 */
package com.dratetia.ada.notebook.model

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dratetia.ada.common.result.Result as CommonResult
import com.dratetia.ada.common.ui.widget.TriStateCheckbox
import com.dratetia.ada.common.rx.plusAssign
import com.dratetia.ada.notebook.datasource.TagSuggestionProvider
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * selectionCount is the number of selected notes and is used as the denominator for checked or
 * intermediate states. tagsFromSelection carries per-tag counts for the selection,
 * tagsFromNotesInitial holds one entry per note-tag pair, and tagsFromExclusion counts are
 * subtracted from provider counts. When hasFilters is set, tags not found in the notes stay
 * unchecked.
 */
@Suppress("UNCHECKED_CAST")
abstract class TagEditorViewModel(
  app: Application,
  @JvmField val selectionCount: Int = 0,
  private val tagsFromSelection: List<TagWithCount> = emptyList(),
  private val tagsFromNotesInitial: List<Tag> = emptyList(),
  private val tagsFromExclusion: List<TagWithCount> = emptyList(),
  private val hasFilters: Boolean = false
) : AndroidViewModel(app) {
  private val TAG = "TagEditorViewModel"

  /**
   * Called by onFetchTags while init composes the pipeline.
   */
  abstract fun provider(): TagSuggestionProvider

  // for observing state data
  @JvmField val stateLive: MutableLiveData<TagEditorViewState> = MutableLiveData()
  /**
   * Read-only view of stateLive for observers.
   */
  fun stateLive(): LiveData<TagEditorViewState> = stateLive
  /**
   * Null until the first posted state is delivered, because postValue hands the value to the main
   * thread asynchronously.
   */
  fun state(): TagEditorViewState? = stateLive.value

  /**
   * Events
   */
  private val fetchTagEvent = PublishSubject.create<Event.FetchTags>()
  private val addTagEvent = PublishSubject.create<Event.AddTag>()
  private val filterTagsEvent = PublishSubject.create<Event.FilterTags>()
  private val tagStateChangeEvent = PublishSubject.create<Event.TagSelectStateChange>()

  /**
   * Disposables
   */
  private val disposables = CompositeDisposable()

  /**
   * Disposing the merged subscription means events pushed after this point no longer reach
   * stateLive.
   */
  override fun onCleared() {
    super.onCleared()
    disposables.dispose()
  }

  /**
   * Observable.compose invokes each transformer immediately, so the provider query in onFetchTags
   * and the read of stateLive in reduceToViewState both happen here. Because scan emits its seed
   * first, a loading state is posted at once. postValue is used because debounce delivers filter
   * results on RxJava's computation scheduler.
   */
  init {
    // Merge all event streams, reduce their results to a view state and publish it
    val merge = Observable.merge(
        fetchTagEvent.compose(onFetchTags()),
        addTagEvent.compose(onAddTag()),
        filterTagsEvent.compose(onFilterTags()),
        tagStateChangeEvent.compose(onTagStateChange())
    )
        .compose(reduceToViewState())
        .doOnNext { state ->
          stateLive.postValue(state)
        }
        .subscribe()

    disposables += merge
  }

  /**
   * Event handling
   */

  private fun onAddTag(): ObservableTransformer<Event.AddTag, CommonResult<Result.AddTag>> {
    return ObservableTransformer { event ->
      event.map { addEvent ->
        CommonResult.Content(Result.AddTag(Tag(tagName = addEvent.tag)))
      }
    }
  }

  private fun onFetchTags(): ObservableTransformer<Event.FetchTags, CommonResult<Result.FetchTags>> {
    // Queries the provider with an empty prefix on the io scheduler, emitting Loading first and
    // then one Content or Error.
    return ObservableTransformer { event ->
      provider().getTagSuggestions("")
          .subscribeOn(Schedulers.io())
          .map { Result.FetchTags(tags = it.tags) }
          .onErrorReturn {
            // A failure becomes a FetchTags carrying the error, which is then wrapped as Error.
            // The reducer ignores Error, so the state keeps isLoading true.
            Result.FetchTags(error = it)
          }
          .map { if (it.error != null) CommonResult.Error(it) else CommonResult.Content(it) as CommonResult<Result.FetchTags> }
          .startWith(CommonResult.Loading())
    }
  }

  private fun onFilterTags(): ObservableTransformer<Event.FilterTags, CommonResult<Result.FilterTags>> {
    // Waits for 300 ms of silence and skips repeated prefixes. switchMap drops a pending result
    // when a newer prefix arrives.
    return ObservableTransformer { filterEvents ->
      filterEvents.debounce(300, TimeUnit.MILLISECONDS)
          .distinctUntilChanged()
          .switchMap { event ->
            val viewState = stateLive.value
            val result: CommonResult<Result.FilterTags> = when (viewState) {
              null -> CommonResult.Content(Result.FilterTags(event.prefix))
              else -> {
                // If the new prefix contains the current filter, the already shown list is
                // narrowed; otherwise the full list is searched. For example, going from filter
                // "ab" to "abc" filters tagsToShow, while going back to "a" filters tags. Matching
                // is a case-insensitive prefix match.
                val filteredTags = (if (event.prefix.contains(viewState.filter)) viewState.tagsToShow else viewState.tags)
                    .filter { it.tagName.startsWith(event.prefix, true) }
                CommonResult.Content(Result.FilterTags(event.prefix, filteredTags))
              }
            }
            Observable.just(result)
          }
    }
  }

  private fun onTagStateChange(): ObservableTransformer<Event.TagSelectStateChange, CommonResult<Result.TagSelectStateChange>> {
    return ObservableTransformer { event ->
      event.map { addEvent ->
        CommonResult.Content(Result.TagSelectStateChange(addEvent.tag, addEvent.newState))
      }
    }
  }

  /**
   * Reducers
   */

  @VisibleForTesting
  @JvmSynthetic
  internal fun reduceFetchTagResultToState(result: Result.FetchTags, currentState: TagEditorViewState): TagEditorViewState {
    val selectionState = mutableMapOf<Tag, TriStateCheckbox.State2>()

    // Tags processing
    val tags = result.tags?.toMutableList() ?: mutableListOf()

    // Without selection data, the checkbox state is derived from provider counts. With selection
    // data, the selection's own counts decide, and the displayed counts are adjusted.
    result.tags?.forEachIndexed { index, tag ->
      if (this.tagsFromSelection.isEmpty()) {

        // Subtracting the exclusion count turns a provider count of 5 with an exclusion of 2 into
        // 3.
        var tagGlobalCount = tag.count
        val tagIndex = this.tagsFromExclusion.indexOfFirst { it.tag.tagName == tag.tagName }
        if (tagIndex != -1) {
          tagGlobalCount -= this.tagsFromExclusion[tagIndex].count
        }
        val containTagInNotes = this.tagsFromNotesInitial.any { it.tagName == tag.tagName }
        // True when exactly selectionCount note entries carry this tag name.
        val selectTagNoteCount = this.tagsFromNotesInitial.count { it.tagName == tag.tagName } == this.selectionCount

        // With selectionCount 3, a count of 3 gives Checked and a count of 1 or 2 gives
        // Intermediate, both becoming Unchecked when filters are on and no note has the tag. A
        // count of 5 gives Checked if three note entries carry the tag, Intermediate if any do,
        // and otherwise Unchecked. A count of 0 or less gives Unchecked.
        selectionState[tag] = when {
          // The tag count equals the selection count (3 of 3)
          tagGlobalCount > 0 && tagGlobalCount == this.selectionCount ->
            if (containTagInNotes || !hasFilters) TriStateCheckbox.State2.Checked else TriStateCheckbox.State2.Unchecked

          // The tag count is less than the selection count (1 of 3, 2 of 3)
          tagGlobalCount in 1..(this.selectionCount - 1) ->
            if (containTagInNotes || !hasFilters) TriStateCheckbox.State2.Intermediate else TriStateCheckbox.State2.Unchecked

          //  The tag count is greater than the selection count (4 of 3, 5 of 3)
          //  1. If all selected notes contain the tag
          //  2. Else if any selected note has the tag
          tagGlobalCount > 0 && tagGlobalCount > this.selectionCount ->
            when {
              (selectTagNoteCount) -> TriStateCheckbox.State2.Checked
              (containTagInNotes) -> TriStateCheckbox.State2.Intermediate
              else -> TriStateCheckbox.State2.Unchecked
            }
          else -> TriStateCheckbox.State2.Unchecked
        }
      } else {
        val tagSelectionIndex = this.tagsFromSelection.indexOfFirst { it.tag.tagName == tag.tagName }
        val initialNotesHasTag = this.tagsFromNotesInitial.any { it.tagName == tag.tagName }
        val tagSelection: TagWithCount? = if (tagSelectionIndex >= 0) this.tagsFromSelection[tagSelectionIndex] else null

        selectionState[tag] = when {
          // Only a selection count between 1 and selectionCount marks the tag; a tag absent from
          // the selection, or one with a larger count, is Unchecked.
          tagSelection != null && tagSelection.count > 0 && tagSelection.count == this.selectionCount -> TriStateCheckbox.State2.Checked
          tagSelection != null && tagSelection.count > 0 && tagSelection.count < this.selectionCount -> TriStateCheckbox.State2.Intermediate
          else -> TriStateCheckbox.State2.Unchecked
        }

        // When selectionCount is at most 1 and there are initial notes, a tag newly in the
        // selection gains 1 and a tag dropped from it loses 1; in every other case the count is
        // unchanged. Indexing into tags matches result.tags because tags starts as a copy of it.
        if (tagSelectionIndex >= 0 && !initialNotesHasTag) {
          tags[index] = tags[index].copy(count = tag.count + if (this.selectionCount > 1 || this.tagsFromNotesInitial.isEmpty()) 0 else 1)
        } else if (tagSelectionIndex == -1 && initialNotesHasTag) {
          tags[index] = tags[index].copy(count = tag.count - if (this.selectionCount > 1 || this.tagsFromNotesInitial.isEmpty()) 0 else 1)
        }
      }
    }

    // Tags from the selection that were not returned by the provider are prepended
    this.tagsFromSelection.forEach { tagWithCount ->
      if (tags.none { it.tagName == tagWithCount.tag.tagName }) {
        // Selection tags the provider did not return are added with the selection's count,
        // Intermediate when below selectionCount and otherwise Checked. Their insertion position
        // is lost to the sort that follows.
        tags.add(
            0,
            Tag(tagId = tagWithCount.tag.tagId, tagName = tagWithCount.tag.tagName, isShared = tagWithCount.tag.isShared, isInline = tagWithCount.tag.isInline, count = tagWithCount.count)
        )
        selectionState[tagWithCount.tag] = if (tagWithCount.count < this.selectionCount) TriStateCheckbox.State2.Intermediate else TriStateCheckbox.State2.Checked
      }
    }

    // Sorting with Locale.ROOT lowercase gives a case-insensitive order that does not vary with
    // the device locale. Both the full and shown lists are replaced, which resets any narrowing.
    val sortedTags = tags.sortedBy { it.tagName.toLowerCase(Locale.ROOT) }
    return currentState.copy(
        isLoading = false,
        tags = sortedTags,
        tagsToShow = sortedTags,
        tagSelectionState = selectionState
    )
  }

  @VisibleForTesting
  @JvmSynthetic
  internal fun reduceAddTagResultToState(result: Result.AddTag, currentState: TagEditorViewState): TagEditorViewState {
    // Blank names and tags already present by equality leave the state unchanged. Otherwise the
    // new tag is put first, Checked, and the shown list is reset to all tags.
    return when {
      result.tag.tagName.isBlank() -> currentState
      currentState.tags.contains(result.tag) -> currentState
      else -> {
        val newTags = ArrayList<Tag>().apply {
          add(result.tag)
          addAll(currentState.tags)
        }
        val newTagState = currentState.tagSelectionState.toMutableMap().apply { put(result.tag, TriStateCheckbox.State2.Checked) }
        currentState.copy(
            tags = newTags,
            tagsToShow = newTags,
            tagSelectionState = newTagState
        )
      }
    }
  }

  @VisibleForTesting
  @JvmSynthetic
  internal fun reduceFilterTagsResultToState(result: Result.FilterTags, currentState: TagEditorViewState): TagEditorViewState {
    // A blank prefix restores the full list. When no filtered list was computed, because no state
    // existed yet, an empty list is shown.
    val filter = result.prefix.ifBlank { "" }
    val tags = when {
      filter.isBlank() -> currentState.tags
      else -> result.filteredTags ?: emptyList()
    }
    return currentState.copy(
        filter = filter,
        tagsToShow = tags
    )
  }

  @VisibleForTesting
  @JvmSynthetic
  internal fun reduceTagSelectionChangeToState(result: Result.TagSelectStateChange, currentState: TagEditorViewState): TagEditorViewState {
    // Copies the map so the previous state object stays unchanged, which lets distinctUntilChanged
    // compare states.
    val newTagState = currentState.tagSelectionState.toMutableMap().apply { put(result.tag, result.newState) }
    return currentState.copy(
        tagSelectionState = newTagState
    )
  }

  private fun reduceToViewState(): ObservableTransformer<CommonResult<out Result>, TagEditorViewState> = ObservableTransformer { action ->
    val initial = stateLive.value ?: TagEditorViewState(
        isLoading = true,
        selectionCount = this.selectionCount
    )
    // Loading only sets the flag; Content is dispatched to the matching reducer; any other result,
    // such as Error, keeps the previous state. Consecutive equal states are dropped before
    // posting.
    action.scan(initial) { previousState, result ->
      when (result) {
        is CommonResult.Loading -> previousState.copy(isLoading = true)
        is CommonResult.Content -> {
          when (val payload = result.payload) {
            is Result.FetchTags -> reduceFetchTagResultToState(payload, previousState)
            is Result.AddTag -> reduceAddTagResultToState(payload, previousState)
            is Result.FilterTags -> reduceFilterTagsResultToState(payload, previousState)
            is Result.TagSelectStateChange -> reduceTagSelectionChangeToState(payload, previousState)
            else -> throw IllegalStateException("Unexpected result type")
          }
        }
        else -> previousState
      }
    }.distinctUntilChanged()
  }

  /**
   * Actions
   */
  fun add(tag: String) = addTagEvent.onNext(Event.AddTag(tag))

  fun fetchTags() = fetchTagEvent.onNext(Event.FetchTags)

  /**
   * Trimming means "ab " and "ab" count as the same prefix for distinctUntilChanged.
   */
  fun filter(prefix: String) = filterTagsEvent.onNext(Event.FilterTags(prefix = prefix.trim()))

  fun onSelectionStateChange(tag: Tag, newState: TriStateCheckbox.State2) {
    tagStateChangeEvent.onNext(Event.TagSelectStateChange(tag, newState))
  }
}
