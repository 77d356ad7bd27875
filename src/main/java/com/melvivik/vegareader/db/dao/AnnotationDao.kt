/*
 * Declares the queries on stored annotations, most of them keyed by product id and course id. It
 * also has insert, update and delete, an entry point for raw queries and a Flowable stream for
 * each product and course.
 */
package com.melvivik.vegareader.db.dao

import com.melvivik.vegareader.db.entities.Annotations
import androidx.sqlite.db.SupportSQLiteQuery
import io.reactivex.Flowable

interface AnnotationDao {
    fun updateAnnotation(annotation: Annotations)

    fun findHighlightForPage(
        productId: String,
        courseId: String,
        pageId: String
    ): Annotations?

    fun findAnnotationForPage(productId: String, courseId: String, pageId: String): Annotations?

    fun deleteAnnotations(highlightIdList: List<String>)

    fun deleteAnnotation(id: Int)

    /**
     * Runs a SupportSQLiteQuery built by the caller, so the SQL and its arguments come entirely
     * from the caller.
     */
    fun getAnnotationsByQuery(query: SupportSQLiteQuery): List<Annotations>

    fun getAnnotationsForProduct(productId: String, courseId: String): List<Annotations>

    fun getHighlightsForProduct(productId: String, courseId: String): List<Annotations>

    fun getBookmarksForProduct(productId: String, courseId: String): List<Annotations>

    fun getAllAnnotationsForProduct(
        productId: String,
        courseId: String
    ): List<Annotations>

    /**
     * Returns a non-null Annotations even though the id is nullable, while the uuid and identifier
     * lookups below return nullable results.
     */
    fun getAnnotationById(id: Int?): Annotations

    fun getAnnotationByUuid(uuid: String?): Annotations?

    fun getAnnotationByIdentifier(identifier: String?): Annotations?

    fun getAnnotationsByStatusOrdered(
        productId: String,
        courseId: String,
        status: String
    ): List<Annotations>

    fun getAllAnnotations(): List<Annotations>

    fun getHighlightsByStatus(productId: String, courseId: String, status: String): List<Annotations>

    fun getHighlightId(id: Int): String?

    fun getAnnotationsByStatus(productId: String, courseId: String, status: String): List<Annotations>

    /**
     * The statuses arrive as one String, not as a list.
     */
    fun getPendingAnnotations(productId: String, courseId: String, statuses: String): List<Annotations>

    fun hasAnnotationsWithStatus(productId: String, courseId: String, status: String): Boolean

    fun getSyncedAnnotations(productId: String, courseId: String, status: String): List<Annotations>

    fun getAnnotationsForPage(productId: String, courseId: String, pageId: String): List<Annotations>

    /**
     * Takes the serialized highlight as a fourth key, besides product, course and page.
     */
    fun findAnnotationByHighlight(
        productId: String,
        courseId: String,
        pageId: String,
        serializedHighlight: String
    ): Annotations?

    fun insertAnnotation(annotation: Annotations): Long

    /**
     * Returns a non-null String for an Int color code.
     */
    fun getColorName(colorCode: Int): String

    fun findBookmarkForPage(productId: String, courseId: String, pageId: String): Annotations?

    fun getAnnotationsPaged(
        productId: String,
        courseId: String,
        status: String,
        offset: Int,
        limit: Int
    ): List<Annotations>

    /**
     * Gives a Flowable of the product's annotation list for the given course, for callers that
     * subscribe instead of querying once.
     */
    fun observeAnnotations(productId: String, courseId: String): Flowable<List<Annotations>>
}
