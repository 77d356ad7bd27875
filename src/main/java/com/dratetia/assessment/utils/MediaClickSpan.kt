package com.dratetia.assessment.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.dratetia.aquila.media.gallery.ImageLightboxActivity
import com.dratetia.assessment.common.view.ImageViewerActivity
import com.dratetia.assessment.tdxassessment.view.TdxAssessmentFragment
import com.dratetia.assessment.tdxassessment.view.VideoPlayerActivityImpl

/**
 * Click target over an inline image or video of question text: an image opens in the lightbox
 * with its [alt] text as caption, a video in the video player.
 */
class MediaClickSpan(
    private val src: String?,
    private val type: String,
    private val alt: String?,
    private val context: Context
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // A span without a source does nothing on click.
        val source = src ?: return
        // The clicked view's context comes first, so the screen is started from where the tap
        // happened; the constructor context is the fallback.
        val launcher = widget.context ?: context
        // Any type other than "Video", letter case ignored, opens as an image.
        if ("Video".equals(type, true)) {
            launcher.startActivity(
                VideoPlayerActivityImpl.createIntent(launcher, createVideoSource(null, source), null, false, null, null)
            )
        } else {
            launcher.startActivity(
                ImageLightboxActivity.createIntent(
                    launcher, TdxAssessmentFragment.createImageItems(source, type, alt), 0,
                    ImageViewerActivity::class.java, null, null
                )
            )
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // The image itself is the target; no link colour or underline is drawn over it.
    }
}
