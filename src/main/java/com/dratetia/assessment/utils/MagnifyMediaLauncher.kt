/*
 * Both entry points unwrap the nullable bin or choice and its magnify media, and pass the media to
 * one private launcher, so a null at any level opens nothing. The launcher builds an intent for a
 * single item and starts it from the given context. It adds FLAG_ACTIVITY_NEW_TASK when that
 * context is not an Activity.
 */
package com.dratetia.assessment.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl

/**
 * Opens the media of a matching or sorting bin / choice full screen: "Video" in the video player,
 * "Image" in the image viewer (letter case ignored). Items without media, or of another media
 * type, open nothing.
 */
object MagnifyMediaLauncher {

    @JvmStatic
    fun showMagnifyFromBins(context: Context, bins: MatchingBins?) {
        bins?.magnifyImage?.let { open(context, it) }
    }

    @JvmStatic
    fun showMagnifyFromChoice(context: Context, item: ChoiceItem?) {
        item?.magnifyImage?.let { open(context, it) }
    }

    private fun open(context: Context, media: MatchingMagnifyImage) {
        val src = media.imageUrl
        // An empty or null source returns before the type check, which is what lets src!! below
        // hold.
        if (TextUtils.isEmpty(src)) return
        if ("Video".equals(media.mediaType, ignoreCase = true)) {
            // The platform refuses to start an activity from a non-Activity context without
            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            context.startActivity(
                VideoPlayerActivityImpl.createIntent(context, createVideoSource(null, src!!), null, false, null, null)
                    .apply { if (context !is android.app.Activity) flags = Intent.FLAG_ACTIVITY_NEW_TASK })
        } else if ("Image".equals(media.mediaType, ignoreCase = true)) {
            val imageItem = ImageItem()
            imageItem.src = src
            // The item keeps the media type exactly as sent, for example "IMAGE" rather than
            // "Image".
            imageItem.type = media.mediaType
            val caption = media.caption
            if (!TextUtils.isEmpty(caption)) {
                // The caption is attached as a one-element list, and only when Content.from
                // returns a non-null value.
                Content.from(caption)?.let { imageItem.caption = arrayListOf(it) }
            }
            // The lightbox gets a list with this single image and opens it at index 0.
            context.startActivity(
                ImageLightboxActivity.createIntent(context, listOf(imageItem), 0, ImageViewerActivity::class.java, null, null)
                    .apply { if (context !is android.app.Activity) flags = Intent.FLAG_ACTIVITY_NEW_TASK })
        }
    }
}
