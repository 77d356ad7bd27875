/*
 * Holds one process-wide reader object. Host apps set listener callbacks on it, and the reader
 * screens reach it through static companion calls. Each companion function looks up the instance
 * and forwards to whichever listener is set. When none is set, it falls back to null, false, no
 * action or onEmpty. The instance also keeps audio state across screens: the current player view,
 * the playlist, and a saved track, offset and duration. saveRemoteAudioState captures that saved
 * state, and showAudioPlayer hands it to a fresh player view. launchReader stores the book folder
 * path before starting the reader activity with the configuration as an extra.
 */
package com.melvivik.vegareader

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.melvivik.android.gutenberg.model.ExternalBitmap
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.model.BookData
import com.melvivik.vegareader.model.CustomBasketAndHotspot
import com.melvivik.vegareader.model.ReaderConfiguration
import com.melvivik.vegareader.model.UserLastLocation
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.view.PlaybackListener
import com.melvivik.vegareader.view.VegaAudioPlayerView
import com.melvivik.vegareader.view.VegaReaderActivity
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoVerticalSeekBarPopover
import app.reader.callbacks.PageDecryptionListener

/**
 * Only getInstance creates the object. Until it has been called, every companion helper finds a
 * null instance and returns null, false or nothing.
 */
class ReaderSdk private constructor() {

    companion object ReaderSdkCompanion {
        /**
         * Volatile, so a thread that reads a non-null value without taking the lock also sees the
         * fully built object.
         */
        @Volatile
        private var instance: ReaderSdk? = null

        /**
         * Double-checked creation: the first read skips the lock once the instance exists. The
         * second check inside the lock keeps two racing threads from each building an instance.
         */
        fun getInstance(): ReaderSdk =
                instance ?: synchronized(this) {
                instance ?: ReaderSdk().also { instance = it }
            }

        /**
         * Returns null when there is no instance or no provider; otherwise it returns the
         * provider's URL unchanged.
         */
        fun getAssessmentUrl(assessmentId: String, bookId: String, currentUrn: String?, userId: String, courseId: String) = instance?.assessmentUrlProvider?.buildAssessmentUrl(assessmentId, bookId, currentUrn, userId, courseId)

        /**
         * With no book data listener the callback is answered at once with onEmpty. Otherwise the
         * listener decides when and how to answer it.
         */
        fun requestBookData(bookId: String, courseId: String, callback: BookDataCallback) {
            if (instance?.bookDataListener == null) {
                callback.onEmpty()
            } else {
                instance?.bookDataListener?.fetchBookData(bookId, courseId, callback)
            }
        }

        fun notifyProductEvent(productId: String, index: Int, accessToken: java.util.ArrayList<String>?, title: String) {
            instance?.productAccessListener?.onProductEvent(productId, index, accessToken, title)
        }

        fun getHotSpotData(customHotspotData: CustomBasketAndHotspot) = instance?.hotSpotListener?.processHotSpot(customHotspotData)

        /**
         * Page numbers come in 1-based and the returned index is 0-based. For example, pageNumber
         * 5 with a non-empty list gives ExternalBitmapData(4, list). A null or empty list, or a
         * negative page number, yields null.
         */
        fun getExternalBitmapData(pageNumber: Int, pageLabel: String): ExternalBitmapData? {
            val externalBitmapList = instance?.hotSpotListener?.getExternalBitmaps(pageLabel)

            return if(externalBitmapList != null && externalBitmapList.isNotEmpty() && pageNumber >= 0) {
                ExternalBitmapData(pageNumber - 1, externalBitmapList)
            } else null
        }

        /**
         * Without an instance or an access listener, every page counts as not accessible.
         */
        fun checkPageAccess(productId: String, pageLabel: String) = instance?.productAccessListener?.isPageAccessible(productId, pageLabel) ?: false

        fun reportError(errorMsg: String) {
            instance?.errorListener?.onError(errorMsg)
        }

        fun logEvent(eventName: EventType, eventInfo: EventInfo) {
        }

        /**
         * The event is forwarded as is, and dropped when no analytics listener is set.
         */
        fun trackEvent(eventCategory: AnalyticsTracker2.EventCategory, eventInfo: HashMap<String, String>) {
            instance?.analyticsListener?.onEvent(eventCategory, eventInfo)
        }

        /**
         * The location is saved through the book data listener; with none set it is discarded.
         */
        fun sendLastLocation(userLastLocation: UserLastLocation) {
            instance?.bookDataListener?.saveLastLocation(userLastLocation)
        }

    }

    /**
     * Host-supplied callbacks. Each stays null until set, and the companion functions treat null
     * as having no handler.
     */
    private var assessmentUrlProvider: AssessmentUrlProvider? = null
    private var bookDataListener: BookDataListener? = null
    private var productAccessListener: ProductAccessListener? = null
    private var hotSpotListener: HotSpotListener? = null
    private var errorListener: ErrorListener? = null
    private var analyticsListener: AnalyticsListener? = null

    /**
     * showAudioPlayer recreates this view on each call. saveRemoteAudioState and
     * clearAudioPlayerView drop it.
     */
    private var audioPlayerView: VegaAudioPlayerView? = null
    private var audioPlaylist: AudioPlaylist? = null
    /**
     * Saved track, offset and duration, filled by setRemoteAudio or saveRemoteAudioState. They are
     * passed to openPlaylist so that a new player can open at the saved track and offset.
     */
    private var remoteAudioUrn: String? = null
    private var remoteAudioOffset: Long = 0
    private var audioDuration: Long = 0
    private var readerView: PlaybackListener? = null
    private var keepAudio: Boolean = false
    private var pageLoadListener: PageLoadListener? = null
    private var seekBarPopover: MojoVerticalSeekBarPopover? = null
    private var bookCoverUrl: String = ""
    private var scrollUrn: String = ""

    /**
     * Returns null only for a null configuration. The configuration travels to the reader activity
     * as the "configuration" extra.
     */
    private fun createIntent(context: Context, config: ReaderConfiguration?): Intent? {

        var intent: Intent? = null

        if (config != null) {
            intent = Intent(context, VegaReaderActivity::class.java)
            intent.putExtra("configuration", config)
        }

        return intent
    }

    /**
     * Builds a fresh player view on every call. With a playlist set, the new view takes the
     * previous view's sheet state; if the previous view belongs to another book, its playback is
     * stopped first. Returns the new view, or null when no playlist is set. Even then, the new
     * view is kept and its remote playback stopped.
     */
    fun showAudioPlayer(appCompatActivity: AppCompatActivity, playlistPosition: Int = -1, viewItems: ArrayList<ViewItem>? = null, trackSelectionHandler: VegaAudioPlayerView.TrackSelectionHandler? = null): VegaAudioPlayerView? {
        if (audioPlaylist != null) {
            // A missing index id is compared as an empty string.
            if(isCurrentBook(DataManager.indexId ?: "")) {
                // Read before the old view is replaced, so the new one opens in the same sheet
                // state, or -1 when there was no view.
                val state = getRemoteAudioPlayerSheetState()
                audioPlayerView = VegaAudioPlayerView(appCompatActivity)
                audioPlayerView?.trackSelectionHandler = trackSelectionHandler
                audioPlayerView?.setBookID(DataManager.indexId)
                audioPlayerView?.openPlaylist(appCompatActivity, state, audioPlaylist!!, remoteAudioUrn, remoteAudioOffset, audioDuration, playlistPosition, scrollUrn, viewItems)
            }else {
                // Stops remote playback on the old view, which still holds another book.
                resetAudioPlayer(appCompatActivity)
                val state = getRemoteAudioPlayerSheetState()
                audioPlayerView = VegaAudioPlayerView(appCompatActivity)
                audioPlayerView?.trackSelectionHandler = trackSelectionHandler
                audioPlayerView?.setBookID(DataManager.indexId)
                audioPlayerView?.openPlaylist(appCompatActivity, state, audioPlaylist!!, remoteAudioUrn, remoteAudioOffset, audioDuration, playlistPosition, scrollUrn, viewItems)
            }
        } else {
            audioPlayerView = VegaAudioPlayerView(appCompatActivity)
            audioPlayerView?.trackSelectionHandler = trackSelectionHandler
            audioPlayerView?.setBookID(DataManager.indexId)
            audioPlaylist = null
            resetAudioPlayer(appCompatActivity)
            return null
        }
        return audioPlayerView
    }

    /**
     * Null when there is no player view, since the state then reads -1.
     */
    fun getViewItems(): ArrayList<ViewItem>? {
        val audioPlayerState = getRemoteAudioPlayerState()
        return if (audioPlayerState != -1) {
            audioPlayerView?.audioPlayer?.getViewItems()
        } else null
    }

    fun isKeepAudio() = keepAudio

    /**
     * With no player view, any book counts as current. Otherwise the ids must match ignoring case,
     * and a null id on the view counts as a different book.
     */
    fun isCurrentBook(indexId: String): Boolean = if (audioPlayerView != null) {
        audioPlayerView?.getBookId().equals(indexId, true)
    } else true

    // Sheet state 3 is expanded, 4 is collapsed
    fun handleBackPress(): Boolean = if (getRemoteAudioPlayerSheetState() == 3) {
        // Returns false only when the sheet was expanded. In that case a playing player is
        // collapsed and any other player is dismissed. With no view the sheet state reads -1, so
        // the result is true.
        if (audioPlayerView?.isAudioPlaying() == true) {
            setAudioSheetState(4)
        } else audioPlayerView?.dismissAudioPlayer()
        false
    } else true

    /**
     * The data directory is set first, so it is in place before the reader activity starts.
     * Returns false when the context is not an Activity, because startActivityForResult is only
     * available on Activity.
     */
    fun launchReader(context: Context, configuration: ReaderConfiguration, requestCode: Int): Boolean {
        DataManager.citeDataDirectory = BookDataHelper.getBookFolderPath(context)
        val intent = createIntent(context, configuration)
        if (intent != null && context is Activity) {
            context.startActivityForResult(intent, requestCode)
            return true
        }
        return false
    }

    fun removeAnalyticsListener(analyticsListener: AnalyticsListener) {
        this.analyticsListener = null
    }

    /** Clears what the reader keeps for the signed-in user (its database), on sign-out. */
    fun clearData(context: Context) {
        com.melvivik.vegareader.db.VegaReaderDataBase.getDatabase(context).clearAllTables()
    }

    fun clearAudioPlayerView() {
        audioPlayerView = null
    }

    fun setSeekBarPopover(seekBarPopover: MojoVerticalSeekBarPopover) {
        this.seekBarPopover = seekBarPopover
    }

    fun setAudioSheetState(state: Int) {
        audioPlayerView?.remoteAudioPlayerSheetState = state
    }

    fun resumePlayer() {
        audioPlayerView?.reloadPlayer()
    }

    fun setReaderView(audioPlayerPlaybackListener: PlaybackListener?) {
        this.readerView = audioPlayerPlaybackListener
    }

    /**
     * A null offset or duration is stored as 0.
     */
    fun setRemoteAudio(urn: String?, offset: Long?, duration: Long?) {
        remoteAudioUrn = urn
        remoteAudioOffset = offset ?: 0
        audioDuration = duration ?: 0
    }

    fun setBookCoverUrl(bookCoverUrl: String) {
        this.bookCoverUrl = bookCoverUrl
    }

    fun setKeepAudio(value: Boolean) {
        this.keepAudio = value
    }

    fun setScheduledReadingListener(scheduledReadingListener: ScheduledReadingListener) {
    }

    fun setAudioPlayerView(audioPlayerView: VegaAudioPlayerView) {
        this.audioPlayerView = audioPlayerView
    }

    fun setAudioPlaylist(audioPlaylist: AudioPlaylist?) {
        this.audioPlaylist = audioPlaylist
    }

    fun setScrollUrn(scrollUrn: String) {
        this.scrollUrn = scrollUrn
    }

    // Remote player state 3 means playing
    fun saveRemoteAudioState() {
        // Only a playing player (state 3) has its track, offset and duration copied into the saved
        // fields and reported to the reader view. A missing progress is reported as -1 and a
        // missing urn as an empty string.
        if (audioPlayerView != null && audioPlayerView?.remoteAudioPlayerState == 3) {
            val playBackInfo = audioPlayerView?.remotePlayBackTitle ?: ""
            remoteAudioUrn = audioPlayerView?.remoteAudioUrn
            remoteAudioOffset = audioPlayerView?.remoteAudioOffset ?: 0
            audioDuration = audioPlayerView?.audioDuration ?: 0
            val lastProgress = audioPlayerView?.currentProgress ?: -1
            readerView?.onMediaEvent(remoteAudioUrn ?: "", lastProgress,  playBackInfo)
        }
        // Whatever the state, remote playback is then stopped and the view released, so the next
        // showAudioPlayer builds a new one.
        audioPlayerView?.stopRemotePlayback()
        clearAudioPlayerView()
    }

    fun resetAudioPlayer(context: Context) {
        audioPlayerView?.stopRemotePlaybackWithContext(context)
    }

    fun getSeekBarPopover() = seekBarPopover

    /**
     * Like the other state getters, this reports -1 when there is no player view.
     */
    fun getRemoteAudioPlayerSheetState() = audioPlayerView?.remoteAudioPlayerSheetState ?: -1

    fun getRemoteAudioPlayerState() = audioPlayerView?.remoteAudioPlayerState ?: -1

    fun getAudioPlayerView() = audioPlayerView

    fun getReaderView() = readerView

    fun getBookCoverUrl() = bookCoverUrl

    fun getLocalAudioPlayerState() = audioPlayerView?.localAudioPlayerState ?: -1

    fun setPageLoadListener(pageLoadInterface: PageLoadListener) {
        this.pageLoadListener = pageLoadInterface
    }

    fun getPageLoadListener() = pageLoadListener

    fun getAudioPlaylist() = audioPlaylist

    fun setAssessmentUrlProvider(assessmentUrlProvider: AssessmentUrlProvider?) {
        this.assessmentUrlProvider = assessmentUrlProvider
    }

    fun setBookDataListener(bookDataListener: BookDataListener) {
        this.bookDataListener = bookDataListener
    }

    fun setAnalyticsListener(analyticsListener: AnalyticsListener) {
        this.analyticsListener = analyticsListener
    }

    fun setHotSpotListener(hotSpotListener: HotSpotListener) {
        this.hotSpotListener = hotSpotListener
    }

    fun isNetworkAvailable(context: Context) = BookDataHelper.isNetworkConnected(context)

    fun isProductPurchased(context: Context, productId: String) = BookDataHelper.deleteProductFolder(context, productId)

    /**
     * Host callbacks the reader uses to load a page and to resolve page and link URLs for a book
     * and page number.
     */
    interface PageLoadListener {
        fun loadPage(bookId: String, pageNumber: String, pageDecryptionListener: PageDecryptionListener)
        fun getPageUrl(bookID: String, pageNumber: String): String
        fun getLinkUrl(bookID: String, pageNumber: String): String
    }

    interface AudioStateListener {
        fun onToggle(isStart: Boolean)
    }

    interface ScheduledReadingListener

    interface AssessmentUrlProvider {
        fun buildAssessmentUrl(course: String, experience: String, assessmentId: String?, deepLink: String,  bookId: String): String
    }

    /**
     * Host side of requestBookData and sendLastLocation.
     */
    interface BookDataListener{
        fun saveLastLocation(data: UserLastLocation)
        fun fetchBookData(bookId: String, productId: String, callback: BookDataCallback)
    }

    /**
     * Supplies hotspot processing and the external bitmaps that getExternalBitmapData wraps.
     */
    interface HotSpotListener {
        fun processHotSpot(customHotspotData: CustomBasketAndHotspot): CustomBasketAndHotspot
        fun getExternalBitmaps(bookId: String): List<ExternalBitmap>
    }

    interface ProductAccessListener {
        fun onProductEvent(bookId: String, productId: Int, accessToken: ArrayList<String>?, bookTitle: String)
        fun isPageAccessible(productId: String, epubHref: String): Boolean
    }

    interface ErrorListener {
        fun onError(message: String)
    }

    interface AnalyticsListener {
        fun onEvent(eventType: AnalyticsTracker2.EventCategory, eventInfo: HashMap<String, String>?)
    }


    /**
     * requestBookData calls onEmpty itself when no book data listener is set.
     */
    interface BookDataCallback {
        fun onBookData(bookData: BookData)
        fun onEmpty()
    }

    /**
     * eventLabel is optional and defaults to null.
     */
    data class EventInfo(val eventsMap: HashMap<String, String>, val eventLabel: String? = null)

    /**
     * pageIndex is 0-based, as getExternalBitmapData builds it from a 1-based page number.
     */
    data class ExternalBitmapData(val pageIndex: Int, val externalBitmapList: List<ExternalBitmap>)

    /**
     * Event kinds accepted by logEvent together with an EventInfo.
     */
    enum class EventType {
        PAGE_ENTER_EVENT, PAGE_EXIT_EVENT, CREATE_HIGHLIGHT_EVENT, UPDATE_HIGHLIGHT_EVENT, DELETE_HIGHLIGHT_EVENT,
        TOC_PANEL_OPEN_EVENT, TOC_PANEL_CLOSE_EVENT, BOOKMARK_PANEL_OPEN_EVENT,
        BOOKMARK_PANEL_CLOSE_EVENT, HIGHLIGHT_PANEL_OPEN_EVENT, HIGHLIGHT_PANEL_CLOSE_EVENT,
        BOOK_CONTENT_SEARCH_EVENT, INNER_LINK_CLICKED_EVENT,NAVIGATE_TO_SEARCH_EVENT,NAVIGATE_TO_BOOKMARK_EVENT,SEARCH_PANEL_CLOSED_EVENT,

        BOOKMARK_EVENT, MEDIA_EVENT,EPUB_OPEN_EVENT, PDF_OPEN_EVENT, PXE_OPEN_EVENT,BOOK_EXIT_EVENT,
        SEARCH_EVENT, QUICK_VIEW_EVENT, NOTEBOOK_EVENT,


        ANNOTATION, BOOKMARK, SCREEN_VIEW,ACTION_ON_CONTENT, VIEW_READINGS,
        COMPONENT_INTERACTION, NOTES_HIGHLIGHTS, CHAPTER_STARTED, CHAPTER_COMPLETED,STUDY_TOOL_OPEN_EVENT,SCREEN_TRACKING_VIEW,

        //PDF_events
        PDF_SETTINGS_OPEN_EVENT, PDF_SETTINGS_CLOSE_EVENT,PDF_PAGE_SLIDER_ZOOM_EVENT,PDF_PAGE_PINCH_ZOOM_EVENT,PDF_PAGE_LAYOUT_UPDATE_EVENT,PDF_SHOW_HOTSPOT_EVENT,PDF_SHOW_HIGHLIGHT_EVENT,

        DRAWER, TOC_HISTORY, TOC_BOOKMARK, TOC_CONTENT, SCRUBBER, DISPLAY_PREFERENCES,NAVIGATION,EMBEDDED_AUDIO, VIDEO_PLAYER_EVENT,STUDY_EVENT
    }

}
