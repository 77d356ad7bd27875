/*
 * Opens the media and interactive pieces a page hands over. canPlay only checks whether a source
 * can be played. Every other method either starts one of the reader's own screens with an intent
 * from that screen's factory, or forwards its data unchanged to HotspotLauncher. The object keeps
 * no state of its own. Book title, product id, book type and index id are read from DataManager
 * when each call runs, so they reflect the book that is open at that moment.
 */
package com.melvivik.vegareader.utils

import android.app.Activity
import android.content.Context
import app.reader.hotspot.HotspotLauncher
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.view.PopupInteractiveActivity
import com.melvivik.vegareader.view.VegaReaderImageViewerActivity
import com.melvivik.vegareader.view.VegaReaderVideoPlayerActivity
import com.melvivik.vegareader.view.VegaReaderWebActivity
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage
import com.dratetia.aquila.basics.card.FlashcardTheme
import com.dratetia.aquila.basics.graph.data.Graph
import com.dratetia.aquila.basics.survey.data.Survey
import com.dratetia.aquila.basics.timeline.data.Timeline
import com.dratetia.aquila.common.data.Content
import com.dratetia.aquila.common.data.TermDefSet
import com.dratetia.aquila.media.gallery.data.Gallery
import com.dratetia.aquila.media.gallery.data.Hotspot
import com.dratetia.aquila.media.gallery.data.ImageItem
import com.dratetia.aquila.media.gallery.data.VideoItem
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import java.io.File

/**
 * Opens the media and interactive elements of a page: images and video in the reader's own
 * viewers, pop-ups and web links in the reader's screens, interactives through HotspotLauncher.
 */
object MediaLauncher {

    /**
     * An audio source can be played when it is a file on the device or the network is up.
     */
    fun canPlay(context: Context, url: String?): Boolean {
        // A null or empty url is refused before any file or network check.
        if (url.isNullOrEmpty()) return false
        val path = url.removePrefix("file://")
        return File(path).exists() || BookDataHelper.isNetworkConnected(context)
    }

    /**
     * Passes an empty item list, so only the single url goes to the viewer, unlike showImage.
     */
    fun openImage(context: Context, url: String, title: String?) {
        context.startActivity(VegaReaderImageViewerActivity.newIntent(context, ArrayList<ImageItem>(), url, title))
    }

    fun showImage(activity: Activity, url: String, title: String?, items: ArrayList<ImageItem>?, caption: String?) {
        // A null items list becomes empty, and a null title falls back to the caption.
        activity.startActivity(VegaReaderImageViewerActivity.newIntent(activity, items ?: ArrayList(), url, title ?: caption))
    }

    fun openVideo(context: Context, url: String, thumbnailUrl: String, title: String?) {
        // A null title is wrapped as an empty Content; the book title comes from DataManager and
        // the last argument is null.
        context.startActivity(
            VegaReaderVideoPlayerActivity.createIntent(context, url, Content.from(title ?: ""), thumbnailUrl, DataManager.bookTitle, null)
        )
    }

    /**
     * Same as openVideo, with the Activity used as the Context.
     */
    fun playVideo(activity: Activity, url: String, thumbnailUrl: String, title: String?) = openVideo(activity, url, thumbnailUrl, title)

    fun openExternalLink(context: Context, url: String?, title: String?) {
        // Without a url nothing opens.
        if (url.isNullOrEmpty()) return
        // When title is null, the url is used for both title arguments; "externalURL" goes as the
        // last argument.
        VegaReaderWebActivity.launch(
            context, DataManager.bookTitle, DataManager.productId, title ?: url, url, DataManager.bookType, title ?: url, "externalURL"
        )
    }

    /**
     * Shows a downloaded pop-up page; data is the path of the file holding it.
     */
    fun openPopUp(context: Context, data: String, pageUrn: String?) {
        // The page carries pageUrn as its id and the file path as its content.
        val page = CITBookPage().apply {
            setId(pageUrn)
            setContent(data)
        }
        // createIntent may return null, and then no screen starts.
        PopupInteractiveActivity.createIntent(context, arrayListOf(page))?.let { context.startActivity(it) }
    }

    fun openFlashcards(context: Context, termDefSet: TermDefSet?, theme: Int) {
        // Maps the reader's theme number: 2 is sepia, 3 is dark, and any other value, 0 and 1
        // included, is light.
        val flashcardTheme = when (theme) {
            2 -> FlashcardTheme.SEPIA
            3 -> FlashcardTheme.DARK
            else -> FlashcardTheme.LIGHT
        }
        HotspotLauncher.openFlashcards(context, termDefSet, flashcardTheme)
    }

    /**
     * These calls pass their argument through unchanged, null included.
     */
    fun openTimeline(context: Context, timeline: Timeline?) = HotspotLauncher.openTimeline(context, timeline)

    fun openImageGallery(context: Context, gallery: Gallery<ImageItem>?) = HotspotLauncher.openImageGallery(context, gallery)

    fun openVideoGallery(context: Context, gallery: Gallery<VideoItem>?) = HotspotLauncher.openVideoGallery(context, gallery)

    fun openUserControlAnimation(context: Context, data: UserControlAnimationData?) =
        HotspotLauncher.openUserControlAnimation(context, data)

    fun openHotspot(context: Context, hotspot: Hotspot?) = HotspotLauncher.openHotspot(context, hotspot)

    fun openGraph(context: Context, graph: Graph?) = HotspotLauncher.openGraph(context, graph)

    /**
     * The product and index ids come from DataManager; the page id follows the survey and the last
     * argument is null.
     */
    fun openSurvey(context: Context, pageId: String?, survey: Survey?) =
        HotspotLauncher.openSurvey(context, DataManager.productId, DataManager.indexId, survey, pageId, null)
}
