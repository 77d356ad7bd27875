/*
 * Declares the storage operations for annotations and bookmarks, along with book history, recent
 * history, tags, study tool data and sync info. Inserts return a nullable Long. Observation comes
 * in two forms, bookmarks as LiveData and sync info as an RxJava Flowable, so callers must
 * subscribe to each in its own way.
 */
package com.melvivik.vegareader.db

import androidx.lifecycle.LiveData
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.model.AnnotationFilterResponse
import com.dratetia.ada.notebook.model.FilterItem
import io.reactivex.Flowable

interface AnnotationStore {
    /**
     * Callers that omit the flag get no insertion notification; the returned Long is nullable, so
     * callers must handle a null as no id.
     */
    fun insertAnnotationOrBookmark(
        annotation: Annotations,
        sendNotificationForInsertion: Boolean = false
    ): Long?

    fun updateAnnotationOrBookmark(
        annotation: Annotations,
        callSaveApi: Boolean = false,
        isMoveOrResizeCall: Boolean = false
    )

    /**
     * Filters by three lists at once: colors, chapter ids and tag names.
     */
    fun getFilteredAnnotations(colorList: List<String>, chapterIds: List<String>, tagList: List<String>): List<Annotations>
    fun getAnnotationValue(id: Int): String?
    fun deleteAnnotation(id: String)
    /**
     * Removal uses three kinds of key: a String id for deleteAnnotation, Long row ids here and an
     * Int id for removeAnnotationById, so callers must pass the kind each method expects.
     */
    fun deleteAnnotations(rowIdList: List<Long>)
    fun removeHighlightsByIds(highlightIds: List<String>)
    fun removeAnnotationById(annotationId: Int)
    fun getFilterOptions(): AnnotationFilterResponse
    fun getAnnotationForPageId(productId: String, pageId: String): Annotations?
    fun getAnnotationById(rowId: Long?): Annotations?
    fun countAnnotations(productId: String, status: String): Int
    fun getSyncedAnnotations(productId: String, pageId: String): List<Annotations>
    fun getAnnotationsForProduct(productId: String): List<Annotations>
    fun getAllAnnotations(): List<Annotations>
    /**
     * Takes a start position and a limit for paging, plus an optional FilterItem list that may be
     * null.
     */
    fun getAnnotationsPage(productId: String, status: String, startRange: Int, limit: Int, selectedFilter: List<FilterItem>?): List<Annotations>
    /**
     * Both keys are nullable, so a lookup may be made with either id missing.
     */
    fun getBookHistory(productId: String?, courseId: String?): BookHistory?
    fun insertBookHistory(bookHistory: BookHistory): Long?
    fun observeBookmarks(bookID: String): LiveData<List<Annotations>>
    fun updateBookHistory(bookHistory: BookHistory)
    fun insertRecentHistory(recentHistory: RecentHistory): Long?
    fun getAnnotationTag(tagName: String, productId: String): AnnotationTag?
    fun getAnnotationTags(tagName: String): List<AnnotationTag>
    fun insertAnnotationTag(annotationTag: AnnotationTag): Long?
    fun removeAnnotationTag(annotationTag: AnnotationTag)
    fun clearAllTags()
    /**
     * These three finders take the same product, index and chapter parameters, and each returns a
     * nullable StudyToolData.
     */
    fun findStudyToolDataByIndex(productId: String, indexId: String, chapterIndex: String): StudyToolData?
    fun findStudyToolDataBySection(productId: String, indexId: String, chapterIndex: String): StudyToolData?
    fun findStudyToolDataByKey(productId: String, indexId: String, chapterIndex: String): StudyToolData?
    fun getAllStudyToolData(): List<StudyToolData>?
    fun removeStudyToolData(studyToolData: StudyToolData)
    fun saveStudyToolData(studyToolData: StudyToolData): Long?
    fun getPageAnnotation(productId: String, pageId: String): Annotations?
    fun getBookSyncInfo(syncId: String): BookSyncInfo?
    fun observeBookSyncInfo(productId: String): Flowable<List<BookSyncInfo>>
    fun updateBookSyncInfo(bookSyncInfo: BookSyncInfo)
    fun saveBookSyncInfo(bookSyncInfo: BookSyncInfo): Long?
    fun searchAnnotations(searchWord: String?): Annotations?
}
