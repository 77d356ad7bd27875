/*
 * Wraps an AnnotationDao that may be absent, and supplies the course id for most queries from
 * DataManager.courseId, read on every call. Every DAO access uses a safe call. With no DAO, the
 * nullable reads return null, writes do nothing and hasAnnotationsWithStatus returns false.
 * Inserts and updates first lowercase the annotation color in place.
 */
package com.melvivik.vegareader.db.repository

import android.annotation.SuppressLint
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.dao.AnnotationDao
import com.melvivik.vegareader.db.entities.Annotations
import androidx.sqlite.db.SupportSQLiteQuery
import io.reactivex.Flowable
import java.util.Locale

class AnnotationRepository(private val annotationDao: AnnotationDao?) {

    /**
     * Changes the given object and returns the same instance, so the caller's annotation changes
     * too; a null color stays null, and "#FF8800" becomes "#ff8800" under the default locale.
     */
    @SuppressLint("DefaultLocale")
    private fun normalizeColor(annotation: Annotations): Annotations {
        annotation.color = annotation.color?.lowercase(Locale.getDefault())
        return annotation
    }

    /**
     * Lowercasing happens inside let, so with no DAO the annotation is neither changed nor saved.
     */
    fun updateAnnotation(annotations: Annotations) {
        this.annotationDao?.let {
            val asset = normalizeColor(annotations)
            it.updateAnnotation(asset)
        }
    }

    /**
     * The course id here never comes from the caller; it is whatever DataManager.courseId holds at
     * the moment of the call.
     */
    fun getHighlightForPage(productId: String, pageId: String): Annotations? {
        return this.annotationDao?.findHighlightForPage(productId, DataManager.courseId, pageId)
    }

    fun deleteAnnotation(id: Int) {
        this.annotationDao?.deleteAnnotation(id)
    }

    fun deleteAnnotations(highlightIdList: List<String>) {
        this.annotationDao?.deleteAnnotations(highlightIdList)
    }

    /**
     * Passes the query on unchanged and adds no course id, so any course filter must be built into
     * the query.
     */
    fun getAnnotationsByQuery(query: SupportSQLiteQuery): List<Annotations>? {
        return this.annotationDao?.getAnnotationsByQuery(query)
    }

    fun getHighlightsForProduct(productId: String): List<Annotations>? {
        return this.annotationDao?.getHighlightsForProduct(productId, DataManager.courseId)
    }

    fun getBookmarksForProduct(productId: String): List<Annotations>? {
        return this.annotationDao?.getBookmarksForProduct(productId, DataManager.courseId)
    }

    fun getAnnotationsForProduct(productId: String): List<Annotations>? {
        return this.annotationDao?.getAnnotationsForProduct(productId, DataManager.courseId)
    }

    /**
     * Offset and limit go to the DAO unchanged.
     */
    fun getAnnotationsPaged(productId: String, status: String, offset: Int, limit: Int
    ): List<Annotations>? {
        return this.annotationDao?.getAnnotationsPaged(productId, DataManager.courseId, status, offset, limit)
    }

    fun getAnnotationsByStatusOrdered(productId: String, status: String): List<Annotations>? {
        return this.annotationDao?.getAnnotationsByStatusOrdered(productId, DataManager.courseId, status)
    }

    fun getAnnotationsByStatus(productId: String, status: String): List<Annotations>? {
        return this.annotationDao?.getAnnotationsByStatus(productId, DataManager.courseId, status)
    }

    /**
     * The status argument is passed on as the DAO's statuses string.
     */
    fun getPendingAnnotations(productId: String, status: String): List<Annotations>? {
        return this.annotationDao?.getPendingAnnotations(productId, DataManager.courseId, status)
    }

    fun getSyncedAnnotations(productId: String, status: String): List<Annotations>? {
        return this.annotationDao?.getSyncedAnnotations(productId, DataManager.courseId, status)
    }

    fun getAnnotationsForPage(productId: String, pageId: String): List<Annotations>? {
        return this.annotationDao?.getAnnotationsForPage(productId, DataManager.courseId, pageId)
    }

    fun getHighlightsByStatus(productId: String, status: String): List<Annotations>? {
        return this.annotationDao?.getHighlightsByStatus(productId, DataManager.courseId, status)
    }

    /**
     * Returns the value of the DAO's getHighlightId for this id.
     */
    fun getAnnotationValue(id: Int): String? {
        return this.annotationDao?.getHighlightId(id)
    }

    /**
     * A computed property: each read runs the DAO query again, and nothing is cached.
     */
    val allAnnotations: List<Annotations>?
        get() = this.annotationDao?.getAllAnnotations()

    /**
     * The DAO's result type is non-null; the nullable return here covers only the case where there
     * is no DAO.
     */
    fun getAnnotationById(id: Int?): Annotations? {
        return this.annotationDao?.getAnnotationById(id)
    }

    fun getAnnotationByHighlight(productId: String, pageId: String, serializedHighlight: String
    ): Annotations? {
        return this.annotationDao?.findAnnotationByHighlight(productId, DataManager.courseId, pageId, serializedHighlight)
    }

    fun getAnnotationByUuid(uuid: String?): Annotations? {
        return this.annotationDao?.getAnnotationByUuid(uuid)
    }

    fun getAnnotationByIdentifier(identifier: String?): Annotations? {
        return this.annotationDao?.getAnnotationByIdentifier(identifier)
    }

    fun observeAnnotationsForProduct(productId: String): Flowable<List<Annotations>> {
        return this.annotationDao?.observeAnnotations(productId, DataManager.courseId)!!
    }

    fun findAnnotationForPage(productId: String, pageId: String): Annotations? {
        return this.annotationDao?.findAnnotationForPage(productId, DataManager.courseId, pageId)
    }

    fun getAllAnnotationsForProduct(productId: String
    ): List<Annotations>? {
        return this.annotationDao?.getAllAnnotationsForProduct(productId, DataManager.courseId)
    }

    fun findBookmarkForPage(productId: String, pageId: String): Annotations? {
        return this.annotationDao?.findBookmarkForPage(productId, DataManager.courseId, pageId)
    }

    fun getColorName(colorCode: Int): String? {
        return this.annotationDao?.getColorName(colorCode)
    }

    /**
     * Returns the DAO's new row id, or null when there is no DAO, in which case the color is not
     * lowercased either.
     */
    fun insertAnnotation(annotations: Annotations): Long? {
        return annotationDao?.let {
            val asset = normalizeColor(annotations)
            it.insertAnnotation(asset)
        }
    }

    /**
     * Unlike the other methods, this one takes the course id from the caller, so it can check a
     * course other than DataManager.courseId.
     */
    fun hasAnnotationsWithStatus(productId: String, courseId: String, status: String): Boolean {
        return annotationDao?.hasAnnotationsWithStatus(productId, courseId, status) ?: false
    }
}
