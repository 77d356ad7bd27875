/*
 * Supplies ChapterListViewModel with a provider whose chapters come from ChapterLookup.
 * getChapters wraps the lookup in Observable.just, so the lookup runs when getChapters is called
 * rather than on subscription, and each provider() call creates a new provider.
 */
package com.melvivik.vegareader.view

import android.app.Application
import com.melvivik.vegareader.utils.ChapterLookup
import com.dratetia.ada.notebook.datasource.ChapterProvider
import com.dratetia.ada.notebook.model.ChapterItem
import com.dratetia.ada.notebook.model.ChapterListViewModel
import com.dratetia.ada.notebook.model.Chapters
import io.reactivex.Observable

class TocChapterViewModel(app: Application, chapterItem: ChapterItem?):
        ChapterListViewModel(app, chapterItem) {

    class TocChaptersProvider: ChapterProvider {
        override fun getChapters(): Observable<Chapters> =
            Observable.just(ChapterLookup.getChapters())
    }

    override fun provider(): ChapterProvider = TocChaptersProvider()
}
