/*
 * Pulls annotation changes from the server and merges them into the local store, then pushes local
 * edits back, then arms a one-shot alarm to run again. onHandleIntent creates dataRepository
 * first, and every later step reads it; when offline, nothing else runs. performSync walks a
 * user-wide key plus each book id, pages through server results and keeps a per-key watermark in
 * BookSyncInfo. processServerAnnotations and mergeAnnotation decide, record by record, whether the
 * local or the remote copy wins. The finally block in runSyncSafely means the next run is
 * scheduled even when a sync step throws.
 */
package com.melvivik.vegareader.sync

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.repository.AnnotationRepository
import com.melvivik.vegareader.sync.model.ServerAnnotation
import com.melvivik.vegareader.utils.AnnotationMapper
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.DateFormatter
import com.melvivik.vegareader.utils.RepositoryProvider

class AnnotationSyncService : IntentService("AnnotationSyncService") {

    companion object {
        private val TAG = AnnotationSyncService::class.java.simpleName
    }

    private lateinit var dataRepository: AnnotationRepository

    override fun onHandleIntent(intent: Intent?) {
        dataRepository = RepositoryProvider.createReadingStateStore(applicationContext)
        // When offline nothing runs, including scheduleSync, so this run arms no further alarm.
        if (BookDataHelper.isNetworkConnected(this)) {
            runSyncSafely()
        }
    }

    private fun runSyncSafely() {
        try {
            performSync()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Rescheduling sits in finally, so a failed sync still produces the next attempt ten
            // minutes later.
            scheduleSync(this)
        }
    }

    private fun performSync() {
        val mmiIds = ArrayList<String>()
        // "User_Sync" is the key for annotations not tied to one book. It is handled first and
        // uses fetchAnnotationsPage, while book ids use fetchCourseAnnotations.
        mmiIds.add("User_Sync")
        mmiIds.addAll(SyncManager.SyncClient.getBookIds())

        mmiIds.forEach { mmiId ->
            var syncInfo = getOrCreateBookSyncInfo(mmiId)
            var lastSyncTime = syncInfo?.lastSyncTime ?: 0
            var latestSyncTime = 0L
            var offset = 0
            var isLast = false
            // Pages are read until the server reports isLast, returns null, or sends a page that
            // parses to nothing. Each page's newest serverUpdatedTime can raise latestSyncTime.
            while (!isLast) {
                val responseBody = if (mmiId == "User_Sync") {
                    dataRepository.fetchAnnotationsPage(lastSyncTime.toString(), offset)
                } else {
                    dataRepository.fetchCourseAnnotations(mmiId, lastSyncTime.toString(), offset)
                }
                isLast = responseBody == null || responseBody.isLast
                val annotations = if (responseBody != null) {
                    AnnotationMapper.parseServerAnnotations(responseBody.response)
                } else {
                    null
                }
                if (annotations == null || annotations.isEmpty()) {
                    isLast = true
                } else {
                    if (annotations.isNotEmpty()) {
                        val annotationDate = processServerAnnotations(annotations, dataRepository)
                        if (annotationDate > latestSyncTime) {
                            latestSyncTime = annotationDate
                        }
                    }
                }
                // Offset steps by 100 per page whatever the page size, so requests use offsets 0,
                // 100, 200 and so on.
                offset += 100
            }
            // The watermark only moves forward. With a stored 500 and pages peaking at 800, 800 is
            // saved; if no page carried a newer time, nothing is written.
            if (latestSyncTime > lastSyncTime) {
                syncInfo?.lastSyncTime = latestSyncTime
                saveSyncInfo(syncInfo)
            }
        }

        // In the push phase, each local row is routed by whether it already has a server
        // highlightId and by its status, compared case-insensitively.
        val annotations = dataRepository.getAllAnnotations()
        for (annotation in annotations) {
            when {
                !annotation.highlightId.isNullOrEmpty() && annotation.status.equals("Active",true) -> {
                    dataRepository.syncUpdatedAnnotation(annotation)
                }
                !annotation.highlightId.isNullOrEmpty() && annotation.status.equals("Deleted",true) -> {
                    updateHighlight(annotation)
                }
                // A deleted row without a highlightId never reached the server, so it is only
                // removed locally.
                annotation.highlightId.isNullOrEmpty() && annotation.status.equals("Deleted",true) -> {
                    deleteAnnotation(annotation)
                }
                // Any other row without a highlightId is new and is uploaded. Rows with a
                // highlightId and a status other than Active or Deleted are left alone.
                annotation.highlightId.isNullOrEmpty() -> {
                    dataRepository.syncNewAnnotation(annotation)
                }
            }
        }

        // The BookDataHelper step for DataManager.productId is skipped when offline or when no
        // product id is set.
        if (BookDataHelper.isNetworkConnected(this) && DataManager.productId.isNotEmpty()) {
            BookDataHelper.enqueueAnnotationSync(DataManager.productId, dataRepository, true)
        }
    }

    /**
     * Returns the stored row for syncId, creating one with lastSyncTime 0 first, so the first sync
     * fetches from time 0. The row is re-read after saving so the returned object is the stored
     * one; if that read still finds nothing, the !! throws and runSyncSafely catches it.
     */
    private fun getOrCreateBookSyncInfo(syncId: String): BookSyncInfo {
        var syncInfo = dataRepository.getBookSyncInfo(syncId)
        if (syncInfo == null) {
            syncInfo = BookSyncInfo()
            syncInfo.syncId = syncId
            syncInfo.lastSyncTime = 0
            dataRepository.saveBookSyncInfo(syncInfo)
            syncInfo = dataRepository.getBookSyncInfo(syncId)
        }
        return syncInfo!!
    }

    private fun saveSyncInfo(syncInfo: BookSyncInfo) {
        // A zero watermark is never written, so a key stays at 0 until some server record carries
        // a timestamp.
        if (syncInfo.lastSyncTime > 0) {
            dataRepository.updateBookSyncInfo(syncInfo)
        }
    }

    private fun scheduleSync(context: Context) {
        // Cancelling and then setting with the same PendingIntent leaves one pending alarm for
        // this service rather than stacking them.
        cancelAlarm(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // 10 * 60 * 1000 is 600000 ms, which is ten minutes. set is a one-shot alarm, so each run
        // must arm the next one.
        val interval = 10 * 60 * 1000L
        val triggerAt = System.currentTimeMillis() + interval
        val pendingIntent = createPendingIntent(context)
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)

        Log.d(TAG, "schedule: scheduled for "+ DateFormatter.format(triggerAt, DateFormatter.pattern()))
    }

    private fun cancelAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = createPendingIntent(context)
        alarmManager.cancel(pendingIntent)
    }

    private fun createPendingIntent(context: Context): PendingIntent {
        // Request code 100 with FLAG_UPDATE_CURRENT gives matching PendingIntents in scheduleSync
        // and cancelAlarm, which is what lets cancel find the pending alarm.
        return PendingIntent.getService(context, 100, SyncManager.SyncClient.buildSyncIntent(this), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Applies one page of server records to the local store and returns the largest
     * serverUpdatedTime seen, skipping nulls: times 120, 300 and null give 300, and a page with no
     * times gives 0. Records are matched to local rows by highlightId. Unknown ones are inserted,
     * remote deletions remove the local row, and an Active local row whose dateModified differs is
     * merged. Otherwise, such as with equal dates or a local row that is not Active, nothing
     * changes.
     */
    private fun processServerAnnotations(remoteAnnotations: List<ServerAnnotation>, dataRepository: AnnotationRepository): Long {
        var lastServerUpdatedTime = 0L
        remoteAnnotations.forEach { remoteAnnotation ->
            val serverUpdatedTimeRemote = remoteAnnotation.serverUpdatedTime
            if (serverUpdatedTimeRemote != null && serverUpdatedTimeRemote.toLong() > lastServerUpdatedTime) {
                lastServerUpdatedTime = serverUpdatedTimeRemote.toLong()
            }
            val remoteLocalAnnotation = Annotations.convertToLocalDbSchema(remoteAnnotation)
            val localAnnotation = dataRepository.findAnnotationIfNotEmpty(remoteLocalAnnotation.highlightId)
            when {
                localAnnotation == null -> {
                    insertSyncedAnnotation(remoteLocalAnnotation)
                }
                remoteLocalAnnotation.status.equals("Deleted", true) -> {
                    deleteAnnotation(localAnnotation)
                }
                localAnnotation.status.equals("Active", true) && localAnnotation.dateModified != remoteLocalAnnotation.dateModified -> {
                    mergeAnnotation(localAnnotation, remoteLocalAnnotation)
                }
            }
        }
        return lastServerUpdatedTime
    }

    /**
     * The newer dateModified wins, with a missing date counted as 0. A newer local copy is pushed
     * to the server and takes the remote highlightId if its own is empty. Otherwise, ties
     * included, the remote copy replaces the local row by reusing the local id and is marked
     * synced.
     */
    private fun mergeAnnotation(localAnnotation: Annotations?, remoteLocalAnnotation: Annotations?) {
        val localModifiedDate = localAnnotation?.dateModified ?: 0
        val remoteModifiedDate = remoteLocalAnnotation?.dateModified ?: 0
        if(localModifiedDate > remoteModifiedDate) {
            if(localAnnotation != null && localAnnotation.highlightId?.isEmpty() == true) {
                localAnnotation.highlightId = remoteLocalAnnotation?.highlightId
            }
            localAnnotation?.let { dataRepository.syncUpdatedAnnotation(it) }
        } else {
            remoteLocalAnnotation?.id = localAnnotation?.id
            remoteLocalAnnotation?.synced = true
            remoteLocalAnnotation?.let { dataRepository.insertAnnotationOrBookmark(it, false) }
        }
    }

    /**
     * Asks the server to delete the highlight, passing businessModelCode only when it is non-empty
     * and null otherwise. A row without a highlightId does nothing.
     */
    private fun updateHighlight(annotation: Annotations?) {
        annotation?.let{ annotation ->
            annotation.highlightId?.let { highlightId ->
                val bmId = if (!TextUtils.isEmpty(annotation.businessModelCode)) annotation.businessModelCode else null
                dataRepository.deleteHighlightOnServer(highlightId, bmId)
            }
        }
    }

    /**
     * Removes the local row by its id converted to Int and does nothing when id is null. Analytics
     * events are sent only for the exact types highlight and CustomNote.
     */
    private fun deleteAnnotation(annotation: Annotations?) {
        annotation?.let {
            val annotationId = annotation.id?.toInt()
            if (annotationId != null) {
                dataRepository.removeAnnotationById(annotationId)
                if (annotation.annotationType == "highlight"
                    || annotation.annotationType == "CustomNote"
                ) {
                    AnalyticsTracker.trackNotesAndHighlights(annotation, AnalyticsTracker.NoteActionType2.NOTE_HIGHLIGHT_DELETED)
                    AnalyticsTracker.trackAnnotation(AnalyticsTracker.AnnotationEventActionType.REMOVE, annotation, null, null)
                    AnalyticsTracker2.trackAnnotation(AnalyticsTracker2.AnnotationAction.DELETE, annotation)
                }
            }
        }
    }

    /**
     * Only Active remote records are stored, and they are marked synced; remote records in any
     * other status are dropped.
     */
    private fun insertSyncedAnnotation(localAnnotation: Annotations?) {
        if (localAnnotation?.status.equals("Active", true)) {
            localAnnotation?.synced = true
            localAnnotation?.let { dataRepository.insertAnnotationOrBookmark(it, false) }
        }
    }
}
