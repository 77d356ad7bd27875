/*
 * Declares tag insert, delete, clear-all and three lookups; the insert returns a nullable Long and
 * getTagByName returns a nullable tag.
 */
package com.melvivik.vegareader.db.dao

import com.melvivik.vegareader.db.entities.AnnotationTag

interface AnnotationTagDao {
    fun insertAnnotationTag(annotationsTag: AnnotationTag): Long?

    fun deleteAnnotationTag(annotationsTag: AnnotationTag)

    fun clearAnnotationTags()

    fun getTagsForProduct(productId: String, courseId: String): List<AnnotationTag>

    /**
     * Unlike getTagsForProduct, this filters by page id and takes no course id.
     */
    fun getTagsByPage(productId: String, pageId: String): List<AnnotationTag>

    fun getTagByName(productId: String, tagName: String): AnnotationTag?
}
