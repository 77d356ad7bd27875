/*
 * Gathers helpers for interactive media content: a URL scheme rewrite, survey question id filling,
 * dispatch to MediaLauncher by content type, and blank-title padding for video galleries.
 * openInteractive is the main entry. It reads an InteractiveDataType, casts its data to the class
 * for that type and opens the matching viewer. For surveys, it first fills in missing question ids
 * in place.
 */
package com.melvivik.vegareader.utils

import android.content.Context
import android.text.TextUtils
import com.melvivik.vegareader.altairmaps.InteractiveRepository
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.ExternalLink
import com.dratetia.altair.sdk.util.ContentType2
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.SimpleMediaItem
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData

fun String.convertToSecureSchema(): String {
    var contentsData = this
    if (contentsData.startsWith("http://")) {
        // replaceFirst changes only the leading "http", so "http" later in the URL is left as it
        // is.
        contentsData = contentsData.replaceFirst("http", "https")
    } else if (contentsData.startsWith("https://")) {
    } else {
        contentsData = "https://$contentsData"
    }
    return contentsData
}

/**
 * Gives each surveyQuestion item that has a null or empty id the id urn_N. N counts only the items
 * filled so far, so two questions without ids and with urn "u" become "u_0" and "u_1". The type
 * match ignores case. A null survey or a null content list is returned unchanged.
 */
fun assignSurveyQuestionIds(context: Context, `object`: Survey?): Survey? {
    if (`object` != null && `object`!!.content != null) {
        var nullIndex = 0
        for (item in `object`!!.content) {
            val type = item.type
            if ("surveyQuestion".equals(type, ignoreCase = true)) {
                val id = item.id
                if (id.isNullOrEmpty()) {
                    item.id = item.urn+ "_" + nullIndex
                    nullIndex++
                }
            }
        }
    }
    return `object`
}

/**
 * Calls media launcher to open the appropriate item
 *
 * @param context
 * @param interData InteractiveRepository.InteractiveDataType
 * @param courseId
 * @param pageUrn
 */
fun openInteractive(context: Context, interData: InteractiveRepository.InteractiveDataType, courseId: String, pageUrn: String) {
    // When data equals the integer 0, the function returns without opening anything.
    if (interData.data == 0) {
        return
    }
    // Each branch casts data to the class expected for that type. A mismatch throws
    // ClassCastException, and any unlisted type is ignored.
    when (interData.type) {
        ContentType2.FLASHCARD -> {
            MediaLauncher.openFlashcards(
                    context,
                    interData.data as TermDefSet,
                    DataManager.currentTheme
            )
        }
        ContentType2.TIMELINE ->
            MediaLauncher.openTimeline(context, interData.data as Timeline)
        ContentType2.IMAGE_SLIDESHOW ->
            MediaLauncher.openImageGallery(context, interData.data as Gallery<ImageItem>)
        ContentType2.VIDEO_SLIDESHOW ->
            MediaLauncher.openVideoGallery(context, interData.data as Gallery<VideoItem>)
        ContentType2.UCA ->
            MediaLauncher.openUserControlAnimation(context, interData.data as UserControlAnimationData)
        ContentType2.HOTSPOT ->
            MediaLauncher.openHotspot(context, interData.data as Hotspot)
        ContentType2.SURVEY -> {
            val surveyObject = interData.data as Survey
            // The ids are written into the same Survey object before it is launched, so the viewer
            // sees filled ids.
            assignSurveyQuestionIds(context, surveyObject!!)
            MediaLauncher.openSurvey(context, "", surveyObject as Survey)
        }

        ContentType2.GRAPH -> {
            val graphObject = interData.data
            MediaLauncher.openGraph(context, graphObject as Graph)
        }
        ContentType2.EXTERNALLINKS -> {
            val objData = interData.data as ExternalLink
            // The link's url is passed as both arguments.
            MediaLauncher.openExternalLink(context, objData.url, objData.url)
        }
        ContentType2.POP_UP -> {
            val data = interData.data
            // The pop-up receives the data's string form, together with the page urn passed in by
            // the caller.
            MediaLauncher.openPopUp(context, data.toString(), pageUrn)
        }
        else -> {
        }
    }
}

/**
 * Replaces blank titles with a non-breaking space, both on the gallery thumbnail and on each item.
 * A null gallery and null items are skipped.
 */
fun fillBlankTitles(gallery: Gallery<VideoItem>?) {
    if (gallery != null) {
        var thumb: SimpleMediaItem? = gallery.thumbnail
        if (thumb != null && thumb.title == null) {
            thumb.title = "\u00A0"
        }
        gallery.thumbnail = thumb
        for (item in gallery.gallery) {
            if (item != null) {
                val title = item.title
                // Trimming every character up to ' ' removes spaces and control characters too.
                // For example, " \t" trims to "" and gets the non-breaking space.
                if (TextUtils.isEmpty(title.trim { it <= ' ' })) {
                    item.title = "\u00A0"
                }
            }
        }
    }
}
