/*
 * Turns a span of text into a tap target that opens its media in a full-screen viewer. onClick
 * decides whether the tap counts, then openMedia picks the screen from the media type. A video
 * goes to VideoPlayerActivityImpl, and an image with a non-null source goes to
 * ImageLightboxActivity as a single ImageItem. Any other type, or a null context, does nothing.
 */
package com.dratetia.assessment.utils

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.common.widget.TouchCheckBox
import com.dratetia.assessment.common.widget.TouchRadioButton
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl

class MediaClickableSpan(
    mediaSrc: String,
    private val mediaType: String?,
    private val caption: String?,
    context: Context
) : ClickableSpan(
) {
    private val mediaSrc: String? = mediaSrc
    private val context: Context? = context

    /**
     * Builds the one-item list the lightbox shows. A caption is attached only when it is
     * non-empty; if Content.from returns null, the item gets an empty caption list.
     */
    private fun createImageItems(src: String, imageType: String, caption: String): List<ImageItem> {
        val imageItem = ImageItem()
        imageItem.src = src
        imageItem.type = imageType
        if (!TextUtils.isEmpty(caption)) {
            val captionList = ArrayList<Content>()
            val captionContent = Content.from(caption)
            if (captionContent != null) {
                captionList.add(captionContent)
            }
            imageItem.caption = captionList
        }
        return listOf(imageItem)
    }

    private fun openMedia() {
        val context = this.context ?: return
        // The type check ignores case, so "VIDEO" and "video" both play. FLAG_ACTIVITY_NEW_TASK on
        // both intents lets startActivity work when the context is not an Activity.
        if ("Video".equals(mediaType, ignoreCase = true)) {
            context.startActivity(
                VideoPlayerActivityImpl.createIntent(
                    context,
                    createVideoSource(null, "" + mediaSrc),
                    null,
                    false,
                    null,
                    null
                ).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
        } else if ("Image".equals(mediaType, ignoreCase = true) && mediaSrc != null) {
            context.startActivity(
                ImageLightboxActivity.createIntent(
                    context,
                    createImageItems(mediaSrc, mediaType ?: "", caption ?: ""),
                    0,
                    ImageViewerActivity::class.java,
                    null,
                    null
                ).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                })
        }
    }

    /**
     * For a TouchRadioButton or TouchCheckBox, the media opens only when that class's static
     * isTouchInCenter reports true. Any other widget opens it on every click.
     */
    override fun onClick(widget: View) {
        // Cancels input events still queued on the widget before the click is handled.
        widget.cancelPendingInputEvents()
        when (widget) {
            is TouchRadioButton -> {
                if (TouchRadioButton.isTouchInCenter()) openMedia()
            }
            is TouchCheckBox -> {
                if (TouchCheckBox.isTouchInCenter()) openMedia()
            }
            else -> openMedia()
        }
    }
}
