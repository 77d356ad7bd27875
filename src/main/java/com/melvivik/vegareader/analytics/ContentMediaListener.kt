/*
 * Turns reader content callbacks into analytics events. Both the display and restore callbacks
 * pass through dispatchContentAction, which maps the content type to an interactive action type
 * and sends the event label, interactive URL, page title and bundle to AnalyticsTracker. The
 * display callback also sends video events to AnalyticsTracker2. It maps the interaction to a
 * video action and reads the JSON event string into MediaSettings for speed and caption changes.
 * For scrubs it sends a progress event before the action event. The class keeps no state between
 * calls, and each parse builds a new Gson.
 */
package com.melvivik.vegareader.analytics

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.dratetia.altair.sdk.cite.callbacks.CiteBookCallbacks
import com.dratetia.altair.sdk.reader.cite.model.CITBook
import com.dratetia.altair.sdk.reader.cite.model.CITDetail
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.common.analytics.AnalyticsMetadata

class ContentMediaListener : CiteBookCallbacks {
    override fun onBookDisplayed(
        contentType: ContentType2,
        interactionEvent: InteractionEvent,
        event: String?,
        args: Bundle?,
        detail: CITDetail?
    ) {
        // The content action is tracked first for every interaction, so any video event from this
        // call comes after any content event.
        dispatchContentAction(contentType, interactionEvent, detail, args)
        // Only these nine interactions have a video action; any other gives null, and the last
        // step then sends no video event.
        val videoAction = when (interactionEvent) {
            InteractionEvent.PLAY -> AnalyticsTracker2.VideoAction.PLAY
            InteractionEvent.PAUSE -> AnalyticsTracker2.VideoAction.PAUSE
            InteractionEvent.VIDEO_SCRUB_FORWARD -> AnalyticsTracker2.VideoAction.SCRUB_FORWARD
            InteractionEvent.VIDEO_SCRUB_REWIND -> AnalyticsTracker2.VideoAction.SCRUB_BACKWARD
            InteractionEvent.VIDEO_OPEN -> AnalyticsTracker2.VideoAction.OPEN_VIDEO_PLAYER
            InteractionEvent.VIDEO_CLOSE -> AnalyticsTracker2.VideoAction.CLOSE_VIDEO_PLAYER
            InteractionEvent.VIDEO_FULL_SCREEN -> AnalyticsTracker2.VideoAction.OPEN_FULL_SCREEN
            InteractionEvent.VIDEO_SPEED -> AnalyticsTracker2.VideoAction.PLAYBACK_RATE
            InteractionEvent.CC_TOGGLE -> AnalyticsTracker2.VideoAction.TOGGLE_CC
            else -> null
        }

        // Speed is parsed only for VIDEO_SPEED, and a null or empty Speed field becomes null; for
        // example, an event of {"Speed":"1.5"} gives "1.5", which is passed as playbackRate.
        val speed = if (interactionEvent == InteractionEvent.VIDEO_SPEED) {
            val mediaSettings = Gson().fromJson(event, MediaSettings::class.java)
            if (TextUtils.isEmpty(mediaSettings.speed)) null else mediaSettings.speed

        } else {
            null
        }

        // ccOn stays null except on CC_TOGGLE, where it is true only when CCMode is exactly "ON";
        // "on", "OFF" or a missing field all give false.
        val ccOn = if (interactionEvent == InteractionEvent.CC_TOGGLE) {
            val mediaSettings = Gson().fromJson(event, MediaSettings::class.java)
            mediaSettings.ccMode == "ON"
        } else {
            null
        }

        // A scrub sends two video events: PROGRESS_VIDEO with the target position here, then the
        // scrub action itself at the end.
        if (interactionEvent == InteractionEvent.VIDEO_SCRUB_REWIND || interactionEvent == InteractionEvent.VIDEO_SCRUB_FORWARD) {
            // With no bundle, or no value under this key, the position is 0 and is reported as the
            // string "0"; a stored 90000 is reported as "90000".
            val timestamp = args?.getLong("destination timestamp") ?: 0L
            AnalyticsTracker2.trackVideoEvent(AnalyticsTracker2.VideoAction.PROGRESS_VIDEO, videoProgress = timestamp.toString())
        }

        // playbackRate and ccEnabled are non-null only for the speed event and the caption event,
        // because each is set only for its own interaction.
        videoAction?.let { AnalyticsTracker2.trackVideoEvent(it, playbackRate = speed, ccEnabled = ccOn) }
    }

    /**
     * Only the content action is tracked here; no video event is sent for restored content.
     */
    override fun onBookRestored(
        contentType: ContentType2,
        interactionEvent: InteractionEvent,
        event: AnalyticsMetadata,
        args: Bundle?,
        detail: CITDetail?
    ) {
        dispatchContentAction(contentType, interactionEvent, detail, args)
    }

    /**
     * Writes one info log line and sends nothing to either tracker.
     */
    override fun launchBookReader(
        context: Context,
        citBook: CITBook,
        event: String?,
        detail: String?,
        currentProgress: Long,
        maxProgress: Long
    ) {
        Log.i("Media", "Progress Changed")
    }

    /**
     * Returns without tracking when contentType is null; a null interaction or detail passes a
     * null label, URL or title to the tracker.
     */
    private fun dispatchContentAction(
        contentType: ContentType2?,
        interactionEvent: InteractionEvent?,
        citDetail: CITDetail?,
        bundle: Bundle?
    ) {

        when (contentType ?: return) {
            // Every branch passes the same label, URL, title and bundle and differs only in its
            // action type, so a new content type needs one more branch here; types not listed fall
            // to the empty else and are not tracked.
            ContentType2.IMAGE -> AnalyticsTracker.trackContentAction(
                interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentImage,
                citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
            )
            ContentType2.AUDIO -> AnalyticsTracker.trackContentAction(
                interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentAudio,
                citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
            )
            ContentType2.VIDEO -> AnalyticsTracker.trackContentAction(
                interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentVideo,
                citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
            )
            ContentType2.MCQ -> AnalyticsTracker.trackContentAction(
                interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentMCQ,
                citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
            )
            ContentType2.IMAGEIDENTIFIER -> AnalyticsTracker.trackContentAction(
                interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentImageIdentifier,
                citDetail?.interactiveUrl, citDetail?.pageTitle, bundle)
            ContentType2.UCA -> AnalyticsTracker.trackContentAction(
                interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentUCA,
                citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
            )
           ContentType2.GRAPH -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentGraph,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
           ContentType2.VIDEO_SLIDESHOW -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentVideoSlideShow,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
           ContentType2.IMAGE_SLIDESHOW -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentImageSlideShow,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
            ContentType2.SURVEY -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentSurvey,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
            ContentType2.TIMELINE -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentTimeline,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
            ContentType2.EXTERNALLINKS -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentExternalLinks,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
            ContentType2.FILL_IN_THE_BLANK -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentFillInTheBlanks,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
            ContentType2.FLASHCARD -> AnalyticsTracker.trackContentAction(
                   interactionEvent?.label, AnalyticsTracker.InteractiveActionType.ActionOnContentFlashcards,
                   citDetail?.interactiveUrl, citDetail?.pageTitle, bundle
           )
            else -> {}
        }

    }
}
