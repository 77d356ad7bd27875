/*
 * Converts reading positions between the local BookHistory record and the server's
 * user-last-location format, and pulls or pushes them over Retrofit. A server location holds a
 * list of entries tagged read, audio or study. Inbound, each entry is flattened into its own group
 * of BookHistory fields; outbound, those fields are rebuilt as a list. fetchBookHistory parses a
 * response through fromPayload. saveBookHistory builds the request with toUserLastLocation,
 * creates a record when no id is known and updates it otherwise, then returns the id to keep for
 * the next save. Both network paths need AppSettings.bookId and block the calling thread.
 */
package com.melvivik.vegareader.altairmaps

import android.content.Context
import com.melvivik.vegareader.api.BookHistoryApi
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.model.GetUserLocationRequestPayload
import com.melvivik.vegareader.model.Location
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.model.UserLastLocationResponsePayload
import com.melvivik.vegareader.utils.AppSettings
import com.melvivik.vegareader.utils.BookDataHelper
import java.io.IOException
import kotlin.math.roundToLong

object BookLocationSync {

    /**
     * Only the first element of userLocation is read, and an empty list throws, which
     * fetchBookHistory's catch turns into a null result. When several entries share an activity,
     * the later one overwrites the earlier.
     */
    private fun fromPayload(payload: UserLastLocationResponsePayload): BookHistory {
        val bookHistory = BookHistory()
        val userLocation = payload.userLocation[0]

        bookHistory.lastAccessTime = userLocation.updatedTime ?: 0L
        bookHistory.productId = userLocation.bookId
        bookHistory.courseId = userLocation.courseId
        bookHistory.userID = userLocation.userId
        bookHistory.userLastLocationId = userLocation.id
        bookHistory.lastActivity = userLocation.lastActivity

        // With no locations list, only the top-level fields above are filled and the per-activity
        // fields keep BookHistory's defaults.
        val locations = userLocation.locations ?: return bookHistory

        for (location in locations) {
            // Entries without an activity, or with one other than the three handled below, are
            // skipped.
            val activity = location.activity ?: continue
            when (activity) {
                "read" -> {
                    bookHistory.chapterUrl = location.id ?: ""
                    bookHistory.chapterName = location.displayTitle
                    bookHistory.yPosition = location.offset
                    bookHistory.readUpdatedTime = location.updatedTime ?: 0L
                }
                "audio" -> {
                    // The server offset is in seconds and is stored in milliseconds. A whole
                    // number like "12" becomes 12000. A fractional value like "12.5" is rounded
                    // to 12500, as in copyToHistory.
                    val offsetSeconds = location.offset?.toDoubleOrNull()
                    bookHistory.audioOffset = offsetSeconds?.times(1000)?.roundToLong() ?: 0L

                    val index = location.audioIndex?.toIntOrNull()
                    // A missing, non-numeric or negative index falls back to 0.
                    val audioIndex = if (index != null && index >= 0) index else 0
                    // Audio URN has the form "<id>::<index>"
                    val id = location.id
                    // An id that already holds "::" is kept whole, so "abc::2" stays as it is. A
                    // bare "abc" with index 3 becomes "abc::3", and a null or empty id stores an
                    // empty URN.
                    val urn = when {
                        id != null && id.contains("::") -> id
                        !id.isNullOrEmpty() -> "$id::$audioIndex"
                        else -> ""
                    }
                    bookHistory.audioUrn = urn
                    bookHistory.audioTitle = location.displayTitle
                    bookHistory.audioUpdatedTime = location.updatedTime ?: 0L
                }
                "study" -> {
                    bookHistory.deckId = location.id
                    bookHistory.deckTitle = location.displayTitle
                    bookHistory.studyUpdatedTime = location.updatedTime ?: 0L
                }
            }
        }

        return bookHistory
    }

    /**
     * Does the same mapping as fromPayload, but writes into an existing record and parses the
     * string timestamps with toLongOrNull, so an unparsable time becomes 0. Fields of activities
     * absent from the list keep whatever bookHistory already held.
     */
    fun copyToHistory(userLastLocation: UserLastLocation, bookHistory: BookHistory) {
        bookHistory.lastAccessTime = userLastLocation.updatedTime?.toLongOrNull() ?: 0L
        bookHistory.productId = userLastLocation.bookId
        bookHistory.courseId = userLastLocation.courseId
        bookHistory.userID = userLastLocation.userId
        bookHistory.userLastLocationId = userLastLocation.id
        bookHistory.lastActivity = userLastLocation.lastActivity

        // Returns after the top-level fields when locations is null.
        val locations = userLastLocation.locations ?: return

        for (location in locations) {
            val activity = location.activity ?: continue
            when (activity) {
                "read" -> {
                    bookHistory.chapterUrl = location.id ?: ""
                    bookHistory.chapterName = location.displayTitle
                    bookHistory.yPosition = location.offset
                    bookHistory.readUpdatedTime = location.updatedTime?.toLongOrNull() ?: 0L
                }
                "audio" -> {
                    val offsetSeconds = location.offset?.toDoubleOrNull()
                    bookHistory.audioOffset = offsetSeconds?.times(1000)?.roundToLong() ?: 0L

                    val index = location.audioIndex?.toIntOrNull()
                    val audioIndex = if (index != null && index >= 0) index else 0
                    // Audio URN has the form "<id>::<index>"
                    val id = location.id
                    val urn = when {
                        id != null && id.contains("::") -> id
                        !id.isNullOrEmpty() -> "$id::$audioIndex"
                        else -> ""
                    }
                    bookHistory.audioUrn = urn
                    bookHistory.audioTitle = location.displayTitle
                    bookHistory.audioUpdatedTime = location.updatedTime?.toLongOrNull() ?: 0L
                }
                "study" -> {
                    bookHistory.deckId = location.id
                    bookHistory.deckTitle = location.displayTitle
                    bookHistory.studyUpdatedTime = location.updatedTime?.toLongOrNull() ?: 0L
                }
            }
        }
    }

    /**
     * The read entry is always added, even when chapterUrl is empty. Audio and study entries are
     * added only when audioUrn or deckId is non-empty. A per-activity time of -1 is replaced by
     * the current time, and the top-level updatedTime is always the current time.
     */
    fun toUserLastLocation(bookHistory: BookHistory): UserLastLocation? {
        val userLastLocation = UserLastLocation()
        val locations = mutableListOf<Location>()

        // Blank ids become null, which saveBookHistory reads as a record not yet created on the
        // server.
        userLastLocation.id = bookHistory.userLastLocationId.nullIfBlank()
        userLastLocation.userId = bookHistory.userID
        userLastLocation.bookId = bookHistory.productId
        userLastLocation.courseId = bookHistory.courseId.nullIfBlank()
        userLastLocation.tenantId = DataManager.tenantId
        userLastLocation.tenantKey = DataManager.tenantKey
        userLastLocation.updatedTime = System.currentTimeMillis().toString()
        // A null or empty lastActivity defaults to "read".
        userLastLocation.lastActivity = if (bookHistory.lastActivity.isNullOrEmpty()) "read" else bookHistory.lastActivity

        val readLocation = Location()
        readLocation.id = bookHistory.chapterUrl
        readLocation.activity = "read"
        readLocation.type = "page"
        readLocation.offset = bookHistory.yPosition.nullIfBlank()
        readLocation.displayTitle = bookHistory.chapterName.nullIfBlank()
        readLocation.updatedTime = if (bookHistory.readUpdatedTime != -1L) bookHistory.readUpdatedTime.toString()
            else System.currentTimeMillis().toString()
        readLocation.audioIndex = null
        locations.add(readLocation)

        if (!bookHistory.audioUrn.isNullOrEmpty()) {
            val audioLocation = Location()
            // Only the text before the first "::" is sent as the id. The index travels separately
            // in audioIndex.
            val urnParts = bookHistory.audioUrn!!.split("::")
            val mediaId = urnParts[0]
            // Converts milliseconds back to seconds as a Float, reversing fromPayload, so 12500 is
            // sent as "12.5" and 12000 as "12.0".
            val offsetSeconds = bookHistory.audioOffset / 1000f
            audioLocation.id = mediaId
            audioLocation.activity = "audio"
            audioLocation.type = "audioUrn"
            audioLocation.offset = offsetSeconds.toString()
            audioLocation.displayTitle = bookHistory.audioTitle.nullIfBlank()
            audioLocation.updatedTime = if (bookHistory.audioUpdatedTime != -1L) bookHistory.audioUpdatedTime.toString()
                else System.currentTimeMillis().toString()
            // The second URN part is sent only if it parses as an integer, so "abc::3" gives "3",
            // while "abc" or "abc::x" gives "0".
            val audioIndex = if (
                bookHistory.audioUrn!!.contains("::") &&
                urnParts.size > 1 &&
                urnParts[1].toIntOrNull() != null
            ) {
                urnParts[1]
            } else {
                "0"
            }
            audioLocation.audioIndex = audioIndex
            locations.add(audioLocation)
        }

        if (!bookHistory.deckId.isNullOrEmpty()) {
            val studyLocation = Location()
            studyLocation.id = bookHistory.deckId ?: ""
            studyLocation.activity = "study"
            studyLocation.type = "deck"
            studyLocation.displayTitle = bookHistory.deckTitle.nullIfBlank()
            studyLocation.updatedTime = if (bookHistory.studyUpdatedTime != -1L) bookHistory.studyUpdatedTime.toString()
                else System.currentTimeMillis().toString()
            studyLocation.audioIndex = null
            locations.add(studyLocation)
        }

        userLastLocation.locations = locations
        return if (locations.isEmpty()) null else userLastLocation
    }

    /**
     * Returns the server id to remember. That is the new id after a create, or the existing
     * userLastLocationId after an update. It is "" when AppSettings.bookId is unset or the create
     * gives no id.
     */
    fun saveBookHistory(context: Context, bookHistory: BookHistory): String {
        val altairBookId = AppSettings.bookId
        if (altairBookId.isNullOrEmpty()) return ""

        // execute() on the calls below blocks the calling thread, and Android rejects network I/O
        // on the main thread, so callers need a background thread.
        val retrofit = BookDataHelper.createUncachedRetrofit(context, altairBookId)
        val api = retrofit.create(BookHistoryApi::class.java)
        val userLocation = toUserLastLocation(bookHistory) ?: return ""

        // A null or empty id means the record has never been created remotely.
        return if (userLocation.id.isNullOrEmpty()) {
            createRemoteLocation(api, userLocation)
        } else {
            updateRemoteLocation(api, userLocation)
            bookHistory.userLastLocationId ?: ""
        }
    }

    /**
     * Requests the location for the single given bookId and maps the first returned entry. Any
     * exception, a non-success status or a null body yields null.
     */
    fun fetchBookHistory(context: Context, bookId: String, courseId: String?): BookHistory? {
        if (bookId.isEmpty()) return null
        val altairBookId = AppSettings.bookId
        if (altairBookId.isNullOrEmpty()) return null

        val retrofit = BookDataHelper.createUncachedRetrofit(context, altairBookId)
        val call = retrofit.create(BookHistoryApi::class.java)
            .getUserLastLocation(GetUserLocationRequestPayload(mutableListOf(bookId)))

        try {
            val response = call.execute()
            if (response.isSuccessful) {
                val userLastLocationPayload = response.body()
                if (userLastLocationPayload != null) {
                    return fromPayload(userLastLocationPayload)
                }
            }
        } catch (exception: Exception) {
            // Failures are only logged here; the caller sees them as a null result.
            exception.printStackTrace()
        }

        return null
    }

    /**
     * Only IOException is caught here, so other exceptions from the call reach saveBookHistory's
     * caller. A successful response whose body has no id also returns "".
     */
    private fun createRemoteLocation(
        api: BookHistoryApi,
        userLastLocation: UserLastLocation
    ): String {
        val call = api.createUserLastLocation(userLastLocation)
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                return response.body()?.id ?: ""
            }
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
        return ""
    }

    private fun updateRemoteLocation(
        api: BookHistoryApi,
        userLastLocation: UserLastLocation
    ) {
        // The update reuses the id already in userLastLocation, so no id is read back from the
        // response.
        val call = api.updateUserLastLocation(userLastLocation)
        try {
            // The response body is read and its value is not used.
            call.execute().body()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    /**
     * Whitespace-only strings count as blank too, so "  " becomes null.
     */
    private fun String?.nullIfBlank(): String? {
        return if (this.isNullOrBlank()) null else this
    }
}
