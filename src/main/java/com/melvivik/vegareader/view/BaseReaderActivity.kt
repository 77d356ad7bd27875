/*
 * Base activity for reader screens that sets up the toolbar, phone orientation and RTL layout,
 * then hosts an embedded audio player and glossary popups. Audio enters through playAudio or
 * restoreAudio and reaches startAudioPlayBack, which clears the subclass container, builds a new
 * VegaAudioPlayerView, stores it in audioPlayer and registers it with ReaderSdk. stopAudio,
 * saveAudioState, stopAudioForPage and onBackPressed all read that same audioPlayer field.
 * Glossary popups are built either from a bare term and text or through BookDataHelper lookups
 * chosen by content type, and each popup dims the screen behind it after it is shown.
 */
package com.melvivik.vegareader.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.utils.AnalyticsEventBuilder
import com.melvivik.vegareader.utils.BookDataHelper
import com.melvivik.vegareader.utils.MediaLauncher
import com.dratetia.ada.glossary.model.GlossaryContent
import com.dratetia.ada.glossary.model.GlossaryItem
import com.dratetia.ada.glossary.model.GlossaryType
import com.dratetia.ada.glossary.widget.GlossaryPopupWidget
import com.dratetia.aquila.common.InteractionEvent

abstract class BaseReaderActivity : AppCompatActivity() {

    /**
     * The layout inflated first in onCreate; it must contain vega_reader_toolbar, because the
     * toolbar is looked up right after setContentView.
     */
    protected abstract fun getLayoutResId(): Int
    /**
     * Receives the audio player view; when this returns null, every add or remove of the player
     * view does nothing.
     */
    protected abstract fun getContainerLayout(): FrameLayout?
    protected abstract fun getToolbarTitle(): String
    fun setTabletMode(isTablet: Boolean) {}

    /**
     * Set by startAudioPlayBack, and cleared by stopAudio and by the SDK-player overload of
     * playAudio.
     */
    private var audioPlayer: VegaAudioPlayerView? = null
    private var bottomBarHeight: Int = 0
    private var glossaryPopup: GlossaryPopupWidget? = null

    // Book State
    private var bookTitle: String? = null
    private var bookId: String? = null
    /**
     * The value -1 marks "unset" here, and also for seekPosition and audioState.
     */
    private var pageNumber: Int = -1
    private var chapterTitle: String? = null
    private var seekPosition: Long = -1
    private var audioState: Int = -1
    /**
     * Written only by the URL overload of playAudio; logContentAudioAction logs nothing while this
     * is null or empty.
     */
    private var audioUrl: String? = null

    /**
     * Created on the first findCachedView call; a null lookup is stored, but it is searched again
     * next time because only non-null entries short-circuit.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var bookHistory = BookHistory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())



        // Phones, where is_tablet is false, are locked to portrait; tablets keep their orientation
        // unlocked.
        if (!resources.getBoolean(R.bool.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // This must run after setContentView, because findCachedView caches whatever findViewById
        // returns from the inflated layout.
        setSupportActionBar(findCachedView(R.id.vega_reader_toolbar) as Toolbar?)
        getPopupWidthPx()

        bottomBarHeight = resources.getDimensionPixelSize(R.dimen.dimen_bottom_navigation_bar)

        supportActionBar?.apply {
            setHomeAsUpIndicator(R.drawable.ic_home)
            setDisplayHomeAsUpEnabled(true)
            title = getToolbarTitle()
        }

        BookDataHelper.applyRtlLayoutDirection(window.decorView)
    }

    /**
     * Hands playback to the SDK's own player: it drops the local player reference, empties the
     * container, then adds the view returned by showAudioPlayer, and a null view leaves the
     * container empty.
     */
    fun playAudio(currentNavState: Int = -1, playbackCallback: VegaAudioPlayerView.TrackSelectionHandler? = null) {
        // Logs OPEN only if audioUrl was already set by an earlier URL playback.
        logContentAudioAction(InteractionEvent.OPEN.label)

        audioPlayer = null
        getContainerLayout()?.removeAllViews()

        val view = ReaderSdk.getInstance().showAudioPlayer(this, currentNavState, ReaderSdk.getInstance().getViewItems(), playbackCallback)
        if (view != null) {
            getContainerLayout()?.addView(view)
        }
    }
    /**
     * Only when MediaLauncher.canPlay accepts the URL does this log a media event, record the URL
     * and title for later content-audio logs, and start embedded playback; otherwise nothing
     * happens.
     */
    fun playAudio(url: String, bookId: String, bookTitle: String, pageID: String, audioMetaData: Map<String, String>? = null) {
        if (MediaLauncher.canPlay(this, url)) {
            ReaderSdk.logEvent(ReaderSdk.EventType.MEDIA_EVENT,
                    AnalyticsEventBuilder.create(
                            book_id = bookId,
                            book_title = bookTitle,
                            url = url,
                            type = "Audio"
                    )
            )

            // Setup state for analytics
            audioUrl = url
            // The parameter shadows the field, so the field needs the this qualifier.
            this.bookTitle = bookTitle

            onAudioTap(url, bookTitle, pageID, audioMetaData)
        }
    }

    /**
     * Starts embedded playback at seek 0 with -1 navigation and playback state. runOnUiThread runs
     * the block at once when already on the UI thread, so only in that case can this catch throw
     * from startAudioPlayBack.
     */
    fun onAudioTap(source: String, pageTitle: String, pageID: String, audioMetaData: Map<String, String>? = null) {
        try {
            runOnUiThread {
                startAudioPlayBack(
                        chapterTitle = pageTitle,
                        audioPath = source,
                        navigationPosition = -1,
                        playBackState = -1,
                        pageId = pageID,
                        mData = audioMetaData,
                )
            }
        } catch (e: Exception) {
            // On failure, any playing or paused local audio is stopped.
            hideGlossary()
            e.printStackTrace()
        }
        logContentAudioAction(InteractionEvent.OPEN.label)
    }
    /**
     * Restores only when the chapter and URL are non-empty and seekPos is not the -1 marker, for
     * example with values read back from the keys written by saveAudioState.
     */
    fun restoreAudio(currentChapterName: String, savedAudioUrlPath: String, seekPos: Long, currentNavState: Int, currentPlayBackState: Int, currentPageID: String) {
        if (currentChapterName.isNotEmpty() && savedAudioUrlPath.isNotEmpty() && seekPos != -1L) {
            startAudioPlayBack(
                    chapterTitle = currentChapterName,
                    audioPath = savedAudioUrlPath,
                    seekPosition = seekPos,
                    navigationPosition = currentNavState,
                    playBackState = currentPlayBackState,
                    pageId = currentPageID
            )
        }
    }
    /**
     * Writes only while the player is playing or paused; with no player, another state, or a null
     * outState, the bundle is left untouched.
     */
    fun saveAudioState(outState: Bundle?) {
        val player = audioPlayer ?: return
        if (player.localAudioPlayerState == VegaAudioPlayerView.STATE_PLAYING || player.localAudioPlayerState == VegaAudioPlayerView.STATE_PAUSED) {
            outState?.run {
                putInt("IS_PLAYING", player.localAudioPlayerState)
                putString("CHAPTER_NAME", player.localPlayBackTitle)
                putString("AUDIO_URL_PATH", player.localPlayBackURL)
                putLong("SEEK_TIME", player.localPlayBackPosition)
                putInt("SLIDING_PANEL_STATE", player.localPlayBackState)
            }
        }
    }
    fun hideGlossary() {
        stopAudio()
    }
    fun showTermGlossary(term: String?, text: String?, imagePath: String?) {
        // If either term or text is null or empty, no popup appears.
        if (!term.isNullOrEmpty() && !text.isNullOrEmpty()) {
            // The random id just gives each ad hoc term a distinct id; the item is built from the
            // term and text alone, with no stored glossary lookup. The glossary popup item has no
            // image field, so imagePath is not shown.
            val glossaryItem = GlossaryItem(
                    title = GlossaryContent(term, null, null),
                    definition = GlossaryContent(text, null, null),
                    id = Math.random().toString(),
                    urn = null,
                    type = GlossaryType.JSON
            )
            showGlossaryPopup(glossaryItem)
        }
    }
    /**
     * Builds a new popup on each call and overwrites glossaryPopup, so onPause only reaches the
     * most recently shown popup.
     */
    private fun showGlossaryPopup(glossaryModel: GlossaryItem?) {
        glossaryModel?.run {
            glossaryPopup = GlossaryPopupWidget(this@BaseReaderActivity, true)

            glossaryPopup?.show(
                    this@BaseReaderActivity,
                    this,
                    null,
                    null,
                    Gravity.CENTER
            )

            // Dimming runs after show, because the popup window and its root view exist only once
            // shown.
            glossaryPopup?.popupWindow?.let { dimBackground(it) }
        }
    }
    /**
     * Stops audio only when the player belongs to a different page; it returns true only if
     * stopAudio actually stopped playing or paused audio.
     */
    fun stopAudioForPage(currentPageID: String): Boolean {
        val player = audioPlayer ?: return false
        if (!player.isCurrentPageId(currentPageID)) {
            return stopAudio()
        }
        return false
    }

    /**
     * Takes the popup's root view, whose layout params are WindowManager.LayoutParams, adds
     * FLAG_DIM_BEHIND at 0.3 dim, and reapplies the params through the window manager.
     */
    private fun dimBackground(popupWindow: PopupWindow) {
        val background = popupWindow.contentView.rootView
        val manager = popupWindow.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = background.layoutParams as WindowManager.LayoutParams
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.3f
        manager.updateViewLayout(background, params)
    }

    /**
     * Converts 90dp to pixels; for example, a display density of 2.0 gives 180.
     */
    private fun getPopupWidthPx(): Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            90f,
            resources.displayMetrics
    ).toInt()




    /**
     * Closes the wrapped dialog whichever button is pressed.
     */
    private class DismissOnClickListener(private val dialog: AlertDialog) : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
            dialog.dismiss()
        }
    }

    fun showAlertDialog(context: Context, title: String, message: String, dismiss: Boolean?) {
        val dialog = AlertDialog.Builder(this).create()
        with(dialog) {
            setTitle(title)
            setMessage(message)
            // The button label is read from the context parameter, while the dialog itself is
            // built on this activity.
            setButton(context.getString(R.string.dialog_ok), DismissOnClickListener(this))
            show()
        }
    }

    /**
     * Unlike showGlossaryPopup, this applies the current DataManager theme and keeps no reference,
     * so onPause does not pause this popup's audio.
     */
    fun showGlossaryItem(termGlossary: GlossaryItem?) {
        termGlossary?.let {
            val glossary = GlossaryPopupWidget(this, true).apply {
                setThemeMode(DataManager.currentTheme)
            }
            glossary.show(this, it, null, null, Gravity.CENTER)
            glossary.popupWindow?.let { window -> dimBackground(window) }
        }
    }

    fun showGlossaryForTerm(contentType: Int?, bookId: String, termKey: String) {
        val itemGlossary = findGlossaryItem(contentType, bookId, termKey)
        // A null lookup result shows nothing.
        showGlossaryItem(itemGlossary)
    }

    /**
     * Returns a view by resource id and caches it, so later calls skip findViewById.
     */
    open fun findCachedView(viewResId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewResId]
        if (view == null) {
            view = findViewById(viewResId)
            viewCache!![viewResId] = view
        }
        return view
    }

    //  Audio playback

    private fun startAudioPlayBack(chapterTitle: String, audioPath: String, seekPosition: Long = 0L, navigationPosition: Int, playBackState: Int, pageId: String, mData: Map<String, String>? = null) {
        // Saves the SDK's remote audio state before the container is cleared and a new local
        // player replaces it.
        ReaderSdk.getInstance().saveRemoteAudioState()
        getContainerLayout()?.removeAllViews()

        // Initialize Player View
        audioPlayer = VegaAudioPlayerView(this).apply {
            updateEmbeddedAudio(true)
            loadAudioTrack(
                    chapterTitle,
                    audioPath,
                    seekPosition,
                    navigationPosition,
                    playBackState,
                    pageId,
                    mData
            )
            // Reapplies a saved paused state after loading, so restored paused audio stays paused.
            if (playBackState == VegaAudioPlayerView.STATE_PAUSED) {
                pauseLocalPlayback()
            }
        }

        // On tablets the player is created and registered with the SDK but not placed in the
        // container.
        if (!this@BaseReaderActivity.resources.getBoolean(R.bool.is_tablet)) {
            getContainerLayout()?.addView(audioPlayer)
        }

        // The non-null assertion holds because audioPlayer was assigned just above.
        ReaderSdk.getInstance().setAudioPlayerView(audioPlayer!!)
        AnalyticsTracker2.trackAudioEvent(AnalyticsTracker2.AudioAction.PLAY, null, null, null, true, true)

    }

    private fun stopAudio(): Boolean {
        val player = audioPlayer ?: return false
        // Any state other than playing or paused keeps the reference and returns false.
        if (player.localAudioPlayerState == VegaAudioPlayerView.STATE_PLAYING || player.localAudioPlayerState == VegaAudioPlayerView.STATE_PAUSED) {
            player.stopLocalAudio()
            audioPlayer = null
            return true
        }
        return false
    }

    fun getBookHistory(): BookHistory{
        return bookHistory
    }
    fun getBookId(): String?{
        return bookId
    }
    fun setBookId(value: String?){
        this.bookId = value
    }


    fun getBottomBarHeight(): Int {
        return bottomBarHeight
    }
    fun getAudioPlayer(): VegaAudioPlayerView? {
        return audioPlayer
    }

    fun getPageNumber(): Int {
        return pageNumber
    }
    fun setPageNumber(value: Int) {
        pageNumber = value
    }
    fun getChapterTitle(): String? {
        return chapterTitle
    }
    fun setChapterTitle(value: String?) {
        chapterTitle = value
    }
    fun getSeekPosition(): Long {
        return seekPosition
    }
    fun setSeekPosition(value: Long) {
        seekPosition = value
    }

    fun getAudioState(): Int {
        return audioState
    }
    fun setAudioState(value: Int) {
        audioState = value
    }

    /**
     * An expanded remote player sheet is collapsed and the back press is consumed; otherwise local
     * audio stops, the container is cleared and back proceeds normally.
     */
    override fun onBackPressed() {
        val player = audioPlayer
        if (player != null) {
            if (player.remoteAudioPlayerSheetState == BottomSheetBehavior.STATE_EXPANDED) {
                player.remoteAudioPlayerSheetState = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                hideGlossary()
                getContainerLayout()?.removeAllViews()
                super.onBackPressed()
            }
        } else {
            // With no local player, back proceeds only when the SDK's handleBackPress returns
            // true.
            if (ReaderSdk.getInstance().handleBackPress()) {
                getContainerLayout()?.removeAllViews()
                super.onBackPressed()
            }
        }
    }
    /**
     * Sends the stored URL with the book title, or an empty title when none is set.
     */
    private fun logContentAudioAction(action: String) {
        if (!TextUtils.isEmpty(audioUrl)) {
            AnalyticsTracker.trackContentAction(
                    action,
                    AnalyticsTracker.InteractiveActionType.ActionOnContentAudio,
                    audioUrl!!,
                    bookTitle ?: ""
            )
        }
    }

    override fun onPause(){
        // Pauses audio in the last popup stored by showGlossaryPopup before the activity pauses.
        glossaryPopup?.pauseAudio()
        super.onPause()
    }

    /**
     * Content type 12 searches the glossary path and falls back to a footnote item; types 13 and
     * 14 search a local glossary file; any other type, including null, yields null.
     */
    private fun findGlossaryItem(contentType: Int?, dataValue: String, titleTerm: String): GlossaryItem? {
        return when (contentType) {
            12 ->
                BookDataHelper.findGlossaryItem(BookDataHelper.getGlossaryPath(dataValue), titleTerm)
                    ?: BookDataHelper.getFootnoteItem(titleTerm)
            13, 14 -> {
                val glossaryFilePath = BookDataHelper.getGlossaryFilePath(dataValue, applicationContext)
                BookDataHelper.findLocalGlossaryItem(glossaryFilePath, titleTerm)
            }
            else -> null
        }
    }

}
