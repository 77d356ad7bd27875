/*
 * Pages notes from a NoteRepository into one flat list in which chapter header rows come before
 * their notes. Pages are keyed by note position. loadInitial fetches from 0, and loadAfter steps
 * forward until a key of -1 ends paging. When actionType is INVALIDATE, loadInitial republishes
 * the preset items without querying. lastChapterTitle persists across pages, so a chapter that
 * spans two pages gets only one header.
 */
package com.dratetia.ada.notebook.datasource

import android.app.Application
import android.util.Log

import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteActionType
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.toConvert

import androidx.paging.PageKeyedDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class NoteDataSource(
    private val application: Application,
    private val filters: List<FilterItem>?,
    private val provider: NoteRepository,
    private val compositeDisposable: CompositeDisposable
) : PageKeyedDataSource<Int, NoteItemViewModel>() {

    /**
     * The rows republished on an INVALIDATE load. NoteDataSourceFactory.create sets them before
     * any load runs.
     */
    var items: List<NoteItemViewModel> = listOf()

    var actionType: NoteActionType = NoteActionType.DEFAULT

    /**
     * When true, an INVALIDATE load passes -1 as the next key, so no further pages are requested.
     */
    var hasTotalCount = false

    private var lastChapterTitle = ""

    // Item type 0 is a chapter header row, type 1 is a note row
    private fun buildViewModels(it: List<Note>): ArrayList<NoteItemViewModel> {
        // A header is added whenever the title differs from the previous row's, so notes must
        // arrive grouped by chapter. The header count covers only notes in this page. For example,
        // [A, A, B] gives header A(2), A, A, header B(1), B.
        val viewModels: ArrayList<NoteItemViewModel> = arrayListOf()
        val duplicates = ArrayList(it)
        for(duplicate in duplicates) {
            val params = it.filter {
                    filterItem -> filterItem.chapterTitle == duplicate.chapterTitle
            }
            val filterSize = params.size
            var currentChapterTitle = duplicate.chapterTitle
            // Notes with an empty title are grouped and compared under the localized "other notes"
            // label.
            if(currentChapterTitle.isEmpty()) currentChapterTitle =
                application.resources.getString(R.string.mojo_notebook_filter_other_notes)
            Log.e("currentchaptertitle","$currentChapterTitle")
            if(lastChapterTitle != currentChapterTitle){
                viewModels.add(NoteItemViewModel(0,chapterTitle = currentChapterTitle, chapterItemCount = filterSize))
                lastChapterTitle = currentChapterTitle
            }
            viewModels.add(NoteItemViewModel(1, duplicate))
        }
        return viewModels
    }

    override fun loadAfter(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, NoteItemViewModel>
    ) {
        val cur = params.key
        // -1 marks the end of the list, so an empty page is returned and the key stays -1.
        if (cur == -1) {
            callback.onResult(listOf(), -1)
        }
        else {
            val c = provider.getNotes(filters, params.key, params.requestedLoadSize)
                .onErrorReturn { listOf() }
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // An empty page sets the next key to -1. Otherwise the key advances by the
                    // requested size; for example, key 20 with size 20 gives 40. Because errors
                    // become an empty list, a failed fetch also ends paging.
                    val nextPage = if (it?.size ?: 0 > 0) cur + params.requestedLoadSize else -1
                    callback.onResult(buildViewModels(it), nextPage)
                }, { })
            // Registered so that whoever owns the CompositeDisposable can cancel pending fetches.
            compositeDisposable.add(c)
        }
    }

    override fun loadInitial(
        params: LoadInitialParams<Int>,
        callback: LoadInitialCallback<Int, NoteItemViewModel>
    ) {
        if (actionType == NoteActionType.INVALIDATE) {
            val chapters = arrayListOf<NoteItemViewModel>()
            items.forEach {item ->
                if(item.type == 0) chapters.add(item)
            }
            // The next key is the number of note rows, excluding headers, so loadAfter resumes
            // right after them. For example, 12 rows with 2 headers give key 10.
            val total = if (hasTotalCount) -1 else items.size - chapters.size
            // Restores the last header title so that the next page does not repeat that header.
            lastChapterTitle = if(chapters.isNotEmpty()) chapters.last().chapterTitle.toConvert() else ""
            callback.onResult(items, -1, total)
        } else {
            val pageSize = params.requestedLoadSize
            // blockingFirst waits on the calling thread for the first page. The next key is
            // pageSize, which matches loadAfter's step.
            provider.getNotes(filters, 0, pageSize)
                .onErrorReturn { listOf() }
                .subscribeOn(Schedulers.io())
                .map { buildViewModels(it) }
                .blockingFirst().apply { callback.onResult(this, -1, pageSize) }
        }
    }

    /**
     * Paging only moves forward; the previous key passed on every load is -1.
     */
    override fun loadBefore(
        params: LoadParams<Int>,
        callback: LoadCallback<Int, NoteItemViewModel>
    ) = Unit
}
