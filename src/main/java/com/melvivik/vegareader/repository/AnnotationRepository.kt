/*
 * Keeps a reader's highlights, notes and bookmarks in local storage, keeps them in step with an
 * annotation server, and also reaches the book history, recent history, tag, search, study tool
 * and sync info tables. Local writes go through annotationStore on Rx schedulers. New or edited
 * highlights are then sent by Retrofit calls whose callbacks write the server id and synced flag
 * back through updateAnnotationOrBookmark. Deletes are first marked on the row, and rows are
 * removed only after the server confirms the ids. Notebook lists are raw SQL built from filter
 * lists with bound arguments, scoped to DataManager's product and course. Callers take the single
 * instance from getInstance and run the setters before any other call, because every store starts
 * as null.
 */
package com.melvivik.vegareader.repository

import com.melvivik.vegareader.sync.ServerType
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.sqlite.db.SimpleSQLiteQuery
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.AnnotationStore
import com.melvivik.vegareader.db.dao.AnnotationDao
import com.melvivik.vegareader.db.dao.AnnotationTagDao
import com.melvivik.vegareader.db.dao.BookHistoryDao
import com.melvivik.vegareader.db.dao.BookSyncInfoDao
import com.melvivik.vegareader.db.dao.RecentHistoryDao
import com.melvivik.vegareader.db.dao.SearchDataDao
import com.melvivik.vegareader.db.dao.StudyToolDataDao
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.db.repository.AnnotationRepository as AnnotationDbRepository
import com.melvivik.vegareader.model.AnnotationFilterResponse
import com.melvivik.vegareader.sync.SyncManager
import com.melvivik.vegareader.sync.model.AnnotationDeleteResponse
import com.melvivik.vegareader.sync.model.AnnotationRequestPayload
import com.melvivik.vegareader.sync.model.AnnotationResponsePayload
import com.melvivik.vegareader.sync.model.AnnotationServiceResponse
import com.melvivik.vegareader.utils.AnnotationMapper
import com.melvivik.vegareader.utils.ChapterLookup
import com.melvivik.vegareader.utils.ServiceLocator
import com.dratetia.ada.notebook.model.FilterItem
import com.dratetia.ada.notebook.model.FilterType
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

/**
 * Singleton — use AnnotationRepository.getInstance(). The DAOs are set through the setters before use.
 */
class AnnotationRepository private constructor() : AnnotationStore {

    /**
     * Wrapper around the AnnotationDao, created by setAnnotationDao. Until then, annotation reads
     * return null or an empty list and writes do nothing, apart from observeBookmarks, which
     * dereferences it with !! and throws.
     */
    private var annotationStore: AnnotationDbRepository? = null
    /**
     * Like annotationStore, each DAO field below stays null until its setter runs. Safe calls then
     * turn reads into null or empty results, except observeRecentHistory and observeBookSyncInfo,
     * which throw.
     */
    private var annotationTagDao: AnnotationTagDao? = null
    private var bookHistoryDao: BookHistoryDao? = null
    private var bookSyncInfoDao: BookSyncInfoDao? = null
    private var recentHistoryDao: RecentHistoryDao? = null
    private var searchDao: SearchDataDao? = null
    private var studyGuideDao: StudyToolDataDao? = null

    /**
     * Builds a fresh wrapper each time, so calling it again replaces the store used by every later
     * method.
     */
    fun setAnnotationDao(annotationDao: AnnotationDao) {
        annotationStore = AnnotationDbRepository(annotationDao)
    }

    /**
     * Posts a new annotation under its businessModelCode. If no API or call is available it
     * returns quietly, and the annotation keeps synced unset.
     */
    private fun createAnnotationOnServer(annotation: Annotations, payload: AnnotationRequestPayload) {
        val api = ServiceLocator.annotationSyncApi ?: return
        val call = api.addHighlightOrBookmark(payload, annotation.businessModelCode) ?: return
        // Enqueues a clone so the call object handed out by the API is never executed itself; a
        // Retrofit call can run only once. The callbacks run later, off the caller's stack.
        call.clone()?.enqueue(object : Callback<AnnotationResponsePayload> {
            override fun onResponse(
                call: Call<AnnotationResponsePayload>,
                response: Response<AnnotationResponsePayload>
            ) {
                if (response.isSuccessful) {
                    val payload = response.body() ?: return
                    val successResults = payload.successResults ?: return
                    // Each success result that carries an id overwrites highlightId and triggers
                    // another local update. With several results, the last id is the one left on
                    // the annotation.
                    for (result in successResults) {
                        result.id?.let { highlightId ->
                            annotation.highlightId = highlightId
                            annotation.synced = true
                            // Uses the interface's default arguments, so whether this write leads
                            // to another server update depends on those defaults.
                            updateAnnotationOrBookmark(annotation)
                        }
                    }
                } else {
                    // A non-2xx reply is only reported by HTTP code and message. The annotation
                    // stays unsynced, with no highlightId.
                    SyncManager.reportStatus(response.code(), response.message())
                }
            }

            override fun onFailure(call: Call<AnnotationResponsePayload>, t: Throwable) {
                // Transport failures have no HTTP code and are reported with -1.
                SyncManager.reportStatus(-1, t.message ?: "Unknown error in saving data to server")
            }
        })
    }

    /**
     * Finds the search row keyed by product id, page number and the annotation's note text (passed
     * as the keyword) and deletes it if present. It returns at once when no search DAO is set.
     */
    private fun removeSearchEntry(annotation: Annotations) {
        val dao = searchDao ?: return
        val productId = annotation.productId
        val pageNo = annotation.pageNumber
        val keyword = annotation.noteText
        val searchEntity = dao.getSearchDataEntry(productId, pageNo, keyword)
        if (searchEntity != null) {
            searchDao?.deleteSearchData(searchEntity)
        }
    }

    /**
     * Sends an edited annotation under its businessModelCode. The local synced flag is set only
     * after the server accepts it.
     */
    private fun updateAnnotationOnServer(annotation: Annotations, payload: AnnotationRequestPayload) {
        val api = ServiceLocator.annotationSyncApi ?: return
        val call = api.updateHighlight(payload, annotation.businessModelCode) ?: return
        call.clone()?.enqueue(object : Callback<AnnotationResponsePayload> {
            override fun onResponse(
                call: Call<AnnotationResponsePayload>,
                response: Response<AnnotationResponsePayload>
            ) {
                if (response.isSuccessful) {
                    val successResponse = response.body()
                    // Any status except "Failure" (in any case) counts as success. A missing body
                    // also counts, since a null status never equals "Failure".
                    if (!"Failure".equals(successResponse?.status, ignoreCase = true)) {
                        annotation.synced = true
                        // Passes false for sendUxToServer so that saving the synced flag does not
                        // send the same update to the server again.
                        updateAnnotationOrBookmark(annotation, false)
                    }
                } else {
                    SyncManager.reportStatus(response.code(), response.message())
                }
            }

            override fun onFailure(call: Call<AnnotationResponsePayload>, t: Throwable) {
                SyncManager.reportStatus(-1, t.message ?: "Unknown error in saving data to server")
            }
        })
    }

    /**
     * Builds a SimpleSQLiteQuery from the filter lists.
     */
    override fun getFilteredAnnotations(
        colorList: List<String>,
        chapterIds: List<String>,
        tagList: List<String>
    ): List<Annotations> {
        // Colors compare case-insensitively later (collate nocase). "Blank" is stored as "No
        // highlight", so ["Blank","Red"] becomes the arguments ["No highlight","Red"].
        val colorArgs = ArrayList<Any?>()
        for (color in colorList) {
            var updatedColor = color
            if (color == "Blank" || color == "No highlight") {
                updatedColor = "No highlight"
            }
            colorArgs.add(updatedColor)
        }

        val chapterArgs = ArrayList<Any?>()
        // Empty chapter ids are dropped, so an all-empty list adds no chapter clause at all.
        for (chapterInfo in chapterIds.filter { it.isNotEmpty() }) {
            chapterArgs.add(chapterInfo)
        }

        val selectedBuilder = StringBuilder()
        val tagArgs = ArrayList<Any?>()
        // Tags are OR-ed together. Each argument wraps the tag in double quotes and %, so LIKE
        // matches the tag only as a quoted string inside the stored tag text: "Exam" gives
        // %"Exam"%, which does not match a stored "Exams".
        for (selected in tagList) {
            if (selectedBuilder.isNotEmpty()) selectedBuilder.append(" OR ")
            selectedBuilder.append("tag")
            selectedBuilder.append(" LIKE ?")
            tagArgs.add("%\"$selected\"%")
        }

        // The groups are AND-ed in the order chapter, color, tag. conditionArgs must be filled in
        // that same order so each ? binds to its own value.
        val stringBuilder = StringBuilder()
        val conditionArgs = ArrayList<Any?>()
        if (chapterArgs.isNotEmpty()) {
            stringBuilder.append("mainChapterName")
                .append(" IN (").append(placeholders(chapterArgs.size)).append(")")
            conditionArgs.addAll(chapterArgs)
        }
        if (colorArgs.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(" AND ")
            stringBuilder.append("colorName collate nocase")
                .append(" IN (").append(placeholders(colorArgs.size)).append(")")
            conditionArgs.addAll(colorArgs)
        }
        if (selectedBuilder.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(" AND ")
            stringBuilder.append("(").append(selectedBuilder).append(")")
            conditionArgs.addAll(tagArgs)
        }
        val condition = stringBuilder.toString()

        // productId and courseId go first because they fill the two ? in the fixed head of the
        // query, before any filter placeholders.
        val queryArgs = ArrayList<Any?>()
        queryArgs.add(DataManager.productId)
        queryArgs.add(DataManager.courseId)
        queryArgs.addAll(conditionArgs)

        // Only active Highlight or CustomNote rows are returned. Example: chapters [A] and tags
        // [x,y] give "... and mainChapterName IN (?) AND (tag LIKE ? OR tag LIKE ?) ORDER BY
        // pageNumber ASC", bound to [productId, courseId, A, %"x"%, %"y"%].
        val sqlQuery = "select * from Annotations where (productId=?" +
                " or courseId=?)and status='Active'" +
                " and annotationType collate nocase in ('Highlight', 'CustomNote')" +
                (if (condition.isNotEmpty()) " and $condition " else " ") + "ORDER BY pageNumber ASC"
        val query = SimpleSQLiteQuery(sqlQuery, queryArgs.toTypedArray())
        return annotationStore?.getAnnotationsByQuery(query) ?: ArrayList()
    }

    /**
     * Comma-joined ? marks for an IN list, for example 3 gives "?,?,?". Callers use it only for
     * non-empty argument lists.
     */
    private fun placeholders(count: Int): String = List(count) { "?" }.joinToString(",")

    override fun getAnnotationValue(id: Int): String? {
        return annotationStore?.getAnnotationValue(id)
    }

    /**
     * Bookmarks need both isBookmark true and type "bookmark", and are indexed by chapter name
     * plus chapterid. Highlights are indexed by note text plus highlight text. Any other type
     * leaves sourceType and searchText unset.
     */
    private fun buildSearchData(annotations: Annotations): SearchData {
        val searchData = SearchData()
        val bookmark = annotations.isBookmark
        if (bookmark != null && bookmark && annotations.annotationType.equals("bookmark", true)) {
            searchData.sourceType = "bookmark"
            val mainChapterName = annotations.chapterName
            val subChapterName = annotations.chapterid
            searchData.searchText = "$mainChapterName $subChapterName"
        } else if (annotations.annotationType.equals("highlight", true)) {
            searchData.sourceType = "highlight"
            searchData.searchText = "${annotations.noteText} ${annotations.highlightText}"
        }
        // The id at this point is whatever the annotation holds before insertion; a new row's id
        // is put in by insertAnnotationOrBookmark once the row exists.
        searchData.sourceId = "${annotations.id}"
        // A missing page number is skipped, and one that does not parse is logged. In both cases
        // pageIndex keeps its default.
        try {
            val pageIndexStr = annotations.pageNumber
            if (pageIndexStr != null) {
                searchData.pageIndex = pageIndexStr.toInt()
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        searchData.productId = annotations.productId
        return searchData
    }

    /**
     * Marks the row deleted instead of removing it. The id must parse as a Long, and sharable
     * annotations are left untouched. The server delete runs only for rows that already have a
     * highlightId; others stay local, marked Deleted and unsynced.
     */
    override fun deleteAnnotation(id: String) {
        val annotations = getAnnotationById(id.toLong())
        if (annotations != null && !(annotations.sharable == true)) {
            annotations.status = "Deleted"
            annotations.dateModified = System.currentTimeMillis()
            annotations.synced = false
            annotations.businessModelCode = DataManager.businessModelCode
            // The search entry is removed while the annotation still holds its page and note text,
            // which are the lookup keys.
            removeSearchEntry(annotations)

            updateAnnotationOrBookmark(annotations)
            val dirtyHighlightId = annotations.highlightId
            if (!TextUtils.isEmpty(dirtyHighlightId)) {
                // A single id goes straight to the server, under the business model code just
                // copied onto the row.
                deleteHighlightOnServer(dirtyHighlightId!!, annotations.businessModelCode)
            }
        }
    }

    /**
     * Applies the same deletion marking as deleteAnnotation to each row id and skips ids with no
     * row or with sharable set. Server ids are gathered and sent in batches instead of one request
     * per row.
     */
    override fun deleteAnnotations(rowIdList: List<Long>) {
        val dirtyHighlightList = ArrayList<String>()
        for (id in rowIdList) {
            val annotations = getAnnotationById(id)
            if (annotations != null && !(annotations.sharable == true)) {
                annotations.status = "Deleted"
                annotations.dateModified = System.currentTimeMillis()
                annotations.synced = false
                annotations.businessModelCode = DataManager.businessModelCode
                removeSearchEntry(annotations)

                updateAnnotationOrBookmark(annotations)
                val dirtyHighlightId = annotations.highlightId
                if (!TextUtils.isEmpty(dirtyHighlightId)) {
                    dirtyHighlightList.add(dirtyHighlightId!!)
                }
            }
        }
        if (dirtyHighlightList.isNotEmpty()) {
            // The server deletes are sent in batches of 100 ids
            val blockSize = 100
            val size = dirtyHighlightList.size
            var i = 0
            while (i < size) {
                // Example: 250 ids give the blocks [0,100), [100,200) and [200,250). Each block is
                // sent as one comma-joined id string.
                val endIndex = if (i + blockSize < size) i + blockSize else size
                val block = dirtyHighlightList.subList(i, endIndex)
                val value = block.joinToString(",")
                // Every batch uses the current DataManager.businessModelCode, not a per-row value.
                deleteHighlightOnServer(value, DataManager.businessModelCode)
                i += blockSize
            }
        }
    }

    /**
     * The highlightId may be a single id or a comma-joined list from deleteAnnotations. Local rows
     * are hard-deleted only for the ids the server lists as successful.
     */
    fun deleteHighlightOnServer(highlightId: String, businessType: String?) {
        if (TextUtils.isEmpty(highlightId)) return
        val api = ServiceLocator.annotationSyncApi ?: return
        val call = api.deleteHighlight(highlightId, businessType) ?: return
        call.clone()?.enqueue(object : Callback<AnnotationDeleteResponse> {
            override fun onResponse(
                call: Call<AnnotationDeleteResponse>,
                response: Response<AnnotationDeleteResponse>
            ) {
                if (response.isSuccessful) {
                    val payload = response.body() ?: return
                    val highlightIdList = payload.successResults?.map {
                        // A success result without an id throws inside the callback, so none of
                        // that response's rows are removed locally.
                        it.id ?: throw NullPointerException()
                    }
                    if (!highlightIdList.isNullOrEmpty()) {
                        removeHighlightsByIds(highlightIdList)
                    }
                } else {
                    SyncManager.reportStatus(response.code(), response.message())
                }
            }

            override fun onFailure(call: Call<AnnotationDeleteResponse>, t: Throwable) {
                SyncManager.reportStatus(-1, t.message ?: "Unknown error in saving data to server")
            }
        })
    }

    override fun removeHighlightsByIds(highlightIds: List<String>) {
        // Observable.just only carries the store. The subscribe block does the work on an io
        // thread, and this method returns before the rows are gone.
        Observable.just(annotationStore)
            .subscribeOn(Schedulers.io())
            .subscribe {
                // Search entries are removed first, while the rows still exist and can be read for
                // their page and note keys.
                for (highlightId in highlightIds) {
                    val annotationToRemove = annotationStore?.getAnnotationByUuid(highlightId)
                    if (annotationToRemove != null) {
                        removeSearchEntry(annotationToRemove)
                    }
                }
                // The rows are deleted by server highlight id in one call.
                annotationStore?.deleteAnnotations(highlightIds)
            }
    }

    override fun removeAnnotationById(annotationId: Int) {
        // Same off-thread, fire-and-forget pattern as removeHighlightsByIds, keyed by local row id
        // instead.
        Observable.just(annotationStore)
            .subscribeOn(Schedulers.io())
            .subscribe {
                val annotationToRemove = annotationStore?.getAnnotationById(annotationId)
                if (annotationToRemove != null) {
                    removeSearchEntry(annotationToRemove)
                }
                annotationStore?.deleteAnnotation(annotationId)
            }
    }

    fun findByHighlightId(highlightId: String): Annotations? {
        return annotationStore?.getAnnotationByUuid(highlightId)
    }

    /**
     * Builds the notebook filter menu for the current DataManager product. Counts come from the
     * highlight list, while the colour and chapter entries are produced per bookmark and per
     * highlight or note.
     */
    override fun getFilterOptions(): AnnotationFilterResponse {
        val bookmarks = annotationStore?.getBookmarksForProduct(DataManager.productId) ?: emptyList()
        val highlightsAndNotes = annotationStore?.getAnnotationsForProduct(DataManager.productId) ?: emptyList()
        // Counts come from the reader's own highlights and notes, as the notebook lists them.
        val highlights = annotationStore?.getHighlightsForProduct(DataManager.productId) ?: emptyList()
        // This size becomes TotalAnnotations. It counts only highlights, not bookmarks or notes.
        val totalHighlights = highlights.size

        val colorList = ArrayList<AnnotationFilterResponse.Color>()
        val chapterList = ArrayList<AnnotationFilterResponse.Chapter>()
        val tagList = ArrayList<AnnotationFilterResponse.Tag>()

        // With no store set, the colour and chapter lists stay empty, but tags are still read.
        if (annotationStore != null) {
            for (bookmark in bookmarks) {
                val colorVal = bookmark.colorName
                if (colorVal != null && colorVal.isNotEmpty()) {
                    // One entry is added per bookmark with a colour, so repeated colours repeat
                    // entries. "No highlight" is shown as "Nocolor", while the count still matches
                    // on the stored name.
                    val updatedColor = if (colorVal == "No highlight") "Nocolor" else colorVal
                    colorList.add(AnnotationFilterResponse.Color(highlights.count { it.colorName == colorVal }, updatedColor))
                }
            }
            for (annotation in highlightsAndNotes) {
                val chapterTitle = annotation.mainChapterName
                if (chapterTitle != null && chapterTitle.isNotEmpty()) {
                    // Chapter id and title are both the chapter name. Entries repeat for each
                    // highlight or note in the same chapter, each carrying that chapter's
                    // highlight count.
                    chapterList.add(AnnotationFilterResponse.Chapter(highlights.count { it.mainChapterName == chapterTitle }, chapterTitle, chapterTitle))
                }
            }
        }

        val annotationTags = annotationTagDao?.getTagsForProduct(DataManager.productId, DataManager.courseId) ?: emptyList()
        for (annotationTag in annotationTags) {
            // Tags whose count is zero or less are left out of the menu.
            if (annotationTag.count > 0) {
                tagList.add(AnnotationFilterResponse.Tag(annotationTag.count, annotationTag.tagName))
            }
        }
        val totalCount = AnnotationFilterResponse.TotalAnnotations(totalHighlights)
        return AnnotationFilterResponse(chapterList, colorList, tagList, totalCount)
    }

    override fun getAnnotationForPageId(productId: String, pageId: String): Annotations? {
        return annotationStore?.findAnnotationForPage(productId, pageId)
    }

    override fun getAnnotationById(rowId: Long?): Annotations? {
        // A null row id stays null, and any other value is narrowed to Int to match the store's
        // key type.
        return annotationStore?.getAnnotationById(rowId?.toInt())
    }

    override fun countAnnotations(productId: String, status: String): Int {
        // Loads the matching rows and counts them. A missing store gives 0.
        val results = annotationStore?.getAnnotationsByStatus(productId, status)
        return results?.size ?: 0
    }

    override fun updateAnnotationOrBookmark(
        annotation: Annotations,
        sendUxToServer: Boolean,
        localUpdate: Boolean
    ) {
        // Sharable annotations are written only when localUpdate is true. Otherwise the call does
        // nothing, including no server update.
        if (annotation.sharable != true || localUpdate) {
            // Schedulers.single runs these writes one at a time in submission order, so
            // back-to-back updates of the same row land in the order they were made.
            Observable.just(annotationStore)
                .subscribeOn(Schedulers.single())
                .subscribe {
                    annotationStore?.updateAnnotation(annotation)
                    // Exact, case-sensitive match on "highlight": only that type is reported to
                    // analytics.
                    if (annotation.annotationType == "highlight") {
                        AnalyticsTracker.trackNotesAndHighlights(
                            annotation, AnalyticsTracker.NoteActionType2.NOTE_HIGHLIGHT_MODIFIED
                        )
                        AnalyticsTracker.trackAnnotation(
                            AnalyticsTracker.AnnotationEventActionType.EDIT, annotation, null, null
                        )
                        AnalyticsTracker2.trackAnnotation(AnalyticsTracker2.AnnotationAction.UPDATE, annotation)
                    }
                    // Only annotations the server already knows (with a highlightId) are pushed.
                    // New ones reach the server through insertAnnotationOrBookmark instead.
                    if (sendUxToServer && !TextUtils.isEmpty(annotation.highlightId)) {
                        syncUpdatedAnnotation(annotation)
                    }
                }
        }
    }

    /**
     * Runs on the caller's thread, unlike updates. It returns the new row id, or null when no
     * store is set.
     */
    override fun insertAnnotationOrBookmark(
        annotation: Annotations,
        registerServerUpload: Boolean
    ): Long? {
        val rowId = annotationStore?.insertAnnotation(annotation)
        // A search row is always inserted. Its sourceId becomes the new row id when that is valid
        // (for example 42 gives "42"); otherwise it keeps the annotation's own id.
        searchDao?.insertSearchData(buildSearchData(annotation).also { if (rowId != null && rowId >= 0) it.sourceId = "$rowId" })
        if (rowId != null && rowId >= 0) {
            if (registerServerUpload) {
                // The row id is copied onto the annotation only when uploading, so that the create
                // callback's update targets the row just inserted.
                annotation.id = rowId.toInt()
                syncNewAnnotation(annotation)
            }
            if (annotation.annotationType == "highlight") {
                AnalyticsTracker.trackNotesAndHighlights(
                    annotation, AnalyticsTracker.NoteActionType2.NOTE_HIGHLIGHT_CREATED
                )
                AnalyticsTracker.trackAnnotation(
                    AnalyticsTracker.AnnotationEventActionType.CREATE, annotation, null, null
                )
                AnalyticsTracker2.trackAnnotation(AnalyticsTracker2.AnnotationAction.CREATE, annotation)
            }
        }
        return rowId
    }

    fun syncUpdatedAnnotation(localAnnotation: Annotations) {
        // If the mapper cannot build a payload, nothing is sent and the local row stays unsynced.
        val requestPayload = AnnotationMapper.toRequestPayload(localAnnotation) ?: return
        updateAnnotationOnServer(localAnnotation, requestPayload)
    }

    fun syncNewAnnotation(localAnnotation: Annotations) {
        // Same contract as syncUpdatedAnnotation, but it creates the annotation on the server.
        val requestPayload = AnnotationMapper.toRequestPayload(localAnnotation) ?: return
        createAnnotationOnServer(localAnnotation, requestPayload)
    }

    fun setAnnotationTagDao(annotationTagDao: AnnotationTagDao) {
        this.annotationTagDao = annotationTagDao
    }

    fun setBookHistoryDao(bookHistoryDao: BookHistoryDao) {
        this.bookHistoryDao = bookHistoryDao
    }

    fun setBookSyncInfoDao(bookSyncInfoDao: BookSyncInfoDao) {
        this.bookSyncInfoDao = bookSyncInfoDao
    }

    fun setRecentHistoryDao(recentHistoryDao: RecentHistoryDao) {
        this.recentHistoryDao = recentHistoryDao
    }

    fun setSearchDao(searchDao: SearchDataDao) {
        this.searchDao = searchDao
    }

    fun setStudyGuideDao(studyGuideDao: StudyToolDataDao) {
        this.studyGuideDao = studyGuideDao
    }

    /*------ Annotations ------*/

    override fun getSyncedAnnotations(productId: String, pageId: String): List<Annotations> {
        // Named for synced rows, but it passes product and page straight to the store's page
        // query.
        return annotationStore?.getAnnotationsForPage(productId, pageId) ?: emptyList()
    }

    override fun getAnnotationsForProduct(productId: String): List<Annotations> {
        return annotationStore?.getAllAnnotationsForProduct(productId) ?: emptyList()
    }

    override fun getAllAnnotations(): List<Annotations> {
        return annotationStore?.allAnnotations ?: ArrayList()
    }

    /**
     * Returns one notebook page. With filters, three SQL queries feed the merge. Without filters,
     * the store's status queries for the given product are used. When merging yields nothing, a
     * plain limit/offset query is the fallback.
     */
    override fun getAnnotationsPage(
        productId: String,
        status: String,
        startRange: Int,
        limit: Int,
        selectedFilter: List<FilterItem>?
    ): List<Annotations> {
        val colorArgs = ArrayList<Any?>()
        val chapterArgs = ArrayList<Any?>()
        val selectedBuilder = StringBuilder()
        val tagArgs = ArrayList<Any?>()
        if (selectedFilter != null) {
            for (filter in selectedFilter) {
                val filterType = filter.type
                // "Blank" maps to "No highlight" and "Blue-Instructor note" to "blue". Filter
                // types other than colours, chapters and tags are ignored.
                when (filterType) {
                    FilterType.COLORS -> {
                        var updatedColor = filter.title
                        if (filter.title == "Blank") {
                            updatedColor = "No highlight"
                        } else if (filter.title == "Blue-Instructor note") {
                            updatedColor = "blue"
                        }
                        colorArgs.add(updatedColor)
                    }
                    FilterType.CHAPTERS -> {
                        chapterArgs.add(filter.title)
                    }
                    FilterType.TAGS -> {
                        if (selectedBuilder.isNotEmpty()) selectedBuilder.append(" OR ")
                        selectedBuilder.append("tag")
                        selectedBuilder.append(" LIKE ?")
                        tagArgs.add("%\"${filter.title}\"%")
                    }
                    else -> {
                    }
                }
            }
        }

        val stringBuilder = StringBuilder()
        val conditionArgs = ArrayList<Any?>()
        if (chapterArgs.isNotEmpty()) {
            stringBuilder.append("mainChapterName")
                .append(" IN (").append(placeholders(chapterArgs.size)).append(")")
            conditionArgs.addAll(chapterArgs)
        }
        if (colorArgs.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(" AND ")
            stringBuilder.append("colorName collate nocase")
                .append(" IN (").append(placeholders(colorArgs.size)).append(")")
            conditionArgs.addAll(colorArgs)
        }
        if (selectedBuilder.isNotEmpty()) {
            if (stringBuilder.isNotEmpty()) stringBuilder.append(" AND ")
            stringBuilder.append("(").append(selectedBuilder).append(")")
            conditionArgs.addAll(tagArgs)
        }
        val condition = stringBuilder.toString()

        // Four ownership arguments fill the four ? in the fixed where clause, in this order,
        // before the filter arguments.
        val queryArgs = ArrayList<Any?>()
        queryArgs.add(DataManager.courseId)
        queryArgs.add(DataManager.productId)
        queryArgs.add(DataManager.courseId)
        queryArgs.add(DataManager.productId)
        queryArgs.addAll(conditionArgs)
        val bindArgs = queryArgs.toTypedArray()

        var stickyNotes: List<Annotations>
        var highlights: List<Annotations>
        var annotationsPage: List<Annotations>? = null

        // A non-null but empty filter list takes the unfiltered branch, the same as null.
        if (!selectedFilter.isNullOrEmpty()) {
            // In SQL, AND binds tighter than OR, so this keeps rows of the course, non-shared rows
            // of the product, and shared rows that match both. Highlights also need a chapter and
            // page, and sort by numeric page, newest first.
            val sqlHighlight = "select * from Annotations where ((courseId=?" +
                    " or productId=?" +
                    " and (sharable != '1' or sharable is null)) " +
                    " or (courseId=? and productId=?" +
                    " and sharable = '1'))" +
                    " and status = 'Active'" +
                    " and annotationType collate nocase in ('Highlight')" +
                    " and " + condition +
                    "and mainChapterName is not null and mainChapterName != '' and pageNumber is not null and pageNumber != ''" +
                    "ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC"
            val query = SimpleSQLiteQuery(sqlHighlight, bindArgs)
            highlights = annotationStore?.getAnnotationsByQuery(query) ?: emptyList()

            // Custom notes use the same ownership and filter clauses, sorted by chapter name and
            // then newest first.
            val sqlSticky = "select * from Annotations where ((courseId=?" +
                    " or productId=?" +
                    " and (sharable != '1' or sharable is null)) " +
                    " or (courseId=? and productId=?" +
                    " and sharable = '1'))" +
                    " and status = 'Active'" +
                    " and annotationType collate nocase in ('CustomNote')" +
                    " and " + condition +
                    "ORDER BY mainChapterName ASC, dateCreated DESC"
            val queryStickyNotes = SimpleSQLiteQuery(sqlSticky, bindArgs)
            stickyNotes = annotationStore?.getAnnotationsByQuery(queryStickyNotes) ?: emptyList()

            // Highlights without chapter name or page number are listed with the notes
            val sqlWithoutColour = "select * from Annotations where ((courseId=?" +
                    " or productId=?" +
                    " and (sharable != '1' or sharable is null)) " +
                    " or (courseId=? and productId=?" +
                    " and sharable = '1'))" +
                    " and status = 'Active'" +
                    " and annotationType collate nocase in ('Highlight')" +
                    " and " + condition +
                    "and (mainChapterName is null or mainChapterName = '' or pageNumber is null or pageNumber = '')"
            // Binds the same argument array as the two queries above, since their placeholders are
            // identical.
            val queryWithoutColour = SimpleSQLiteQuery(sqlWithoutColour, bindArgs)
            val annoHighlightWithoutColour = annotationStore?.getAnnotationsByQuery(queryWithoutColour)
            if (!annoHighlightWithoutColour.isNullOrEmpty()) {
                (stickyNotes as ArrayList<Annotations>).addAll(annoHighlightWithoutColour)
            }
        } else {
            // The unfiltered branch uses the productId and status parameters rather than
            // DataManager's ids.
            highlights = annotationStore?.getHighlightsByStatus(productId, status) ?: emptyList()
            stickyNotes = annotationStore?.getAnnotationsByStatusOrdered(productId, status) ?: emptyList()
            val annoForPageJSON = annotationStore?.getAnnotationsByStatus(productId, status)
            if (annoForPageJSON != null) (stickyNotes as ArrayList<Annotations>).addAll(annoForPageJSON)
        }

        try {
            // startRange and limit are passed to the merge, which is expected to return only the
            // requested page.
            annotationsPage = ChapterLookup.mergeAnnotations(highlights, stickyNotes, limit, startRange)
        } catch (e: Exception) {
            // Merge errors are only logged, so annotationsPage stays null and the fallback below
            // still runs.
            e.printStackTrace()
        } finally {
            // Fall back to a plain paged query when merging gives nothing
            if (annotationsPage.isNullOrEmpty()) {
                annotationsPage = if (!selectedFilter.isNullOrEmpty()) {
                    val sql = "select * from Annotations where ((courseId=?" +
                            " or productId=?" +
                            " and (sharable != '1' or sharable is null)) " +
                            " or (courseId=? and productId=?" +
                            " and sharable = '1'))" +
                            " and status = 'Active'" +
                            " and annotationType collate nocase in ('Highlight', 'CustomNote')" +
                            " and " + condition +
                            " ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC" +
                            " limit $limit offset $startRange"
                    val simpleSQLiteQuery = SimpleSQLiteQuery(sql, bindArgs)
                    annotationStore?.getAnnotationsByQuery(simpleSQLiteQuery) ?: emptyList()
                } else {
                    annotationStore?.getAnnotationsPaged(productId, status, startRange, limit) ?: emptyList()
                }
            }
        }
        return annotationsPage ?: emptyList()
    }

    /*------ BookHistory ------*/

    override fun getBookHistory(productId: String?, courseId: String?): BookHistory? {
        // Looks up by product id alone; courseId does not reach the DAO.
        return bookHistoryDao?.getBookHistoryByProduct(productId)
    }

    override fun insertBookHistory(bookHistory: BookHistory): Long? {
        return bookHistoryDao?.insertBookHistory(bookHistory)
    }

    /** Observe bookmarks for a product. */
    override fun observeBookmarks(bookID: String): LiveData<List<Annotations>> =
        LiveDataReactiveStreams.fromPublisher(
            annotationStore!!.observeAnnotationsForProduct(bookID)
        )

    /**
     * Writes on the caller's thread and does nothing when no DAO is set.
     */
    override fun updateBookHistory(bookHistory: BookHistory) {
        bookHistoryDao?.updateBookHistory(bookHistory)
    }

    /*------ recent history ------*/

    fun getRecentHistoryEntry(productId: String, pageId: String): RecentHistory? {
        // The course id always comes from DataManager, not from the caller.
        return recentHistoryDao?.getRecentHistoryEntry(productId, DataManager.courseId, pageId)
    }

    fun getRecentHistory(rowId: String): RecentHistory? {
        return recentHistoryDao?.getRecentHistory(rowId)
    }

    fun observeRecentHistory(productId: String): LiveData<List<RecentHistory>> {
        // The DAO's publisher is cast to a typed Flowable. The !! throws if no recent history DAO
        // has been set.
        @Suppress("UNCHECKED_CAST")
        return LiveDataReactiveStreams.fromPublisher(
            recentHistoryDao?.observeRecentHistory(productId)!! as Flowable<List<RecentHistory>>
        )
    }

    fun getRecentHistoryList(productId: String): List<RecentHistory>? {
        return recentHistoryDao?.getRecentHistoryList(productId)
    }

    fun removeRecentHistory(deletedIds: List<String>) {
        recentHistoryDao?.deleteRecentHistory(deletedIds)
    }

    override fun insertRecentHistory(recentHistory: RecentHistory): Long? {
        // The insert runs first so the page update below covers the new entry. Null product or
        // course ids are passed on as empty strings.
        val rowId = recentHistoryDao?.insertRecentHistory(recentHistory)
        recentHistoryDao?.updateRecentHistoryPage(
            recentHistory.productId ?: "",
            recentHistory.courseId ?: "",
            3
        )
        return rowId
    }

    /*------------- AnnotationTag --------------*/

    override fun getAnnotationTag(tagName: String, productId: String): AnnotationTag? {
        return annotationTagDao?.getTagByName(tagName, productId)
    }

    override fun getAnnotationTags(tagName: String): List<AnnotationTag> {
        // The tag name is passed together with the current DataManager product id.
        return annotationTagDao?.getTagsByPage(tagName, DataManager.productId) ?: emptyList()
    }

    override fun insertAnnotationTag(annotationTag: AnnotationTag): Long? {
        return annotationTagDao?.insertAnnotationTag(annotationTag)
    }

    override fun removeAnnotationTag(annotationTag: AnnotationTag) {
        annotationTagDao?.deleteAnnotationTag(annotationTag)
    }

    override fun clearAllTags() {
        annotationTagDao?.clearAnnotationTags()
    }

    /*------------- StudyToolsData --------------*/

    override fun findStudyToolDataByIndex(
        productId: String,
        indexId: String,
        chapterIndex: String
    ): StudyToolData? {
        // The three lookups below take the same arguments but call different DAO queries, so the
        // caller picks the one matching its key.
        return studyGuideDao?.getStudyToolDataByProduct(productId, indexId, chapterIndex)
    }

    override fun findStudyToolDataBySection(
        productId: String,
        indexId: String,
        chapterIndex: String
    ): StudyToolData? {
        return studyGuideDao?.getStudyToolDataByType(productId, indexId, chapterIndex)
    }

    override fun findStudyToolDataByKey(
        productId: String,
        indexId: String,
        chapterIndex: String
    ): StudyToolData? {
        return studyGuideDao?.getStudyToolDataByPage(productId, indexId, chapterIndex)
    }

    override fun getAllStudyToolData(): List<StudyToolData>? {
        return studyGuideDao?.getAllStudyToolData()
    }

    override fun removeStudyToolData(studyToolData: StudyToolData) {
        studyGuideDao?.deleteStudyToolData(studyToolData)
    }

    override fun saveStudyToolData(studyToolData: StudyToolData): Long? {
        // A row read from the table keeps its id and is written back in place.
        studyToolData.id?.let {
            studyGuideDao?.updateStudyToolData(studyToolData)
            return it.toLong()
        }
        return studyGuideDao?.insertStudyToolData(studyToolData)
    }

    /*------------- Server fetch --------------*/

    /** Fetches one page (100 items) of the user's annotations changed since [lastSyncTime]. */
    fun fetchAnnotationsPage(
        lastSyncTime: String,
        page: Int
    ): AnnotationServiceResponse? {
        // execute() blocks, so this must run off Android's main thread. It returns null when no
        // API is set or the server type is neither PI nor OTHERS.
        val api = ServiceLocator.annotationSyncApi ?: return null
        val setCall = when (DataManager.serverEndPoint) {
            ServerType.PI ->
                api.getAnnotationsByUserIdV4(lastSyncTime, page, 100)
            ServerType.OTHERS ->
                api.getAnnotationsByUserIdV3(
                    "Highlight,CustomNote,Bookmark",
                    lastSyncTime, page, 100
                )
            else -> null
        } ?: return null

        // A null response is reported as 500. Non-2xx replies are reported with their own code.
        // Both return null, so callers cannot tell a failure from an empty body.
        val response = setCall.execute() ?: run {
            SyncManager.reportStatus(500, "Unknown error in saving data to server")
            return null
        }
        if (!response.isSuccessful) {
            SyncManager.reportStatus(response.code(), response.message())
            return null
        }
        return response.body()
    }

    /** Fetches one page (100 items) of the course's annotations changed since [lastSyncTime]. */
    fun fetchCourseAnnotations(
        courseId: String,
        lastSyncTime: String,
        page: Int
    ): AnnotationServiceResponse? {
        val api = ServiceLocator.annotationSyncApi ?: return null
        // Same endpoint choice as fetchAnnotationsPage, with the course id and the extra true flag
        // passed to both API versions.
        val setCall = when (DataManager.serverEndPoint) {
            ServerType.PI ->
                api.getAnnotationsByCourseIdV4(
                    courseId, lastSyncTime, true, page, 100
                )
            ServerType.OTHERS ->
                api.getAnnotationsByCourseIdV3(
                    courseId,
                    "Highlight,CustomNote,Bookmark",
                    lastSyncTime, true, page, 100
                )
            else -> null
        } ?: return null

        val response = setCall.execute() ?: run {
            SyncManager.reportStatus(500, "Unknown error in saving data to server")
            return null
        }
        if (!response.isSuccessful) {
            SyncManager.reportStatus(response.code(), response.message())
            return null
        }
        return response.body()
    }

    override fun getPageAnnotation(productId: String, pageId: String): Annotations? {
        return annotationStore?.getHighlightForPage(productId, pageId)
    }

    fun findAnnotationsByProduct(productId: String): List<Annotations>? {
        // Returns null, not an empty list, when no store is set.
        return annotationStore?.getHighlightsForProduct(productId)
    }

    /*------------- BookSyncInfo --------------*/

    override fun getBookSyncInfo(syncId: String): BookSyncInfo? {
        return bookSyncInfoDao?.getBookSyncInfo(syncId)
    }

    override fun observeBookSyncInfo(productId: String): Flowable<List<BookSyncInfo>> {
        // Ignores productId and observes all sync infos. It throws when no sync info DAO is set.
        if (bookSyncInfoDao != null) {
            return bookSyncInfoDao!!.observeBookSyncInfos()
        }
        throw NullPointerException()
    }

    override fun updateBookSyncInfo(bookSyncInfo: BookSyncInfo) {
        // Queued on the same single scheduler as annotation updates, so it runs after writes
        // submitted earlier.
        Observable.just(bookSyncInfoDao)
            .subscribeOn(Schedulers.single())
            .subscribe { bookSyncInfoDao?.updateBookSyncInfo(bookSyncInfo) }
    }

    override fun saveBookSyncInfo(bookSyncInfo: BookSyncInfo): Long? {
        return bookSyncInfoDao?.insertBookSyncInfo(bookSyncInfo)
    }

    override fun searchAnnotations(searchWord: String?): Annotations? {
        // The word is wrapped in % so the store can match it as a substring with LIKE.
        val searchText = "%$searchWord%"
        return annotationStore?.getAnnotationByIdentifier(searchText)
    }

    /**
     * Matches a server annotation to a local row. It tries the server highlight id first. Then,
     * only for annotations not marked Deleted, it tries bookmark by product and page, or highlight
     * or note by product, page and serialized highlight. It returns null when nothing matches.
     */
    fun findExistingAnnotation(serverAnnotation: Annotations): Annotations? {
        var existingAnnotation: Annotations? = null
        // Empty and whitespace-only ids skip the id lookup and fall through to the content match.
        if (!TextUtils.isEmpty(serverAnnotation.highlightId) && serverAnnotation.highlightId!!.isNotBlank()) {
            existingAnnotation = annotationStore?.getAnnotationByUuid(serverAnnotation.highlightId)
        }
        if (existingAnnotation == null &&
            !serverAnnotation.status.equals("Deleted", true)
        ) {
            // Bookmarks need both isBookmark true and type "bookmark" (any case), and match on
            // product and page only.
            if (serverAnnotation.isBookmark == true &&
                serverAnnotation.annotationType.equals("bookmark", true)
            ) {
                if (serverAnnotation.productId != null && serverAnnotation.pageId != null) {
                    existingAnnotation = annotationStore?.findBookmarkForPage(
                        serverAnnotation.productId!!, serverAnnotation.pageId!!
                    )
                }
            } else if (serverAnnotation.annotationType.equals(
                    "highlight", true
                ) || serverAnnotation.annotationType.equals(
                    "CustomNote", true
                )
            ) {
                // Highlights and notes need product, page and serialized highlight all present,
                // because all three form the match key.
                if (serverAnnotation.productId != null && serverAnnotation.pageId != null &&
                    serverAnnotation.serializedHighlight != null
                ) {
                    existingAnnotation = annotationStore?.getAnnotationByHighlight(
                        serverAnnotation.productId!!,
                        serverAnnotation.pageId!!,
                        serverAnnotation.serializedHighlight!!
                    )
                }
            }
        }
        return existingAnnotation
    }

    fun hasAnnotationWithStatus(
        productId: String,
        courseId: String,
        status: String
    ): Boolean {
        // A missing store reports false rather than failing.
        return annotationStore?.hasAnnotationsWithStatus(productId, courseId, status) ?: false
    }

    fun findAnnotationIfNotEmpty(uuid: String?): Annotations? {
        // An empty or null uuid returns null without touching the store.
        if (!TextUtils.isEmpty(uuid)) {
            return annotationStore?.getAnnotationByUuid(uuid)
        }
        return null
    }

    companion object {
        /**
         * Volatile makes a newly published instance visible to other threads, so the
         * unsynchronized first check in getInstance reads either null or the finished object.
         */
        @Volatile
        private var instance: AnnotationRepository? = null

        fun getInstance(): AnnotationRepository =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                instance ?: AnnotationRepository().also { instance = it }
            }
    }
}
