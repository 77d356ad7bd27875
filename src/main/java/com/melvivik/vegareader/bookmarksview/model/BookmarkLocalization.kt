/*
 * Bundles four user-facing strings for the bookmarks view and gives them value semantics. Two
 * instances are equal when all four strings match, and hashCode and toString are built from the
 * same fields.
 */
package com.melvivik.vegareader.bookmarksview.model

class BookmarkLocalization(
    val errorHeader: String,
    val errorMessage: String,
    val bookmarkSelectMessage: String,
    val bookmarksSelectMessage: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is BookmarkLocalization) return false

        if (errorHeader != other.errorHeader) return false
        if (errorMessage != other.errorMessage) return false
        if (bookmarkSelectMessage != other.bookmarkSelectMessage) return false
        if (bookmarksSelectMessage != other.bookmarksSelectMessage) return false

        return true
    }

    /**
     * Combines the field hashes with the multiply-by-31 scheme over the same four fields that
     * equals checks, so equal instances always hash alike.
     */
    override fun hashCode(): Int {
        var result = errorHeader.hashCode()
        result = 31 * result + errorMessage.hashCode()
        result = 31 * result + bookmarkSelectMessage.hashCode()
        result = 31 * result + bookmarksSelectMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "BookmarkLocalization(errorHeader=$errorHeader, errorMessage=$errorMessage, bookmarkSelectMessage=$bookmarkSelectMessage, bookmarksSelectMessage=$bookmarksSelectMessage)"
    }


}
