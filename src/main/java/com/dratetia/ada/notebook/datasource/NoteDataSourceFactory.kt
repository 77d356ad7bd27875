/*
 * Builds a new NoteDataSource each time paging asks for one, passing on the shared filters,
 * repository and disposables. It also hands over the current items, actionType and hasTotalCount.
 * Setting those three fields before invalidating lets the next source reuse existing rows instead
 * of refetching them.
 */
package com.dratetia.ada.notebook.datasource

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.NoteActionType
import com.dratetia.ada.notebook.model.NoteItemViewModel

import io.reactivex.disposables.CompositeDisposable

class NoteDataSourceFactory(
    private val application: Application,
    private val filters: List<FilterItem>?,
    private val provider: NoteRepository,
    private val compositeDisposable: CompositeDisposable
) : DataSource.Factory<Int, NoteItemViewModel>() {

    /**
     * postValue hands each new source to observers later on the main thread, so they may see it
     * after loading has begun.
     */
    private val liveData: MutableLiveData<NoteDataSource> by lazy { MutableLiveData<NoteDataSource>() }

    var items: List<NoteItemViewModel> = listOf()

    var actionType: NoteActionType = NoteActionType.DEFAULT

    var hasTotalCount = false

    override fun create(): DataSource<Int, NoteItemViewModel> {
        val dataSource = NoteDataSource(application, filters, provider, compositeDisposable)
        liveData.postValue(dataSource)
        // These values are copied at creation, so later changes only reach the next source.
        dataSource.items = items
        dataSource.actionType  = actionType
        dataSource.hasTotalCount = hasTotalCount
        return dataSource
    }
}
