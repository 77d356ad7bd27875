/*
 * Reconciles server bookshelf entries with locally stored BookShelfEntity rows and turns those
 * rows into CardItem views for the bookshelf screen, with helpers for book folders, zip extraction
 * and CDN tokens. mergeBookShelf carries local download state forward onto fresh entities, deletes
 * files of expired or vanished books, and calls ensureCdnToken for each entry. When credentials
 * are missing, refreshCdnToken fetches a token on an IO coroutine and saveCdnResponse stores it in
 * the same preferences file that readCdnCredentials and readExpires read. toCardItems may reorder
 * the caller's list in place through sortBooks, then builds one card per entity from the location
 * store, active download jobs and the book folder on disk. getBookFolderPath supplies the folder
 * that deletion, hotspot loading and glossary checks all use.
 */
package com.dratetia.aqua.util

import net.lingala.zip4j.core.ZipFile
import timber.log.Timber

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivik.vegareader.utils.BookDataHelper
import com.dratetia.aqua.analytics.AnalyticsTracker
import com.dratetia.aqua.analytics.ScreenName
import com.dratetia.aqua.analytics.ServiceName
import com.dratetia.aqua.auth.model.CdnResponse
import com.dratetia.aqua.auth.repo.UserProfileAPI
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.BookShelfModel
import com.dratetia.aqua.bookShelf.model.LastActivity
import com.dratetia.aqua.bookShelf.model.Location
import com.dratetia.aqua.bookShelf.model.MultimediaDownloadStatus
import com.dratetia.aqua.bookShelf.model.Progress
import com.dratetia.aqua.bookShelf.repo.BookShelfRepository
import com.dratetia.aqua.bookShelf.repo.UserLocationRepository
import com.dratetia.aqua.hotspot.model.Hotspot
import com.dratetia.aqua.isMojoUser
import com.dratetia.aqua.multimedia.MultimediaDownloader
import com.dratetia.aqua.network.ApiClientFactory
import com.dratetia.aqua.network.ApiResult
import com.dratetia.aqua.network.ServiceUrls
import com.dratetia.aqua.scheduledreading.repo.ScheduledReadingRepository
import com.dratetia.aqua.toc.repo.model.TocResponse
import com.dratetia.ada.carditemsview.model.CardColorScheme
import com.dratetia.ada.carditemsview.model.CardDetail
import com.dratetia.ada.carditemsview.model.CardItem
import com.dratetia.ada.carditemsview.model.CardItemInfo
import com.dratetia.ada.carditemsview.model.CardItemState
import com.dratetia.etext2he.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File
import java.sql.Timestamp
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.WeakHashMap

/**
 * Holds no fields, so every method works only from its arguments, the shared preferences file and
 * repositories it creates per call; any instance can be used interchangeably.
 */
open class BookShelfUtility {

    /**
     * Only checks that a token name and value are present, not whether they have expired, and
     * returns before the asynchronous refresh finishes, so the token may still be absent right
     * after this call.
     */
    private fun ensureCdnToken(app: Context, bookId: String) {
        val cdnCredentials = BookShelfUtility().readCdnCredentials(app)

        // readCdnCredentials falls back to empty strings for missing keys, so a first run with
        // nothing stored always takes the refresh path.
        if (cdnCredentials.first.isNullOrBlank() || cdnCredentials.second.isNullOrBlank()) {
            refreshCdnToken(app, bookId)
        }
    }

    /**
     * Parses a yyyy-MM-dd string and re-renders it in the device locale's long date style; null,
     * blank or unparsable input yields an empty string, so callers test for blank rather than
     * null.
     */
    private fun formatDate(input: String?): String {
        if (input.isNullOrBlank()) return ""
        try {
            return DateFormat.getDateInstance(DateFormat.LONG)
                .format(Timestamp(SimpleDateFormat("yyyy-MM-dd").parse(input)!!.time))
        } catch (e: Exception) {
            Timber.d(e)
        }
        return ""
    }

    /**
     * Finds the saved location record for the book, parses its JSON list of Location entries and
     * picks the first whose activity equals the record's lastActivity, ignoring case. Returns a
     * bold HTML prefix plus the title paired with the canonical activity value; a record without a
     * title yields (null, raw lastActivity); an unknown activity with a title yields (title,
     * null). A null book id, a missing record, missing JSON or any exception such as malformed
     * JSON gives null.
     */
    private fun buildResumeLabel(
        app: Context, application: Application, bookIdW: String?
    ): Pair<String?, String?>? {
        try {
            val locationEntity =
                UserLocationRepository(application).getUserLocation(bookIdW ?: return null) ?: return null
            val locationsJson = locationEntity.locations ?: return null
            // The anonymous TypeToken subclass keeps the generic List<Location> type at runtime so
            // Gson builds Location objects rather than maps.
            val type = object : TypeToken<List<Location>?>() {}.type
            val locations = Gson().fromJson<List<Location>>(locationsJson, type)
            val lastLocation =
                locations.firstOrNull { it.activity.equals(locationEntity.lastActivity, true) }
            val title = lastLocation?.displayTitle
            // An empty title still returns the activity, so toCardItems can keep the card's
            // activity even without a resume label.
            if (title.isNullOrEmpty()) {
                return Pair(null, locationEntity.lastActivity)
            }
            // Matching is case-insensitive, but the returned second value is always the enum's own
            // spelling, never the stored one.
            return when {
                locationEntity.lastActivity.equals(
                    LastActivity.READ.value,
                    true
                ) -> Pair(
                    "<b>${app.getString(R.string.keep_reading)}</b> $title",
                    LastActivity.READ.value
                )
                locationEntity.lastActivity.equals(
                    LastActivity.AUDIO.value,
                    true
                ) -> Pair(
                    "<b>${app.getString(R.string.keep_listening)}</b> $title",
                    LastActivity.AUDIO.value
                )
                locationEntity.lastActivity.equals(
                    LastActivity.STUDY.value,
                    true
                ) -> Pair(
                    "<b>${app.getString(R.string.keep_studying)}</b> $title",
                    LastActivity.STUDY.value
                )
                else -> Pair(title, null)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * A null end date means no expiry. Formatting today and parsing it back drops the time of day,
     * so the comparison is by calendar day and a book stays active through its end date, expiring
     * only on the following day. An unparsable end date is logged and treated as not expired.
     */
    private fun isExpired(endDate: String?): Boolean {
        if (endDate == null) return false
        val simpleDateFormat = getSimpleDateFromatter("yyyy-MM-dd")
        val today = simpleDateFormat.format(Date())
        try {
            val date = simpleDateFormat.parse(endDate)
            if (simpleDateFormat.parse(today)!!.after(date)) {
                return true
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return false
    }

    /**
     * Compares lowercased titles so case does not affect order; compareValues places null titles
     * before all others.
     */
    class TitleComparator : Comparator<BookShelfEntity> {
        override fun compare(o1: BookShelfEntity, o2: BookShelfEntity): Int =
            compareValues(o1.title?.lowercase(), o2.title?.lowercase())
    }

    /**
     * Arguments are swapped to sort newest access first; with the swap, a null lastAccessTime
     * sorts after every non-null one.
     */
    class LastAccessTimeComparator : Comparator<BookShelfEntity> {
        override fun compare(o1: BookShelfEntity, o2: BookShelfEntity): Int =
            compareValues(o2.lastAccessTime, o1.lastAccessTime)
    }

    /**
     * Same swapped order as the access comparator: most recently downloaded first, null times
     * last.
     */
    class LastDownloadTimeComparator : Comparator<BookShelfEntity> {
        override fun compare(o1: BookShelfEntity, o2: BookShelfEntity): Int =
            compareValues(o2.lastDownloadTime, o1.lastDownloadTime)
    }

    /**
     * Builds one card per entity in list order. When context.isMojoUser() is true, sortBooks first
     * reorders the caller's list in place, so books must then be a mutable list and the caller
     * sees the new order. The three maps are keyed by entity id: running multimedia jobs, their
     * status messages, and download progress. Each card gathers detail rows (author, renewal
     * expiry or course title and dates, ISBN, content type), a call-to-action and colour chosen by
     * download state, a resume label and an optional extra-content label.
     */
    fun toCardItems(
        app: Application,
        books: List<BookShelfEntity>,
        context: Context,
        downloadMultimediaJob: WeakHashMap<String, Job>,
        downloadingMultimediaMessage: WeakHashMap<String, String>,
        downloadingProgressMap: WeakHashMap<String, Progress?>?,
    ): List<CardItem> {
        val result: MutableList<CardItem> = ArrayList()
        if (context.isMojoUser()) {
            sortBooks(books)
        }
        for (bookShelf in books) {
            // Only the value 1 counts as downloaded; every other value takes the not-downloaded
            // branch.
            val bookDownloaded: Boolean = bookShelf.isBookDownloaded == 1
            // A lastAccessTime of exactly 0 marks a downloaded book as never opened, which selects
            // the start-reading label instead of continue; a null time is not 0 and so counts as
            // opened.
            val showActionText: Boolean =
                bookShelf.isBookDownloaded == 1 && bookShelf.lastAccessTime != 0L
            // Any isActive value other than 1 makes the card inactive, which later overrides the
            // action icon text with the expired label.
            val state = if (bookShelf.isActive == 1) CardItemState.ACTIVE
            else CardItemState.INACTIVE
            val listCardDetail: MutableList<CardDetail> = ArrayList()
            val courseStartDate = formatDate(bookShelf.courseStartDate)
            val courseEndDate = formatDate(bookShelf.courseEndDate)
            val mojoEndDate = formatDate(bookShelf.endDate)


            // Author
            val author = bookShelf.author
            if (!author.isNullOrBlank()) {
                listCardDetail.add(
                    CardDetail(context.getString(R.string.author), bookShelf.author)
                )
            }

            // Course Title
            val mCourseTitle: String
            // The subtitle is the custom course name for course rows and otherwise the author, so
            // a non-course card repeats the author under its title.
            if (!bookShelf.courseId.isNullOrBlank()) {
                mCourseTitle = bookShelf.customCourseName ?: ""

            } else {
                mCourseTitle = bookShelf.author ?: ""

            }
            // Renewal business models with an end date show the expiry row instead of course
            // details; the branches are exclusive. If endDate is non-blank but unparsable, the row
            // is still added with an empty value.
            if ((BusinessModel.DIRECT_TO_LEARNER_RENEWAL.code == bookShelf.businessModelCode || BusinessModel.CG_RENEWALS.code == bookShelf.businessModelCode) &&
                !bookShelf.endDate.isNullOrBlank()
            ) {
                listCardDetail.add(
                    CardDetail(
                        context.getString(R.string.renewal_exp_date), mojoEndDate
                    )
                )

            } else if (!bookShelf.courseId.isNullOrBlank() && mCourseTitle.isNotBlank()) {
                listCardDetail.add(
                    CardDetail(
                        context.getString(R.string.course_titile), mCourseTitle
                    )
                )
                //Course Start Date - Course End Date
                val courseDate = if (!courseStartDate.isBlank() &&
                    !courseEndDate.isBlank()
                ) "$courseStartDate - $courseEndDate" else null

                if (courseDate != null) {
                    listCardDetail.add(
                        CardDetail(context.getString(R.string.course_date), courseDate)
                    )
                }
            }


            // ISBN-13
            val actulISBN = bookShelf.isbn
            // The ISBN row is added whenever the field is non-null, including an empty string.
            if (actulISBN != null) listCardDetail.add(CardDetail("ISBN-13", actulISBN))
            val lastActivity: String?
            val lastLocationLabel: String?
            val lastAccessTime = bookShelf.lastAccessTime
            val ctaName: String
            val cardColor: CardColorScheme
            val menuText: String?
            var showMultimediaLabel = false
            var multimediaLabel: String? = null
            var isMultimediaNoAction = false
            var isMultimediaDownloading = false
            var downloadStatusLabel: String? = null
            if (bookDownloaded) {
                // The location store is consulted unless the book was never opened (time exactly
                // 0); a null time still triggers the lookup.
                val buildResumeLabel: Pair<String?, String?>? =
                    if (lastAccessTime == null || lastAccessTime != 0L) {
                        buildResumeLabel(context, app, bookShelf.bookId)
                    } else {
                        null
                    }
                lastLocationLabel = buildResumeLabel?.first
                lastActivity = buildResumeLabel?.second
                ctaName =
                    if (showActionText) context.getString(R.string.ada_continue_button_text)
                    else context.getString(R.string.start_reading)
                cardColor = CardColorScheme.BG_BLUE
                menuText = context.getString(R.string.remove_from_device)

                // A book with no job in the map, or whose job has already finished, counts as not
                // downloading.
                val isDownloadJobActive = downloadMultimediaJob[bookShelf.id]?.isActive ?: false
                // Existence of the extra-content directory on disk means the content is already
                // present, so no download offer is made.
                val extraContentExists =
                    BookFileLocator().getExtraContentDirectory(app, bookShelf.bookId).exists()
                // When getBookDownloadState returns -1 the extra-content offer below is skipped.
                val bookIndex = BookShelfRepository(app).getBookDownloadState(bookShelf.id)
                // While a job runs, the card shows that job's stored message and is flagged as
                // downloading, and the offer block below is bypassed.
                if (isDownloadJobActive) {
                    downloadStatusLabel = downloadingMultimediaMessage[bookShelf.id]
                    isMultimediaDownloading = true
                }
                // extra content is offered only for books with a glossary or a custom chapter
                if (!isDownloadJobActive && !extraContentExists && bookIndex != -1) {
                    // Assumes bookId is non-null for downloaded books; both checks read disk for
                    // every card, the second parsing the TOC JSON file whose path is stored in
                    // tocChapters.
                    val hasExtraContent = isGlossaryDownloaded(context, bookShelf.bookId!!) ||
                        loadTocResponse(bookShelf.tocChapters)?.children?.firstOrNull { it.type == "custom" } != null
                    if (hasExtraContent) {
                        // A null pair from getStatusLabels leaves the card without a multimedia
                        // button; a non-null second value becomes the card label and marks the
                        // card as manage-access with no download action.
                        val status =
                            MultimediaDownloader(app).getStatusLabels(bookShelf.isExtraContentInitiated)
                        if (status != null) {
                            multimediaLabel = status.first
                            val statusMessage = status.second
                            if (statusMessage != null) {
                                downloadStatusLabel = statusMessage
                                isMultimediaNoAction = true
                            }
                            showMultimediaLabel = true
                        }
                    }
                }
            } else {
                // Undownloaded books get the download call-to-action, a yellow card, no
                // remove-from-device menu and no resume label.
                lastLocationLabel = null
                lastActivity = null
                ctaName = context.getString(R.string.download)
                cardColor = CardColorScheme.BG_YELLOW
                menuText = null
            }
            val cardItemInfo = CardItemInfo(
                infoMap = listCardDetail,
                navigationBtnLabel = ctaName,
                navigationBtnType = cardColor,
                cardSubTitle = "\u00A92019  |  Northwind eText",
                showBottomBtn = bookDownloaded,
                bottomBtnLabel = menuText,
                showMultimediaBtn = showMultimediaLabel,
                multimediaBtnLabel = multimediaLabel
            )

            // content type & business model
            val contentType = bookShelf.contentType
            // EPUB (any case) is shown as Bronte ePub, and the business model code is capitalised
            // in front, e.g. code "subscription" with type "PDF" gives "Subscription PDF"; a null
            // code leaves a leading space.
            if (!contentType.isNullOrBlank()) {
                val type =
                    if (bookShelf.contentType.equals("EPUB", true)) "Bronte ePub"
                    else bookShelf.contentType
                listCardDetail.add(
                    CardDetail(
                        context.getString(R.string.contentType),
                        "${(bookShelf.businessModelCode.orEmpty()).capitalize()} $type"
                    )
                )
            }

            // Tests only whether the id is a key in the progress map, so an entry with a null
            // Progress still counts as downloading.
            val downloadingProgress = downloadingProgressMap?.containsKey(bookShelf.id) ?: false
            val cardItem = CardItem(
                id = bookShelf.id,
                title = bookShelf.title ?: "",
                subTitle = mCourseTitle,
                coverImage = bookShelf.coverImageUrl,
                state = state,
                showActionIcon = !bookDownloaded && !downloadingProgress,
                showCancelIcon = false,
                actionIconText = when {
                    // Expiry takes priority, so an inactive book shows the expired text even while
                    // progress is recorded for it.
                    state == CardItemState.INACTIVE -> context.getString(R.string.title_expired)
                    downloadingProgress -> downloadingProgressMap?.get(bookShelf.id)?.progress.toString()
                    else -> null
                },
                labelText = downloadStatusLabel,
                lastLocationLabel = lastLocationLabel,
                lastActivity = lastActivity ?: LastActivity.READ.value,
                lastAccessTime = bookShelf.lastAccessTime,
                lastDownloadTime = bookShelf.lastDownloadTime,
                isMojoCard = bookShelf.businessModelCode == "directToConsumerSubscription",
                showAudioButton = !bookShelf.audioBookSupported.equals(
                    "off", ignoreCase = true
                ),
                cardItemInfo = cardItemInfo,
                isDownloadExtraContent = isMultimediaDownloading,
                isManageMultimediaAccess = isMultimediaNoAction
            )
            result.add(cardItem)
        }
        return result
    }

    /**
     * Builds a new entity per response entry, or one per course when the entry lists courses,
     * copying local fields (download flag, file path, TOC, sync and download flags, access and
     * download times, extra-content status) from the active row with the same composite id. Each
     * matched row is removed from listDB, so after the loop listDB holds rows absent from the
     * response; unless the account is shared, their files and rows are deleted. Only those
     * deletions are written here; the returned list is not saved. getActiveBooks must return a
     * mutable collection because it is cast and modified.
     */
    fun mergeBookShelf(
        response: List<BookShelfModel>,
        userIdentityId: String,
        isSharedAccount: Boolean,
        app: Application,
        mergePartialCG: Boolean
    ): List<BookShelfEntity> {
        val bookShelfRepository: BookShelfRepository = BookShelfRepository(app)
        val scheduledReadingRepository = ScheduledReadingRepository(app)

        val list: MutableList<BookShelfEntity> = ArrayList()
        val listDB = bookShelfRepository.getActiveBooks(userIdentityId)
        // All stored rows, including inactive ones, are used only to carry files forward for
        // course-less CG renewal entries.
        val listExpiredDB = bookShelfRepository.allBooks

        Timber.tag("Bookshelf Response").d("Entry size:: ${response.size}")

        for (bookEntry in response) {
            val bookId: String = bookEntry.book_id ?: ""
            // Entries without a book id are skipped, so they neither create rows nor protect
            // existing rows from deletion.
            if(bookId.isNullOrBlank()){
                continue
            }
            //passport entitlements use the product id as book id
            val passportBookId: String? =
                    if(!bookEntry.entitlement_source.isNullOrEmpty() &&  bookEntry.entitlement_source.equals("PASSPORT", true)){
                        bookEntry.product_id
                    }else{
                        bookEntry.book_id
                    }

            //get the entry id
            val id5 = getId(
                    passportBookId?: bookId,
                    null,
                    bookEntry.product_entitlements?.business_model_code
            )
            //get the old one
            val oldBook = listDB?.firstOrNull{ it.id == id5 }

            //merge the book details
            ensureCdnToken(app, bookId)
            val isEntitlementExpired = bookEntry.product_entitlements?.expired ?: false

            val productIdw = bookEntry.product_id ?: ""
            // An empty or "n/a" product id (any case) is stored as null.
            val editBookId = if (productIdw.isNullOrEmpty() || productIdw.equals(
                    "n/a", ignoreCase = true
                )
            ) {
                null
            } else {
                productIdw
            }

            // The entry-level row keeps the stored course id rather than taking one from the
            // response.
            val courseIdw = oldBook?.courseId
            val userRole = bookEntry.product_entitlements?.user_role
            val startDatew = bookEntry.product_entitlements?.start_date
            val endDatew = bookEntry.product_entitlements?.end_date
            val baseUrl: String? = bookEntry.baseUrl
            val productModel: String? = bookEntry.product_model
            val author: String? = bookEntry.author
            val title: String? = bookEntry.book_title?.trim()
            val picLink: String? = bookEntry.cover_image_url
            val isBookDownloaded = oldBook?.isBookDownloaded ?: 0
            val isExtraContentInitiated = oldBook?.isExtraContentInitiated ?: MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
            val filePath =  oldBook?.filePath
            val tocChapters = oldBook?.tocChapters
            val isBookSyncInProgress = oldBook?.isBookSyncInProgress ?: 0
            val downloading =  oldBook?.downloading ?: 0
            val ISBNw = bookEntry.isbn
            val indexId = bookEntry.index_id
            val userId = bookEntry.user_id
            val lastAccessTime = oldBook?.lastAccessTime ?: 0L
            val lastDownloadTime = oldBook?.lastDownloadTime ?: 0L
            // The row is inactive when its end date has passed or the server flags the entitlement
            // as expired.
            val isActive =
                if (isExpired(endDatew) || isEntitlementExpired)  0 else 1
            val bookType  = bookEntry.book_type
            val businessModelCode = bookEntry.product_entitlements?.business_model_code
            val audioBookSupported = bookEntry.audio_book_supported
            val entitlementSource = bookEntry.entitlement_source

            // The leading arguments are positional, so their meaning depends on BookShelfEntity's
            // constructor parameter order; reordering that class's fields would shift values here
            // without a compile error.
            var b = BookShelfEntity(
                id5,
                passportBookId?: bookId,
                bookId,
                courseIdw,
                title,
                userRole,
                startDatew,
                endDatew,
                author,
                editBookId,
                null,
                isBookDownloaded,
                filePath,
                isBookSyncInProgress,
                downloading,
                userIdentityId,
                baseUrl,
                productModel,
                null,
                picLink,
                null,
                tocChapters,
                ISBNw,
                indexId,
                lastAccessTime,
                lastDownloadTime,
                isActive,
                null,
                businessModelCode = businessModelCode,
                audioBookSupported = audioBookSupported,
                contentType = bookType,
                userId = userId,
                isExtraContentInitiated = isExtraContentInitiated,
                entitlementSource = entitlementSource
            )

            // With courses, the entry-level row is never added; each course produces its own copy
            // of it with course-specific id, dates, role and local state taken from that course's
            // stored row.
            val listCourse = bookEntry.courses
            if (!listCourse.isNullOrEmpty()) {
                for (course in listCourse) {
                    // Course ids are appended to the book id, e.g. "B1" and "C9" give "B1C9",
                    // unless the subscription code applies, in which case the course is ignored
                    // and several courses map to the same id.
                    val id6 = getId(
                        bookId = passportBookId?: bookId,
                        courseId = course.course_id,
                        businessModelCode = bookEntry.product_entitlements?.business_model_code
                    )
                    val foundInDB = listDB?.firstOrNull { it.id == id6 }
                    val foundInBE = list.firstOrNull { it.id == id6 }
                    // A course id already produced earlier in this merge is not added again, but
                    // its stored row is still removed from listDB so it is not treated as deleted.
                    if (foundInBE == null) {
                        val customCourseName = course.course_name?.trim()
                        val courseIdW = course.course_id
                        val courseStartDate = course.course_start_date
                        val courseEndDate = course.course_end_date
                        val userRole = CourseTypeMapper.normalizeUserRole( course.user_role?.lowercase())
                        val isBookDownloadedw = foundInDB?.isBookDownloaded ?: 0
                        val isExtraContentInitiatedw = foundInDB?.isExtraContentInitiated ?: MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
                        val filePathw = foundInDB?.filePath
                        val tocChaptersw = foundInDB?.tocChapters
                        val isBookSyncInProgressw = foundInDB?.isBookSyncInProgress ?: 0
                        val downloadingw = foundInDB?.downloading ?: 0
                        val lastDownloadTimew = foundInDB?.lastDownloadTime ?: 0L
                        val lastAccessTimew = foundInDB?.lastAccessTime ?: 0L
                        // b is reassigned, but every course-specific and local-state field is
                        // overwritten on each copy, so values from the previous course do not
                        // carry over.
                        b = b.copy(
                            id = id6,
                            courseId = courseIdW,
                            role = userRole,
                            isBookDownloaded = isBookDownloadedw,
                            filePath = filePathw,
                            isBookSyncInProgress = isBookSyncInProgressw,
                            downloading = downloadingw,
                            tocChapters = tocChaptersw,
                            lastAccessTime = lastAccessTimew,
                            lastDownloadTime = lastDownloadTimew,
                            customCourseName = customCourseName,
                            courseStartDate = courseStartDate,
                            courseEndDate = courseEndDate,
                            isExtraContentInitiated = isExtraContentInitiatedw
                        )

                        //Deactivate the downloaded materials
                        if (b.isActive == 0 && b.filePath != null) {
                            // Without partial merging, files are deleted only when the response
                            // has no CG renewal entry for the same book id, so a pending renewal
                            // keeps the downloaded files. With partial merging, files are always
                            // kept and only the event is tracked.
                            if (!mergePartialCG) {
                                val cgReneBook = response.firstOrNull{
                                    it.book_id == b.bookId &&
                                            it.product_entitlements?.business_model_code == BusinessModel.CG_RENEWALS.code
                                }
                                if (cgReneBook == null) {
                                    FileDeleter().deleteRecursive(File(b.filePath?: ""))
                                    // Resetting these fields makes the card offer a fresh download
                                    // instead of opening deleted files.
                                    b = b.copy(
                                        isBookDownloaded = 0,
                                        filePath = null,
                                        isExtraContentInitiated = MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
                                    )
                                    AnalyticsTracker.trackSubscriptionStatus(b,"expired", "Deleted")
                                    Timber.d("SubcribeEvent : Expired Deleted")
                                }
                            } else {
                                AnalyticsTracker.trackSubscriptionStatus(b,"expired", "Not Deleted")
                                Timber.d(" SubcribeEvent : Expired Not Deleted")
                            }
                        }

                        list.add(b)
                        if (listDB != null) {
                            (listDB as MutableCollection<BookShelfEntity?>).remove(foundInDB)
                        }
                    } else {
                        if (listDB != null) {
                            (listDB as MutableCollection<BookShelfEntity?>).remove(foundInDB)
                        }
                    }
                }

            } else {
                // Course-less CG renewals look up any stored row by book id, active or not, so
                // files kept from an expired entitlement under a different id are reused; extra
                // content is reset to not downloaded.
                if(b.businessModelCode == BusinessModel.CG_RENEWALS.code){
                    val oldBook = listExpiredDB.firstOrNull{it.bookId == b.bookId}
                    if(oldBook != null){
                        b = b.copy(
                            isBookDownloaded = oldBook.isBookDownloaded,
                            filePath =  oldBook.filePath,
                            isExtraContentInitiated= MultimediaDownloadStatus.MULTIMEDIA_NOT_DOWNLOADED.value
                        )
                    }
                }
                list.add(b)
                if (listDB != null) {
                    (listDB as MutableCollection<BookShelfEntity?>).remove(oldBook)
                }

            }
        }  // response for loop ends

        //DELETED BOOKS
        if (!isSharedAccount) {
            if (listDB != null) {
                for (item in listDB) {
                    // Rows without a book id are neither cleaned from disk nor removed.
                    val bookId = item.bookId ?: continue
                    val dbFilePath = item.filePath
                    if (dbFilePath != null) {
                        FileDeleter().deleteRecursive(File(dbFilePath))
                    }
                    bookShelfRepository.removeBook(userIdentityId, bookId)
                }
            }
        }
        return list
    }

    /**
     * Deletes the Aqua folder under the app data directory and the vegareader folder under
     * filesDir, then clears the bookshelf and user-location stores, leaving no downloaded book
     * content or reading positions behind.
     */
    fun clearCache(app: Context) {
        // Context.dataDir needs API 24; earlier versions read the same directory from
        // applicationInfo.
        val filePath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            app.dataDir.absolutePath
        } else {
            app.applicationInfo.dataDir
        }
        val filesPath = getOrCreateDir(filePath, "Aqua")
        FileDeleter().deleteRecursive(File(filesPath.absolutePath))
        val filesPathVega =
            getOrCreateDir(app.filesDir.absolutePath, "vegareader")
        FileDeleter().deleteRecursive(File(filesPathVega.absolutePath))
        BookShelfRepository(app).clearAll()
        UserLocationRepository(app).clearLocations()
    }

    /**
     * Null or empty ids return without touching the file system; otherwise the whole per-book
     * folder is deleted recursively.
     */
    fun deleteBookFolder(app: Context, bookID: String?) {
        if (TextUtils.isEmpty(bookID)) {
            return
        }
        val path = getBookFolderPath(app, bookID!!)
        FileDeleter().deleteRecursive(File(path))
    }

    /**
     * Extracts every zip entry into folderPath using zip4j; the password is set only when strong
     * is non-blank, and extraction errors propagate to the caller.
     */
    @Throws(Exception::class)
    fun extract(filePath: String, folderPath: String, strong: String? = null) {
        if (strong.isNullOrBlank()) {
            ZipFile(filePath).extractAll(folderPath)
        } else {
            ZipFile(filePath).apply { setPassword(strong.toCharArray()) }.extractAll(folderPath)
        }
    }

    /**
     * Reads the private preferences file that saveCdnResponse writes; each missing key comes back
     * as an empty string.
     */
    fun readCdnCredentials(applicationContext: Context): Pair<String?, String?> {
        val prefs = applicationContext.getSharedPreferences("com.dratetia.etext2he", 0)
        return Pair(
            prefs.getString("CdnTokenName", ""),
            prefs.getString("CdnTokenValue", "")
        )
    }

    /**
     * Returns the stored expiry in the form saveCdnResponse extracted, or an empty string, which
     * isCdnTokenExpired treats as expired.
     */
    fun readExpires(applicationContext: Context): String? =
        applicationContext.getSharedPreferences("com.dratetia.etext2he", 0).getString("expires", "")

    /**
     * Resolves to <app data dir>/Aqua/<bookId> without a trailing slash; the same Aqua folder is
     * what clearCache deletes.
     */
    fun getBookFolderPath(app: Context, bookId: String): String {
        val filesPath = getOrCreateDir(app.applicationInfo.dataDir, "Aqua")
        return getOrCreateDir(filesPath.absolutePath, bookId).absolutePath
    }

    fun getBookFolderPathSlash(app: Context, bookId: String): String =
        getBookFolderPath(
            app,
            bookId
        ) + "/"

    /**
     * Reads the glossary JSON from the book folder; when readFile yields null or empty text the
     * method returns null, otherwise the parsed Hotspot list.
     */
    fun loadHotspots(app: Context, bookId: String): ArrayList<Hotspot>? {
        val file = FileDeleter().readFile(getBookFolderPath(app, bookId) + "/PrismHotspotGlossary.json")
        if (TextUtils.isEmpty(file)) return null
        val classType = object : TypeToken<List<Hotspot>>() {}.type
        val hotSpots: ArrayList<Hotspot>? = file?.let {
            BookDataHelper.parseJson(it, classType)
        }
        return hotSpots
    }

    /**
     * The subscription code, matched ignoring case, takes precedence over the course id; e.g.
     * ("B1", "C9", "directToConsumerSubscription") gives "B1directToConsumerSubscription".
     * mergeBookShelf relies on this exact format to match stored rows.
     */
    fun getId(bookId: String, courseId: String? = null, businessModelCode: String? = null): String {
        var id = bookId
        if (!businessModelCode.isNullOrEmpty() && businessModelCode.equals("directToConsumerSubscription", true)) {
            id = bookId + businessModelCode
        } else if (!courseId.isNullOrBlank()) {
            id = bookId + courseId
        }
        return id
    }

    /**
     * tocJsonName is a file path, not JSON text; a null path or empty file content yields null.
     */
    fun loadTocResponse(tocJsonName : String?) : TocResponse?{
        tocJsonName?.let {
            val jsonString = FileDeleter().readFile(it)
            if (!TextUtils.isEmpty(jsonString)) {
                val classType = object : TypeToken<TocResponse>() {}.type
                if (jsonString != null) {
                    return BookDataHelper.parseJson(jsonString, classType)
                }
            }
        }
        return null
    }

    /**
     * expires is read as Unix seconds. A token counts as expired once the current time plus one
     * hour passes it, e.g. expires 30 minutes ahead gives true and two hours ahead gives false.
     * Blank input counts as expired; a non-numeric value throws inside the try, is logged, and
     * counts as not expired.
     */
    fun isCdnTokenExpired(expires: String?): Boolean {
        if (expires.isNullOrBlank())return true
        val simpleDateFormat = getSimpleDateFromatter("yyyy-MM-dd'T'HH:mm:ss")
        // compare against one hour from now
        val date = Date()
        date.time = date.time + 3600000

        // Formatting and parsing with a seconds-precision pattern drops milliseconds from the
        // comparison time.
        val dateFormatedRelease = simpleDateFormat.format(date)
        try {
            val releaseDate: Date =
                Date(expires.toLong() * 1000L)
            val currentDate = simpleDateFormat.parse(dateFormatedRelease)
            return currentDate!!.after(releaseDate)
        } catch (e: Exception) {
            Timber.e(e)
        }

        return false
    }

    /**
     * Only checks that the glossary file exists, not that it parses.
     */
    fun isGlossaryDownloaded(app: Context, bookId: String): Boolean {
        return File(getBookFolderPath(app, bookId) + "/PrismHotspotGlossary.json").exists()
    }

    /**
     * Runs on a new IO coroutine scope not tied to any lifecycle and returns immediately; the
     * outcome is visible only through what saveCdnResponse stores.
     */
    fun refreshCdnToken(context: Context, bookId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val api = ApiClientFactory.get(context)
                .getService(UserProfileAPI::class.java)
            // tokenUrl is a format string whose placeholder receives the book id.
            val url = String.format(ServiceUrls.tokenUrl, bookId)
            val response = api.getCdnToken(url)
            val cdnValue = saveCdnResponse(context, response)

            if (cdnValue.isNullOrBlank()) {
            }
        }
    }

    /**
     * Reorders the given list in place, so it must be a MutableList at runtime or the cast fails.
     * Final order: subscription books in their original order, then opened downloads newest access
     * first, then never-opened downloads newest download first, then undownloaded books by title;
     * a null access time counts as opened.
     */
    fun sortBooks(books: List<BookShelfEntity>) {
        val subscriptionBooks: MutableList<BookShelfEntity> = ArrayList()
        val accessedBooks: MutableList<BookShelfEntity> = ArrayList()
        val unopenedBooks: MutableList<BookShelfEntity> = ArrayList()
        val notDownloadedBooks: MutableList<BookShelfEntity> = ArrayList()

        for (bookShelf in books) {
            if (bookShelf.businessModelCode == "directToConsumerSubscription") {
                subscriptionBooks.add(bookShelf)
            }  else {
                if (bookShelf.isBookDownloaded != 1) {
                    notDownloadedBooks.add(bookShelf)
                } else if (bookShelf.lastAccessTime == null || bookShelf.lastAccessTime != 0L) {
                    accessedBooks.add(bookShelf)
                } else {
                    unopenedBooks.add(bookShelf)
                }
            }
        }
        (books as MutableList<BookShelfEntity>).clear()
        books.addAll(subscriptionBooks)
        books.addAll((accessedBooks).sortedWith(LastAccessTimeComparator()))
        books.addAll((unopenedBooks).sortedWith(LastDownloadTimeComparator()))
        books.addAll((notDownloadedBooks).sortedWith(TitleComparator()))
    }

    /**
     * On success with data, stores the token value, name and expiry and returns the value; the
     * value must contain a '~' after the '=', otherwise substring throws. With a null context
     * nothing is stored but the value is still returned. Errors are reported to analytics and
     * logged; error, other results and success without data return null.
     */
    fun saveCdnResponse(context: Context?, response: ApiResult<CdnResponse?>?): String? {
        when (response) {
            is ApiResult.Success -> {
                Timber.tag("CDN").d(response.data?.toString())
                val prefs = context?.getSharedPreferences("com.dratetia.etext2he", 0)
                response.data?.let { cdn ->
                    prefs?.let {
                        val value = cdn.value
                        // the expiry sits between '=' and '~' in the token value
                        val startIndex = value.indexOf("=") + 1
                        val endIndex = value.indexOf("~")
                        val expire = value.substring(startIndex, endIndex)
                        it.edit().apply {
                            putString("CdnTokenValue", value)
                            putString("CdnTokenName", cdn.name)
                            putString("expires", expire)
                            // apply() writes asynchronously, so a read straight afterwards in
                            // another process may not see the new token yet.
                            apply()
                        }
                    }
                    return cdn.value
                }
            }
            is ApiResult.Error -> {
                AnalyticsTracker.trackApiError(
                    errorCode = response.code.toString(),
                    error = response.message ?: "CDN API Failure",
                    apiName = ServiceName.CDN_TOKEN_API,
                    screenName = ScreenName.BOOKSHELF.name
                )
                Timber.tag("updateCDN:Failed").e(response.message)
            }
            else -> {
            }
        }
        return null
    }
}
