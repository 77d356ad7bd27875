/*
 * Holds the fixed event names the app reports and forwards each event to Apptentive, logging it
 * through Timber first. Callers pass one of these constants and a Context to sendEvent, or add a
 * map of extra values with sendEventWithData. The object keeps no state between calls.
 */
package com.dratetia.aqua.analytics2

import timber.log.Timber

import android.content.Context
import com.apptentive.android.sdk.Apptentive

object AnalyticsEvents {
    val appLaunch: String = "App launch"
    val bookshelfSelected: String = "Bookshelf selected"
    val downloadBook: String = "Download book"
    val bookOpened: String = "Book opened"
    val viewToc: String = "View TOC"
    val createNote: String = "Create Note"
    val watchVideo: String = "Watch Video"
    val createBookmark = "Create bookmark"
    val useStudyTools = "Use Study Tools"
    val audioplayerLaunched: String = "Audioplayer launched"
    val bookshelfItaly: String = "Bookshelf Italy"
    val successfulSignIn: String = "Successful sign in"
    val instructorUser: String = "Instructor user"
    val chromebookUser: String = "Chromebook user"
    val createHighlight: String = "Create highlight"
    val contentSearch: String = "Content search"
    val studyPracticeLaunch = "Study practice launch"

    /**
     * Send Event
     */
    fun sendEvent(ctx: Context, eventName: String) {
        Timber.d("sendApptentiveEvent(): $eventName")
        // The string is passed on unchanged, so editing a constant's text changes the event name
        // Apptentive records.
        Apptentive.engage(ctx, eventName)
    }

    /**
     * Send event with custom data
     */
    fun sendEventWithData(
        ctx: Context,
        eventName: String,
        customData: Map<String, Any?>
    ) {
        // This logs the same message as sendEvent, so the log does not show whether custom data
        // was attached.
        Timber.d("sendApptentiveEvent(): $eventName")
        Apptentive.engage(ctx, eventName, customData)
    }
}
