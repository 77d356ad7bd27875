package com.dratetia.ada.notebook.datasource

import com.dratetia.ada.notebook.model.Chapters

import io.reactivex.Observable

/**
 * Exposes the notebook's chapters as a single Observable stream.
 */
interface ChapterProvider {
    fun getChapters(): Observable<Chapters>
}
