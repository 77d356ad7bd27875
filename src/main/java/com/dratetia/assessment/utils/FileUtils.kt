/*
 * Builds a playback source for a media URL. A link that yields a YouTube id becomes a YouTube
 * source. Any other URL is classified by its file extension, or by the whole URL when it has none,
 * and becomes either an HLS source or an extractor source.
 */
@file:JvmName("FileUtils")

package com.dratetia.assessment.utils

import android.net.Uri
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import com.dratetia.aquila.common.data.Content
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper
import com.dratetia.aquila.media.video.VideoSource
import com.dratetia.aquila.media.video.source.ExtractorSource
import com.dratetia.aquila.media.video.source.HlsSource
import com.dratetia.aquila.media.video.source.YouTubeSource

fun createVideoSource(id: String?, mediaUrl: String, is360Content: Boolean = false): VideoSource? {
    val youTubeId = MediaHelper.getYoutubeVideoId(mediaUrl)
    var videoSource: VideoSource? = null
    if (!TextUtils.isEmpty(youTubeId)) {
        // In this branch the id argument is not used; the content is always the blank one, and the
        // URI comes from the helper's own parsing of the URL.
        videoSource = YouTubeSource(youTubeId!!, Content.from(" ")!!, MediaHelper.parseUri(mediaUrl)!!)
    } else {
        // A blank content is used when no id is given
        val content = if (!TextUtils.isEmpty(id)) Content.from(id) else Content.from(" ")
        // If no content can be built from the id or the blank fallback, neither source is created
        // and the function returns null.
        if (content != null) {
            val fileExtension = getFileExtension(mediaUrl)
            val type: Int = if (TextUtils.isEmpty(fileExtension)) Util.inferContentType(mediaUrl) else Util.inferContentType(".$fileExtension")
            videoSource = if (type == C.TYPE_HLS) {
                HlsSource("NO MDEIA ID EXIST", content, Uri.parse(mediaUrl), C.TIME_UNSET, 0, C.TIME_UNSET, 0, null)
            } else {
                // Every type other than HLS lands here, including DASH, SmoothStreaming and
                // unknown types.
                ExtractorSource("NO MDEIA ID EXIST", content, Uri.parse(mediaUrl), null, C.TIME_UNSET, 0, C.TIME_UNSET)
            }
        }
    }
    return videoSource
}

fun getFileExtension(mediaUrl: String): String? {
    // This delegates to the platform MimeTypeMap, which returns an empty string when the URL has
    // no usable extension, and that sends the caller to the whole-URL inference.
    return MimeTypeMap.getFileExtensionFromUrl(mediaUrl);
}
