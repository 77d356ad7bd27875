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
     * Only the first entry of the payload's user location list is read. An empty list throws here,
     * and fetchBookHistory's catch turns that into a null result.
     */
    private fun fromPayload(payload: UserLastLocationResponsePayload): BookHistory {
        val bookHistory = BookHistory()
        val userLocation = payload.getUserLocation()[0]

        bookHistory.lastAccessTime = userLocation.getUpdatedTime() ?: 0L
        bookHistory.productId = userLocation.getBookId()
        bookHistory.courseId = userLocation.getCourseId()
        bookHistory.userID = userLocation.getUserId()
        bookHistory.userLastLocationId = userLocation.getId()
        bookHistory.lastActivity = userLocation.getLastActivity()

        val locations = userLocation.getLocations() ?: return bookHistory

        // If the same activity appears more than once, the later entry overwrites the fields set
        // by the earlier one. Unknown activities are ignored.
        for (location in locations) {
            val activity = location.getActivity() ?: continue
            when (activity) {
                "read" -> {
                    bookHistory.chapterUrl = location.getId() ?: ""
                    bookHistory.chapterName = location.getDisplayTitle()
                    bookHistory.yPosition = location.getOffset()
                    bookHistory.readUpdatedTime = location.getUpdatedTime() ?: 0L
                }
                "audio" -> {
                    // The server offset is in seconds and is stored in milliseconds. A whole
                    // number like "12" becomes 12000. A fractional value like "12.5" fails
                    // toLongOrNull and becomes 0, unlike copyToHistory, which rounds it.
                    val offsetSeconds = location.getOffset()?.toLongOrNull() ?: 0L
                    bookHistory.audioOffset = offsetSeconds * 1000

                    val index = location.getAudioIndex()?.toIntOrNull()
                    // A missing, unparsable or negative audio index falls back to 0.
                    val audioIndex = if (index != null && index >= 0) index else 0
                    // Audio URN has the form "<id>::<index>"
                    val id = location.getId()
                    // An id that already holds "::" is kept as is. Otherwise the index is
                    // appended, so id "abc" with index 2 gives "abc::2". A null or empty id gives
                    // an empty URN.
                    val urn = when {
                        id != null && id.contains("::") -> id
                        !id.isNullOrEmpty() -> "$id::$audioIndex"
                        else -> ""
                    }
                    bookHistory.audioUrn = urn
                    bookHistory.audioTitle = location.getDisplayTitle()
                    bookHistory.audioUpdatedTime = location.getUpdatedTime() ?: 0L
                }
                "study" -> {
                    bookHistory.deckId = location.getId()
                    bookHistory.deckTitle = location.getDisplayTitle()
                    bookHistory.studyUpdatedTime = location.getUpdatedTime() ?: 0L
                }
            }
        }

        return bookHistory
    }

    /**
     * This mirrors fromPayload, but times arrive as strings and are parsed. Any unparsable value
     * becomes 0.
     */
    fun copyToHistory(userLastLocation: UserLastLocation, bookHistory: BookHistory) {
        bookHistory.lastAccessTime = userLastLocation.getUpdatedTime()?.toLongOrNull() ?: 0L
        bookHistory.productId = userLastLocation.getBookId()
        bookHistory.courseId = userLastLocation.getCourseId()
        bookHistory.userID = userLastLocation.getUserId()
        bookHistory.userLastLocationId = userLastLocation.getId()
        bookHistory.lastActivity = userLastLocation.getLastActivity()

        val locations = userLastLocation.getLocations() ?: return

        for (location in locations) {
            val activity = location.getActivity() ?: continue
            when (activity) {
                "read" -> {
                    bookHistory.chapterUrl = location.getId() ?: ""
                    bookHistory.chapterName = location.getDisplayTitle()
                    bookHistory.yPosition = location.getOffset()
                    bookHistory.readUpdatedTime = location.getUpdatedTime()?.toLongOrNull() ?: 0L
                }
                "audio" -> {
                    // A fractional offset in seconds is rounded to milliseconds, so "12.5" becomes
                    // 12500 and "0.0004" becomes 0.
                    val offsetSeconds = location.getOffset()?.toDoubleOrNull()
                    bookHistory.audioOffset = offsetSeconds?.times(1000)?.roundToLong() ?: 0L

                    val index = location.getAudioIndex()?.toIntOrNull()
                    val audioIndex = if (index != null && index >= 0) index else 0
                    // Audio URN has the form "<id>::<index>"
                    val id = location.getId()
                    val urn = when {
                        id != null && id.contains("::") -> id
                        !id.isNullOrEmpty() -> "$id::$audioIndex"
                        else -> ""
                    }
                    bookHistory.audioUrn = urn
                    bookHistory.audioTitle = location.getDisplayTitle()
                    bookHistory.audioUpdatedTime = location.getUpdatedTime()?.toLongOrNull() ?: 0L
                }
                "study" -> {
                    bookHistory.deckId = location.getId()
                    bookHistory.deckTitle = location.getDisplayTitle()
                    bookHistory.studyUpdatedTime = location.getUpdatedTime()?.toLongOrNull() ?: 0L
                }
            }
        }
    }

    /**
     * This builds the outbound payload. Blank optional fields are sent as null.
     */
    fun toUserLastLocation(bookHistory: BookHistory): UserLastLocation? {
        val userLastLocation = UserLastLocation()
        val locations = mutableListOf<Location>()

        userLastLocation.setId(bookHistory.userLastLocationId.nullIfBlank())
        userLastLocation.setUserId(bookHistory.userID)
        userLastLocation.setBookId(bookHistory.productId)
        userLastLocation.setCourseId(bookHistory.courseId.nullIfBlank())
        userLastLocation.setTenantId(DataManager.tenantId)
        userLastLocation.setTenantKey(DataManager.tenantKey)
        // The record-level time is always the moment of sending, not a stored value.
        userLastLocation.setUpdatedTime(System.currentTimeMillis().toString())
        // When lastActivity is missing, it defaults to "read".
        userLastLocation.setLastActivity(
            if (bookHistory.lastActivity.isNullOrEmpty()) "read" else bookHistory.lastActivity
        )

        // A read location is always added, even when chapterUrl is unset.
        val readLocation = Location()
        readLocation.setId(bookHistory.chapterUrl)
        readLocation.setActivity("read")
        readLocation.setType("page")
        readLocation.setOffset(bookHistory.yPosition.nullIfBlank())
        readLocation.setDisplayTitle(bookHistory.chapterName.nullIfBlank())
        // A stored time of -1 means unset, and the current time is sent instead. The same rule
        // applies to the audio and study times below.
        readLocation.setUpdatedTime(
            if (bookHistory.readUpdatedTime != -1L) bookHistory.readUpdatedTime.toString()
            else System.currentTimeMillis().toString()
        )
        readLocation.setAudioIndex(null)
        locations.add(readLocation)

        if (!bookHistory.audioUrn.isNullOrEmpty()) {
            val audioLocation = Location()
            // This reverses the inbound URN form. "abc::2" sends id "abc" with audio index "2".
            val urnParts = bookHistory.audioUrn!!.split("::")
            val mediaId = urnParts[0]
            // Stored milliseconds are sent as fractional seconds, so 12500 becomes "12.5".
            val offsetSeconds = bookHistory.audioOffset / 1000f
            audioLocation.setId(mediaId)
            audioLocation.setActivity("audio")
            audioLocation.setType("audioUrn")
            audioLocation.setOffset(offsetSeconds.toString())
            audioLocation.setDisplayTitle(bookHistory.audioTitle.nullIfBlank())
            audioLocation.setUpdatedTime(
                if (bookHistory.audioUpdatedTime != -1L) bookHistory.audioUpdatedTime.toString()
                else System.currentTimeMillis().toString()
            )
            // A missing or non-numeric part after "::" is sent as index "0".
            val audioIndex = if (
                bookHistory.audioUrn!!.contains("::") &&
                urnParts.size > 1 &&
                urnParts[1].toIntOrNull() != null
            ) {
                urnParts[1]
            } else {
                "0"
            }
            audioLocation.setAudioIndex(audioIndex)
            locations.add(audioLocation)
        }

        if (!bookHistory.deckId.isNullOrEmpty()) {
            val studyLocation = Location()
            studyLocation.setId(bookHistory.deckId ?: "")
            studyLocation.setActivity("study")
            studyLocation.setType("deck")
            studyLocation.setDisplayTitle(bookHistory.deckTitle.nullIfBlank())
            studyLocation.setUpdatedTime(
                if (bookHistory.studyUpdatedTime != -1L) bookHistory.studyUpdatedTime.toString()
                else System.currentTimeMillis().toString()
            )
            studyLocation.setAudioIndex(null)
            locations.add(studyLocation)
        }

        userLastLocation.setLocations(locations)
        return if (locations.isEmpty()) null else userLastLocation
    }

    /**
     * This returns the server-side location id. It returns "" when no book id is configured, when
     * there is nothing to send, or when a create call fails.
     */
    fun saveBookHistory(context: Context, bookHistory: BookHistory): String {
        val altairBookId = AppSettings.bookId
        if (altairBookId.isNullOrEmpty()) return ""

        // The retrofit instance is uncached, so each save reaches the server.
        val retrofit = BookDataHelper.createUncachedRetrofit(context, altairBookId)
        val api = retrofit.create(BookHistoryApi::class.java)
        val userLocation = toUserLastLocation(bookHistory) ?: return ""

        // With no known remote id, a new record is created and its new id is returned so the
        // caller can store it. Otherwise the record is updated in place, and the existing id is
        // returned whatever the update's outcome.
        return if (userLocation.getId().isNullOrEmpty()) {
            createRemoteLocation(api, userLocation)
        } else {
            updateRemoteLocation(api, userLocation)
            bookHistory.userLastLocationId ?: ""
        }
    }

    /**
     * This returns null for an empty bookId, when no book id is configured, on an unsuccessful
     * response or empty body, or on any exception.
     */
    fun fetchBookHistory(context: Context, bookId: String, courseId: String?): BookHistory? {
        if (bookId.isEmpty()) return null
        val altairBookId = AppSettings.bookId
        if (altairBookId.isNullOrEmpty()) return null

        val retrofit = BookDataHelper.createUncachedRetrofit(context, altairBookId)
        val call = retrofit.create(BookHistoryApi::class.java)
            .getUserLastLocation(GetUserLocationRequestPayload(mutableListOf(bookId)))

        try {
            // The call is synchronous, so it blocks the calling thread.
            val response = call.execute()
            if (response.isSuccessful) {
                val userLastLocationPayload = response.body()
                if (userLastLocationPayload != null) {
                    return fromPayload(userLastLocationPayload)
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        return null
    }

    private fun createRemoteLocation(
        api: BookHistoryApi,
        userLastLocation: UserLastLocation
    ): String {
        val call = api.createUserLastLocation(userLastLocation)
        try {
            val response = call.execute()
            if (response.isSuccessful) {
                return response.body()?.getId() ?: ""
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
        val call = api.updateUserLastLocation(userLastLocation)
        try {
            // The response body and status are not checked, so an update failure is not reported.
            call.execute().body()
        } catch (exception: IOException) {
            exception.printStackTrace()
        }
    }

    private fun String?.nullIfBlank(): String? {
        return if (this.isNullOrBlank()) null else this
    }
}
