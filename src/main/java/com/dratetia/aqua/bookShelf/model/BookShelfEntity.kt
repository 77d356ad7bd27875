package com.dratetia.aqua.bookShelf.model

/**
 * Data class representing the BookShelf entity.
 *
 * @property id Unique identifier for the book.
 * @property bookId Book identifier.
 * @property resBookId Resource book identifier.
 * @property courseId The course identifier.
 * @property title Title of the book.
 * @property role Role of the user.
 * @property startDate Start date of the book.
 * @property endDate End date of the book.
 * @property author Author of the book.
 * @property code Code of the book.
 * @property organizationId Organization identifier.
 * @property isBookDownloaded Flag indicating whether the book is downloaded.
 * @property filePath File path of the downloaded book.
 * @property isBookSyncInProgress Flag indicating whether book synchronization is in progress.
 * @property downloading Flag indicating whether the book is currently downloading.
 * @property userIdentity Identity of the user.
 * @property bookUri URI of the book.
 * @property courseType Type of the course associated with the book.
 * @property subscriptionType Type of subscription.
 * @property coverImageUrl URL of the cover image.
 * @property toc Table of contents (ToC) of the book.
 * @property tocChapters Chapters from the ToC.
 * @property isbn International Standard Book Number (ISBN).
 * @property indexId Index identifier.
 * @property lastAccessTime Timestamp of the last access to the book.
 * @property lastDownloadTime Timestamp of the last download of the book.
 * @property isActive Flag indicating whether the book is active.
 * @property customCourseName Custom name of the course associated with the book.
 * @property businessModelCode Business model code associated with the book.
 * @property audioBookSupported Audio supported associated with the book.
 * @property courseStartDate Start date of the course associated with the book.
 * @property courseEndDate End date of the course associated with the book.
 * @property contentType content type associated with the book.
 * @property userId Identifier of the user.
 * @property isExtraContentInitiated State of the extra content request.
 * @property entitlementSource Source of entitlement.
 */
data class BookShelfEntity(
    val id: String,
    val bookId: String,
    val resBookId: String,
    val courseId: String? = null,
    val title: String? = "",
    val role: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val author: String? = null,
    val code: String? = null,
    val organizationId: String? = null,
    val isBookDownloaded: Int? = 0,
    val filePath: String? = null,
    val isBookSyncInProgress: Int? = 0,
    val downloading: Int? = 0,
    val userIdentity: String? = null,
    val bookUri: String? = null,
    val courseType: String? = null,
    val subscriptionType: String? = null,
    val coverImageUrl: String? = null,
    val toc: String? = null,
    val tocChapters: String? = null,
    val isbn: String? = null,
    val indexId: String? = null,
    val lastAccessTime: Long? = 0L,
    val lastDownloadTime: Long? = 0L,
    val isActive: Int? = 0,
    val customCourseName: String? = null,
    val businessModelCode: String? = null,
    val audioBookSupported: String? = null,
    val courseStartDate: String? = null,
    val courseEndDate: String? = null,
    val contentType: String? = null,
    val userId: String? = null,
    val isExtraContentInitiated: Int? = 2,
    val entitlementSource: String? = null,
)
