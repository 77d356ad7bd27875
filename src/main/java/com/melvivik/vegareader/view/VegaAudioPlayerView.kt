/*
 * Hosts the reader's audio player and switches it between two modes: a single local track played
 * by an AudioPlayer, loaded through loadAudioTrack, and a playlist driven by a RemotePlayback
 * session and AudioService, opened through openPlaylist. Each entry point stops the other mode
 * first, so after either call at most one of remotePlayback and localPlayer is set, and most
 * getters and callbacks branch on which one it is. On phones the player sits in a bottom sheet.
 * Sheet state changes switch the view between mini and full layouts and toggle a click-blocking
 * overlay. On tablets bottomSheetBehavior stays null and every sheet call does nothing. The event
 * adapter built in init turns player callbacks into sheet changes, reader-view notifications and
 * events for two analytics trackers.
 */
package com.melvivik.vegareader.view

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.melvivik.vegareader.R
import com.melvivik.vegareader.ReaderSdk
import com.melvivik.vegareader.analytics.AnalyticsTracker
import com.melvivik.vegareader.analytics.AnalyticsTracker2
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.BookDataHelper
import com.dratetia.aquila.common.InteractionEvent
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.audio.AudioService
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.PlaylistTracks
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.AudioInfo
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter
import com.dratetia.aquila.media.audio.impl.AudioPlayer
import com.dratetia.aquila.media.audio.impl.RemotePlayback
import com.dratetia.aquila.media.audio.ui.widget.mojo.MojoAudioPlaylistView

/**
 * Construction runs init, which inflates R.layout.layout_audio into this LinearLayout and looks up
 * the player view and sheet by id, so the context's resources must provide that layout, those ids
 * and R.bool.is_tablet.
 */
class VegaAudioPlayerView(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attr, defStyle) {
    // Consumes clicks on the overlay behind the expanded player.
    private val rootClickListener = View.OnClickListener { }
    /**
     * Set only by openPlaylist, and only the first time, so a later call with another activity
     * keeps the first one. While it is null, startPlayback does nothing and stopRemotePlayback
     * skips the service shutdown.
     */
    var attachedActivity: AppCompatActivity? = null
        private set
    /**
     * Player view found in init by R.id.vegaPlayer; every call on it is null-safe, so without that
     * view the UI updates are simply skipped.
     */
    var audioPlayer: MojoAudioPlaylistView? = null
    /**
     * Non-null means playlist mode; both stop methods clear it. While it is null, getters such as
     * currentProgress and remoteAudioUrn fall back to -1, 0 or empty strings.
     */
    private var remotePlayback: RemotePlayback? = null
    /**
     * Media id the full player is told to show as playing; openPlaylist takes it from the caller's
     * id or from getPlayMediaID.
     */
    private var playMediaId: String? = null
    /**
     * Vertical offset of the seek bar inside its container, measured on the first seek drag; -1
     * means not yet measured, and later drags reuse the cached value.
     */
    private var popoverTopOffset = -1
    /**
     * Horizontal popover margin, cached like popoverTopOffset with -1 as the unmeasured marker.
     */
    private var popoverLeftMargin = -1
    /**
     * Lets onSeekProgress set the popover VISIBLE once per drag; onSeekEnd resets it.
     */
    private var popoverShown = false
    /**
     * Single-track player; loadAudioTrack replaces it with a new instance on each call, and
     * openPlaylist sets it to null.
     */
    private var localPlayer: AudioPlayer? = null

    /**
     * Written by loadAudioTrack from its caller and set to STATE_PLAYING by onPlay; -1 until then.
     */
    var localPlayerPlayingState: Int = -1
    /**
     * startPlayback compares this with PlaybackStateCompat.STATE_PAUSED to choose between resuming
     * and pausing; openPlaylist sets it from its playbackState and onPlay sets it to
     * STATE_PLAYING.
     */
    var remotePlayerPlayingState: Int = -1
    /**
     * Last state seen by onPlaybackStateChanged, so a remote pause or stop is reported to
     * ReaderSdk only once per transition.
     */
    private var lastPlaybackState = -1

    /**
     * Raised by onMediaRequested; onMetadataChanged lowers it after it reports the newly selected
     * track's title to the reader view.
     */
    private var trackSelected = false

    /**
     * Id the playlist should scroll to; setScrollToMediaId and openPlaylist always store it with a
     * ::0 suffix. It stays empty until one of them runs.
     */
    private var scrollToMediaId: String = ""
    /**
     * Created in init only on phones; on tablets it stays null.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Placeholder with empty strings and no tracks until openPlaylist supplies a real playlist.
     */
    private var audioPlaylist: AudioPlaylist = AudioPlaylist("", "", ArrayList())
    private var bookId: String? = null
    var currentPageID: String? = null
    /**
     * Title given to the local track; loadAudioTrack replaces an empty chapter name with No Title.
     */
    var audioTile: String = "No Title"
    private var embeddedAudio = false

    /**
     * Starts true. A collapse into the mini player clears it, and an expansion sets it again, so
     * the full playlist is rebuilt only on the first expansion after each collapse.
     */
    private var skipPlayerRefresh = true

    /**
     * Receives the page id that BookDataHelper maps from a requested media id; null page ids are
     * not forwarded.
     */
    var trackSelectionHandler: TrackSelectionHandler? = null
    /**
     * Created in init and attached to audioPlayer by loadAudioTrack and openPlaylist, so a
     * replacement assigned from outside takes effect at the next of those calls.
     */
    var vegaAudioPlayerEventListener: AudioEventAdapter? = null

    fun setCompleted(z: Boolean) {
        // Intentionally empty.
    }

    fun getBookId(): String {
        return bookId ?: ""
    }

    fun setBookID(bookId: String?) {
        this.bookId = bookId
    }

    /**
     * updateEmbeddedAudio and setEmbeddedAudio both just store the flag. isEmbeddedAudio reads it
     * for the isEmbedded field of the AnalyticsTracker2 events.
     */
    fun updateEmbeddedAudio(embedded: Boolean) {
        embeddedAudio = embedded
    }

    fun setEmbeddedAudio(embedded: Boolean) {
        embeddedAudio = embedded
    }

    fun isEmbeddedAudio(): Boolean {
        return embeddedAudio
    }

    fun setTrackSelected(selected: Boolean) {
        trackSelected = selected
    }

    /**
     * Sends the label to AnalyticsTracker as an audio content action. It uses the local track's
     * URL and title when a local player exists, and the remote session's otherwise.
     */
    private fun trackContentAudioAction(label: String) {
        AnalyticsTracker.trackContentAction(
            label,
            AnalyticsTracker.InteractiveActionType.ActionOnContentAudio,
            trackerURL,
            trackerTitle
        )

        if (label == InteractionEvent.PLAY.label) {
            val action = AnalyticsTracker2.AudioAction.PLAY
        } else if (label == InteractionEvent.PAUSE.label) {
            val action = AnalyticsTracker2.AudioAction.PAUSE
        }
    }

    /**
     * Tells the reader view the remote session's media id, position and title; does nothing while
     * a local player exists. A non-empty title argument wins over the session's current title.
     * With no session it sends an empty id and a position of -1.
     */
    private fun reportRemotePlayback(metadataTitle: String? = null) {
        // Let the reader know there's media playing.
        if (localPlayer == null) {
            val readerView = ReaderSdk.getInstance().getReaderView()
            readerView?.onMediaEvent(
                remoteAudioUrn,
                currentProgress,
                if (!metadataTitle.isNullOrEmpty()) metadataTitle else remotePlayBackTitle
            )
        }
    }

    /**
     * Receives the page id for a track picked from the playlist; see onMediaRequested.
     */
    interface TrackSelectionHandler {
        fun onTrackSelected(pageId: String)
    }

    /**
     * Returns the view's x and y in window coordinates; each helper below makes a fresh
     * measurement.
     */
    private fun getLocationPair(view: View): IntArray {
        val vals = IntArray(2)
        view.getLocationInWindow(vals)
        return vals
    }

    private fun getLocationX(view: View): Int {
        return getLocationPair(view)[0]
    }

    private fun getLocationY(view: View): Int {
        return getLocationPair(view)[1]
    }

    /**
     * Seek bar top relative to its container, the difference of their window y positions; for
     * example a bar at 420 inside a container at 400 gives 20.
     */
    private fun computeSeekBarTopMargin(aPlayer: MojoAudioPlaylistView): Int {
        return getLocationPair(aPlayer.getVerticalSeekBar())[1] - getLocationY(aPlayer.getVerticalSeekBarContainer())
    }

    /**
     * Container centre plus 10 pixels in window x: a container at x 50 that is 40 wide gives 50 +
     * 20 + 10 = 80.
     */
    private fun computeSeekBarLeftMargin(aPlayer: MojoAudioPlaylistView): Int {
        return getLocationX(aPlayer.getVerticalSeekBarContainer()) + (aPlayer.getVerticalSeekBarContainer().width / 2 + 10)
    }

    /**
     * Phones only. Nothing changes while the sheet is dragging or settling, so the overlay flips
     * once the sheet reaches a stable state. Expanded makes the root clickable with a listener
     * that does nothing, so touches don't reach views beneath, and tints it. Any other state makes
     * the root non-clickable and transparent.
     */
    private fun updateOverlayState() {
        if (!resources.getBoolean(R.bool.is_tablet)) {
            val setting = bottomSheetBehavior?.state

            if (setting == BottomSheetBehavior.STATE_DRAGGING || setting == BottomSheetBehavior.STATE_SETTLING) {
                return
            }
            val audioPlayerRootContentView =
                findViewById<CoordinatorLayout>(R.id.audio_player_root_view)
            if (setting == BottomSheetBehavior.STATE_EXPANDED) {
                audioPlayerRootContentView?.let {
                    it.isClickable = true
                }
                audioPlayerRootContentView?.let {
                    it.setOnClickListener(rootClickListener)
                }
                audioPlayerRootContentView?.let {
                    it.setBackgroundColor( ContextCompat.getColor(context, R.color.vr_audio_player_overlay) )
                }
            } else {
                audioPlayerRootContentView?.let {
                    it.isClickable = false
                }
                audioPlayerRootContentView?.let {
                    it.setBackgroundColor( ContextCompat.getColor(context, android.R.color.transparent) )
                }
            }
        }
    }

    /**
     * Chooses how to play mediaId. With a remote session for the same playlist it either toggles
     * the current item (same id, no error) or jumps to the new id with playFromMediaId. In both
     * cases it pauses instead when remotePlayerPlayingState is paused. With a session for another
     * playlist, or no session, it starts AudioService with a freshly built track list.
     * startPosition must be non-null on the paths that unwrap it with !!.
     */
    private fun startPlayback(mediaId: String, startPosition: Long?) {
        // Don't invoke any playback actions if we don't have an attached Activity.
        val activity = attachedActivity ?: return

        if (remotePlayback != null && remotePlayback?.metadata != null) {
            // The playlist id comes from a custom metadata key, so the session is reused only
            // while it matches the playlist shown here.
            if (remotePlayback?.metadata!!.getString("aquila.audio.PLAYLIST_ID") == audioPlaylist.id) {
                if (remotePlayback?.metadata!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId) {
                    // A session in the error state falls through to playFromMediaId below instead
                    // of being resumed.
                    if (remotePlayback?.getState() != PlaybackStateCompat.STATE_ERROR) {
                        if (remotePlayerPlayingState != PlaybackStateCompat.STATE_PAUSED) {
                            remotePlayback?.play()
                        } else {
                            remotePlayback?.pause()
                        }
                        return
                    }
                }
                if (remotePlayerPlayingState != PlaybackStateCompat.STATE_PAUSED) {
                    remotePlayback?.playFromMediaId(mediaId)
                } else {
                    remotePlayback?.pause()
                }
            } else if (mediaId.isNotEmpty()) {
                // Another playlist holds the session: start this one at the requested track and
                // position.
                val audioInfo = AudioInfo()
                audioInfo.label = audioPlaylist.id
                audioInfo.type = ReaderSdk.getInstance().getBookCoverUrl()

                val trackList =
                    PlaylistTracks.buildTrackList(audioPlaylist, mediaId)

                AudioService.startPlayback(
                    activity,
                    trackList.first,
                    audioInfo,
                    mediaId,
                    startPosition!!
                )
            } else {
                // Empty media id: start the new playlist from its start, at position 0 and with no
                // media id.
                val audioInfo = AudioInfo()
                audioInfo.label = audioPlaylist.id
                audioInfo.type = ReaderSdk.getInstance().getBookCoverUrl()

                AudioService.startPlayback(
                    activity,
                    PlaylistTracks.buildTrackList(audioPlaylist, mediaId).first,
                    audioInfo,
                    null,
                    0L
                )
            }
        } else {
            // No session yet: start the whole playlist. Only this path sets source to the channel
            // id that createNotificationChannel registers.
            val audioInfo = AudioInfo()
            audioInfo.label = audioPlaylist.id
            audioInfo.type = ReaderSdk.getInstance().getBookCoverUrl()
            audioInfo.source = "com.melvivik.vegareader_notification_channel_1"

            val trackList =
                PlaylistTracks.buildTrackList(audioPlaylist)

            AudioService.startPlayback(
                activity,
                trackList.first,
                audioInfo,
                mediaId,
                startPosition!!
            )
        }
    }

    /**
     * Maps DataManager.currentTheme to a player theme: 2 gives SEPIA, 3 gives DARK and any other
     * value LIGHT.
     */
    private val currentPlayerTheme: PlayerTheme
        get() {
            val appTheme = DataManager.currentTheme
            return if (appTheme == 2) {
                PlayerTheme.SEPIA
            } else if (appTheme == 3) {
                PlayerTheme.DARK
            } else {
                PlayerTheme.LIGHT
            }
        }

    /**
     * Returns the id to mark as playing. While the remote session plays, that is the session's
     * media id. Otherwise, or when the session has no id, it is the first item of the first module
     * of the first chapter with ::0 appended, so item abc gives abc::0. Returns an empty string
     * when no id can be found.
     */
    private fun getPlayMediaID(): String {
        var mediaId: String?

        if (remotePlayback != null && remotePlayback!!.isPlaying) {
            val metadata = remotePlayback?.metadata
            mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (mediaId == null) {
                // Fall back to the first track of the playlist
                val firstTrackId =
                    audioPlaylist.chapters?.get(0)?.modules?.get(0)?.items?.get(0)?.id
                mediaId = if (firstTrackId != null) "$firstTrackId::0" else null
            }
            if (mediaId == null) {
                return ""
            }
        } else {
            // Get the first track of the playlist
            val chapters = audioPlaylist.chapters
            // An empty chapter list returns before get(0) below is reached.
            if (chapters != null && chapters.isEmpty()) {
                return ""
            }

            val firstChapter = audioPlaylist.chapters?.get(0) ?: return ""
            val firstChapterModules = firstChapter.modules ?: return ""
            val firstTrackModule = firstChapterModules[0] ?: return ""
            val firstModuleTracks = firstTrackModule.items ?: return ""
            val firstTrack = firstModuleTracks[0] ?: return ""
            val firstTrackId = firstTrack.id ?: return ""

            mediaId = "$firstTrackId::0"
        }
        return mediaId
    }

    fun pauseLocalPlayback() {
        localPlayer?.pause()
    }

    /**
     * Case-insensitive match against the stored page id; false while none is stored.
     */
    fun isCurrentPageId(currentPageID: String): Boolean {
        return this.currentPageID.equals(currentPageID, ignoreCase = true)
    }

    /**
     * Returns what isAtTop reports on the player view, or null when there is no player view.
     */
    fun isAudioPlaying(): Boolean? {
        return audioPlayer?.isAtTop()
    }

    fun isTrackSelected(): Boolean {
        return trackSelected
    }

    /**
     * Rebinds the playlist to the player view with the active backend: the remote session when
     * present, otherwise the local player. Only the local backend gets true as the fourth
     * argument. Then refreshes the current item.
     */
    fun reloadPlayer() {
        val aPlayer = audioPlayer

        if (remotePlayback != null) {
            if (aPlayer != null) {
                aPlayer.setPlaylist(
                    audioPlaylist,
                    remotePlayback,
                    context.resources.getBoolean(R.bool.is_tablet),
                    false,
                    false,
                    null,
                    playMediaId,
                    null,
                    0L,
                    0L,
                    scrollToMediaId,
                    currentPlayerTheme,
                    DataManager.isBeta,
                    DataManager.isGlobalApp
                )
            }
        } else {
            if (aPlayer != null) {
                aPlayer.setPlaylist(
                    audioPlaylist,
                    localPlayer,
                    context.resources.getBoolean(R.bool.is_tablet),
                    true,
                    false,
                    null,
                    playMediaId,
                    null,
                    0L,
                    0L,
                    scrollToMediaId,
                    currentPlayerTheme,
                    DataManager.isBeta,
                    DataManager.isGlobalApp
                )
            }
        }

        audioPlayer?.refreshCurrentItem()
    }

    /**
     * Source URL held under a custom metadata key of the remote session; empty when absent.
     */
    private val remoteAudioURL: String
        get() = remotePlayback?.metadata?.getString("aquila.audio.SOURCE") ?: ""

    /**
     * The local player takes priority for analytics URLs and titles whenever it is set.
     */
    private val trackerURL: String
        get() = if (localPlayer != null) localPlayBackURL else remoteAudioURL

    private val trackerTitle: String
        get() = if (localPlayer != null) localPlayBackTitle else remotePlayBackTitle

    /**
     * Registers a channel group and a low-importance channel whose id matches the one
     * startPlayback puts in AudioInfo.source. NotificationChannel needs API 26, which openPlaylist
     * checks before calling this. Registering an existing channel id again does not create a
     * duplicate.
     */
    fun createNotificationChannel() {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.createNotificationChannelGroup(
            NotificationChannelGroup("com.melvivik.vegareader_notification_group_1", "Vega_Group")
        )
        val notificationChannel = NotificationChannel("com.melvivik.vegareader_notification_channel_1",
                "Vega  Media Channel", NotificationManager.IMPORTANCE_LOW)

        notificationChannel.description = "VegaReader Notification"
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Scrolls the player to its first item; the sheet state is left unchanged.
     */
    fun dismissAudioPlayer() {
        audioPlayer?.scrollToFirstItem()
    }

    /**
     * Applies the current app theme to the player and recomputes the overlay for the current sheet
     * state.
     */
    fun refreshTheme() {
        audioPlayer?.setTheme(currentPlayerTheme)
        updateOverlayState()
    }

    /**
     * Stops the local player and hides the sheet. hideable is set first because
     * BottomSheetBehavior accepts STATE_HIDDEN only for a hideable sheet. The localPlayer
     * reference itself is kept.
     */
    fun stopLocalAudio() {
        if (localPlayer != null) {
            localPlayer?.stop()
            bottomSheetBehavior?.isHideable = true
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Stops the session and drops the reference, so getters and callbacks stop treating playback
     * as remote. Asks AudioService to shut down only when an activity is attached.
     */
    fun stopRemotePlayback() {
        remotePlayback?.stop()
        remotePlayback = null
        val activity = attachedActivity
        if (activity != null) {
            AudioService.requestShutdown(activity)
        }
    }

    /**
     * Like stopRemotePlayback, but it uses the given context, so the shutdown request is sent even
     * without an attached activity.
     */
    fun stopRemotePlaybackWithContext(context: Context) {
        remotePlayback?.stop()
        remotePlayback = null
        AudioService.requestShutdown(context)
    }

    /**
     * Stores the id with the ::0 suffix used elsewhere, so abc becomes abc::0. It applies at the
     * next setPlaylist call.
     */
    fun setScrollToMediaId(mediaId: String) {
        scrollToMediaId = "$mediaId::0"
    }

    /**
     * These getters read the active player and fall back when it is absent: 0 for duration and
     * remote offset, -1 for positions and states, and empty strings for titles, URLs and ids.
     */
    val audioDuration: Long
        get() = remotePlayback?.duration ?: 0L
    /**
     * -1 without a session, otherwise the session's position.
     */
    val currentProgress: Long?
        get() = if (remotePlayback != null) remotePlayback?.position else -1L
    val remoteAudioPlayerState: Int
        get() = remotePlayback?.getState() ?: -1
    val remotePlayBackTitle: String
        get() = remotePlayback?.metadata?.bundle?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""
    val remoteAudioUrn: String
        get() = remotePlayback?.metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
    val localAudioPlayerState: Int
        get() = localPlayer?.currentState ?: -1
    val localPlayBackTitle: String
        get() = localPlayer?.metadata?.bundle?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""
    val localPlayBackURL: String
        get() = localPlayer?.metadata?.bundle?.getString("aquila.audio.SOURCE") ?: ""
    val localPlayBackPosition: Long
        get() = localPlayer?.position ?: -1L
    /**
     * Returns the bottom sheet state, not a player state; -1 on tablets.
     */
    val localPlayBackState: Int
        get() = bottomSheetBehavior?.state ?: -1
    /**
     * Reads or sets the bottom sheet state; on tablets it reads -1 and ignores writes.
     */
    var remoteAudioPlayerSheetState: Int
        get() = bottomSheetBehavior?.state ?: -1
        set(aValue) {
            bottomSheetBehavior?.state = aValue
        }
    val remoteAudioOffset: Long
        get() = remotePlayback?.position ?: 0L
    /**
     * Falls back to 100 when there is no player view.
     */
    val audioPlayerWidth: Float
        get() = audioPlayer?.width?.toFloat() ?: 100f

    /**
     * Switches to single-track mode. It stops any remote session, replaces the local player with a
     * new one playing audioURLPath from position, and binds it to the player view. On phones a
     * sheetState other than -1 is applied as given, while -1 shows the mini player collapsed. Any
     * exception is printed and swallowed, so steps already done, such as stopping the remote
     * session, stay done.
     */
    fun loadAudioTrack(
        currentChapterName: String, audioURLPath: String, position: Long,
        sheetState: Int, playingState: Int, pageId: String, extras: Map<String, String>?
    ) {
        try {
            audioTile = if (currentChapterName.isEmpty()) {
                "No Title"
            } else {
                currentChapterName
            }
            localPlayerPlayingState = playingState
            currentPageID = pageId
            // Stopping the session first makes the getters and callbacks treat playback as local
            // from here on.
            stopRemotePlayback()

            // The URL serves both as the track id and, once parsed, as its URI.
            val audioTrack = Track.createWithExtras(
                audioURLPath,
                1,
                null,
                audioTile,
                null,
                Uri.parse(audioURLPath),
                extras
            )

            // A new AudioPlayer is created on every call. The previous localPlayer is stopped
            // before its reference is replaced.
            localPlayer?.stop()
            localPlayer = AudioPlayer(context, true)
            localPlayer?.play(audioTrack, true, position)

            // The adapter built in init reaches the player view only here and in openPlaylist.
            vegaAudioPlayerEventListener?.let { audioPlayer?.setEventListener(it) }

            audioPlayer?.setPlaylist(
                audioPlaylist,
                localPlayer,
                context.resources.getBoolean(R.bool.is_tablet),
                true,
                false,
                null,
                null,
                null,
                0L,
                0L,
                scrollToMediaId,
                currentPlayerTheme,
                DataManager.isBeta
            )

            if (!context.resources.getBoolean(R.bool.is_tablet)) {
                if (sheetState != -1) {
                    bottomSheetBehavior?.state = sheetState
                } else {
                    // With no sheet state given, the mini player is prepared directly and
                    // skipPlayerRefresh is cleared, so the next expansion rebuilds the full
                    // playlist.
                    audioPlayer?.setMiniPlayerMode(true)
                    audioPlayer?.setMiniPlayerState(
                        localPlayer,
                        theme = currentPlayerTheme,
                        betaEnabled = DataManager.isBeta,
                        globalHighlight = DataManager.isGlobalApp
                    )
                    skipPlayerRefresh = false
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches to playlist mode. It drops the local player, stores the playlist and the caller's
     * playback state, and chooses the playing id. On API 26 and later it creates the notification
     * channel and a new RemotePlayback for the playlist id. It binds the session unless it reports
     * paused. Below API 26 no session is created. Finally the sheet takes sheetState, or collapses
     * when it is -1.
     */
    fun openPlaylist(
        appCompactActivity: AppCompatActivity, sheetState: Int, audioPlayList: AudioPlaylist,
        mediaId: String?, initialPosition: Long, readerOverlayShownAt: Long,
        playbackState: Int, scrollToAudioUrn: String,
        hrefs: ArrayList<ViewItem>?
    ) {
        localPlayer?.stop()
        localPlayer = null
        audioPlaylist = audioPlayList
        remotePlayerPlayingState = playbackState
        // Only the first activity is kept.
        if (attachedActivity == null) {
            attachedActivity = appCompactActivity
        }
        scrollToMediaId = "$scrollToAudioUrn::0"
        // This getPlayMediaID call runs before remotePlayback is replaced below, so it reads the
        // previous session, if any; the call inside setPlaylist further down reads the new one.
        playMediaId = if (!mediaId.isNullOrEmpty()) {
            mediaId
        } else {
            getPlayMediaID()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            trackContentAudioAction(InteractionEvent.OPEN.label)
            createNotificationChannel()

            remotePlayback = RemotePlayback(appCompactActivity, audioPlaylist.id, true)

            vegaAudioPlayerEventListener?.let { audioPlayer?.setEventListener(it) }
            // A session that already reports paused is not rebound here, so the view keeps its
            // previous binding.
            if (remotePlayback?.getState() != PlaybackStateCompat.STATE_PAUSED) {
                audioPlayer?.setPlaylist(
                    audioPlaylist,
                    remotePlayback,
                    context.resources.getBoolean(R.bool.is_tablet),
                    false,
                    false,
                    "com.melvivik.vegareader_notification_channel_1",
                    if (!mediaId.isNullOrEmpty()) mediaId else getPlayMediaID(),
                    hrefs,
                    initialPosition,
                    readerOverlayShownAt,
                    scrollToMediaId,
                    currentPlayerTheme,
                    DataManager.isBeta,
                    DataManager.isGlobalApp
                )
            }
        }
        // Runs on every API level; on tablets bottomSheetBehavior is null and this does nothing.
        if (sheetState != -1) {
            bottomSheetBehavior?.state = sheetState
        } else {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    companion object {
        @JvmField
        var STATE_PLAYING = 3
        @JvmField
        var STATE_PAUSED = 2
    }

    /**
     * Runs once at construction: inflates the layout, finds the player view, clears the reader's
     * keep-audio flag, wires the bottom sheet on phones and builds the event adapter.
     */
    init {
        inflate(context, R.layout.layout_audio, this)

        audioPlayer = findViewById(R.id.vegaPlayer)

        // Metadata of the track currently reported by the player
        var currentMetadata: MediaMetadataCompat? = null

        // Keep-audio stays off until the player goes full screen; onFullScreenChanged turns it on
        // and off.
        ReaderSdk.getInstance().setKeepAudio(false)

        if (!context.resources.getBoolean(R.bool.is_tablet)) {
            // Configure the standard bottom sheet behaviour
            bottomSheetBehavior = BottomSheetBehavior.from(findViewById<View>(R.id.vega_bottom_sheet))
            bottomSheetBehavior?.isFitToContents = true
            bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Every state change ends by notifying the reader view and updating the overlay.
                // Collapse switches the view to the mini player. Expansion logs analytics and,
                // after a collapse, rebuilds the full playlist.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            audioPlayer?.setMiniPlayerMode(true)
                            // Uses the remote session when present, otherwise the local player.
                            audioPlayer
                                    ?.setMiniPlayerState(
                                            if (remotePlayback != null) remotePlayback else localPlayer,
                                            theme = currentPlayerTheme,
                                            betaEnabled = DataManager.isBeta,
                                            globalHighlight = DataManager.isGlobalApp
                                    )
                            skipPlayerRefresh = false
                        }
                        BottomSheetBehavior.STATE_EXPANDED -> {
                            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                                // Logged with the FULL scope each time the sheet reaches
                                // STATE_EXPANDED.
                                AnalyticsTracker2.trackAudioEvent(
                                    AnalyticsTracker2.AudioAction.COLLAPSE_PLAYLIST,
                                    AnalyticsTracker2.AudioScope.FULL,
                                    numericValue = currentProgress,
                                    track = localPlayer == null,
                                    isEmbedded = isEmbeddedAudio()
                                )
                            } else {
                                AnalyticsTracker2.trackAudioEvent(
                                    AnalyticsTracker2.AudioAction.COLLAPSE_PLAYLIST,
                                    AnalyticsTracker2.AudioScope.PARTIAL,
                                    numericValue = currentProgress,
                                    track = localPlayer == null,
                                    isEmbedded = isEmbeddedAudio()
                                )
                            }

                            // Example: a collapse clears skipPlayerRefresh, so the next expansion
                            // leaves mini mode and rebinds; a second expansion without a collapse
                            // in between skips the rebind.
                            if (!skipPlayerRefresh) {
                                audioPlayer?.setMiniPlayerMode(false)
                                if (remotePlayback != null) {
                                    audioPlayer?.setPlaylist(
                                        audioPlaylist,
                                        remotePlayback,
                                        context.resources.getBoolean(R.bool.is_tablet),
                                        false,
                                        false,
                                        null,
                                        playMediaId,
                                        null,
                                        0L,
                                        0L,
                                        scrollToMediaId,
                                        currentPlayerTheme,
                                        DataManager.isBeta,
                                        DataManager.isGlobalApp
                                    )
                                } else {
                                    audioPlayer?.setPlaylist(
                                        audioPlaylist,
                                        localPlayer,
                                        context.resources.getBoolean(R.bool.is_tablet),
                                        true,
                                        false,
                                        null,
                                        playMediaId,
                                        null,
                                        0L,
                                        0L,
                                        scrollToMediaId,
                                        currentPlayerTheme,
                                        DataManager.isBeta,
                                        DataManager.isGlobalApp
                                    )
                                }
                                audioPlayer?.refreshCurrentItem()
                            }
                            skipPlayerRefresh = true
                        }
                    }
                    // Passes the raw BottomSheetBehavior state to the reader view.
                    ReaderSdk.getInstance().getReaderView()?.onIndexChanged(newState)
                    updateOverlayState()
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }

        if (vegaAudioPlayerEventListener == null) {
            vegaAudioPlayerEventListener = object : AudioEventAdapter() {
                // Open vega audio view
                override fun onIconClick(view: View): Boolean {
                    // Tapping the icon shows the player collapsed, including from the hidden
                    // state.
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                    return super.onIconClick(view)
                }

                // Forwards every state to the reader view. Once remote metadata has been seen, it
                // also drives the sheet and reporting. Playing or buffering collapses the sheet
                // unless it is being dragged or is already expanded. A stop without a remote
                // session hides it. A remote pause or stop sends position and duration to
                // ReaderSdk only when the state differs from the last one, so paused followed by
                // paused reports once.
                override fun onPlaybackStateChanged(s: PlaybackStateCompat?) {
                    if (s != null) {
                        ReaderSdk.getInstance().getReaderView()?.onSeek(s.state)
                    }

                    // currentMetadata stays null until onMetadataChanged first stores remote
                    // metadata, and until then everything below is skipped, including the
                    // lastPlaybackState update.
                    if (s != null && currentMetadata != null) {
                        val playbackState = s.state
                        val playbackExtras = s.extras
                        // End of playlist is a stopped state carrying true under the custom extra
                        // key; it fires the three completion events below.
                        val isEop =
                            playbackState == PlaybackStateCompat.STATE_STOPPED && playbackExtras != null && playbackExtras.getBoolean(
                                    "aquila.audio.PLAYBACK_STATE_EXTRA_EOP"
                            )
                        if (playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_BUFFERING) {
                            if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_DRAGGING) {
                                if (bottomSheetBehavior?.state != BottomSheetBehavior.STATE_EXPANDED) {
                                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                                }
                            }
                        } else if (remotePlayback == null && playbackState == PlaybackStateCompat.STATE_STOPPED) {
                            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                        }

                        if (remotePlayback != null && (playbackState == PlaybackStateCompat.STATE_PAUSED || playbackState == PlaybackStateCompat.STATE_STOPPED) && lastPlaybackState != playbackState) {
                            ReaderSdk.getInstance()
                                    .setRemoteAudio(remoteAudioUrn, remoteAudioOffset, audioDuration)
                        }
                        lastPlaybackState = playbackState
                        if (isEop) {
                            trackContentAudioAction(InteractionEvent.TRACK_COMPLETED.label)
                            trackContentAudioAction(InteractionEvent.END.label)
                            trackContentAudioAction(InteractionEvent.COMPLETED.label)
                        }
                    }
                }

                // Starts the chosen item and logs a PLAY event. When BookDataHelper finds a page
                // id for the item, it goes to trackSelectionHandler. Then trackSelected is raised,
                // so the next metadata change reports the new title to the reader view.
                override fun onMediaRequested(metadataMediaId: String, position: Long) {
                    startPlayback(metadataMediaId, position)

                    AnalyticsTracker2.trackAudioEvent(
                            AnalyticsTracker2.AudioAction.PLAY,
                            numericValue = currentProgress,
                            track = true,
                            isEmbedded = isEmbeddedAudio()
                    )

                    val pageId = BookDataHelper.getAudioPageUri(metadataMediaId)
                    if (pageId != null) {
                        trackSelectionHandler?.onTrackSelected(pageId)
                    }
                    setTrackSelected(true)
                }

                // Expand to full screen
                override fun onPlayerClick() {
                    super.onPlayerClick()
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }

                // Resumes whichever players exist and records the playing state for each, sending
                // analytics per player. Only the remote branch notifies the reader view. The
                // adapter's own handling runs last.
                override fun onPlay() {
                    if (localPlayer != null) {
                        localPlayerPlayingState = STATE_PLAYING
                        localPlayer?.startPlayback()
                        AnalyticsTracker2.trackAudioEvent(
                                AnalyticsTracker2.AudioAction.PLAY,
                                numericValue = currentProgress,
                                track = true,
                                isEmbedded = isEmbeddedAudio()
                        )
                    }

                    if (remotePlayback != null) {
                        remotePlayerPlayingState = STATE_PLAYING
                        remotePlayback?.play()

                        trackContentAudioAction(InteractionEvent.PLAY.label)
                        AnalyticsTracker2.trackAudioEvent(
                                AnalyticsTracker2.AudioAction.PLAY,
                                numericValue = currentProgress,
                                track = true,
                                isEmbedded = isEmbeddedAudio()
                        )

                        reportRemotePlayback()
                    }
                    super.onPlay()
                }

                // Logs the pause to both trackers and notifies the reader view; no state field is
                // updated here.
                override fun onPause() {
                    AnalyticsTracker2.trackAudioEvent(
                            AnalyticsTracker2.AudioAction.PAUSE,
                            numericValue = currentProgress,
                            track = true,
                            isEmbedded = isEmbeddedAudio()
                    )
                    trackContentAudioAction(InteractionEvent.PAUSE.label)

                    reportRemotePlayback()
                    super.onPause()
                }

                // track is true only for remote playback, because localPlayer is null then.
                override fun onRewind() {
                    AnalyticsTracker2.trackAudioEvent(
                            AnalyticsTracker2.AudioAction.REWIND,
                            numericValue = currentProgress,
                            track = localPlayer == null,
                            isEmbedded = isEmbeddedAudio()
                    )
                    trackContentAudioAction(InteractionEvent.REWIND.label)

                    reportRemotePlayback()
                    super.onRewind()
                }

                // Logged as FORWARD to AnalyticsTracker2 and as FAST_FORWARD to AnalyticsTracker.
                override fun onSkipNext() {
                    AnalyticsTracker2.trackAudioEvent(
                            AnalyticsTracker2.AudioAction.FORWARD,
                            numericValue = currentProgress,
                            track = localPlayer == null,
                            isEmbedded = isEmbeddedAudio()
                    )

                    trackContentAudioAction(InteractionEvent.FAST_FORWARD.label)

                    reportRemotePlayback()
                    super.onSkipNext()
                }

                // Full screen turns keep-audio and captions on together. Leaving it hides the seek
                // popover and, for a remote session, rebinds the playlist to the player view.
                override fun onFullScreenChanged(isFullScreen: Boolean) {
                    super.onFullScreenChanged(isFullScreen)
                    // Enable/disable bookmarking and captions
                    ReaderSdk.getInstance().setKeepAudio(isFullScreen)
                    ReaderSdk.getInstance().getReaderView()?.setCaptionsEnabled(isFullScreen)
                    if (isFullScreen) {
                        AnalyticsTracker2.trackAudioEvent(
                                AnalyticsTracker2.AudioAction.COLLAPSE_PLAYLIST,
                                AnalyticsTracker2.AudioScope.FULL,
                                numericValue = currentProgress,
                                track = localPlayer == null,
                                isEmbedded = isEmbeddedAudio()
                        )
                    }
                    if (!isFullScreen) {
                        onSeekEnd()
                    }

                    if (remotePlayback != null && !isFullScreen) {
                        audioPlayer?.setPlaylist(
                                audioPlaylist,
                                remotePlayback,
                                context.resources.getBoolean(R.bool.is_tablet),
                                false,
                                false,
                                null,
                                playMediaId,
                                null,
                                0L,
                                0L,
                                scrollToMediaId,
                                currentPlayerTheme,
                                DataManager.isBeta,
                                DataManager.isGlobalApp
                        )
                    }
                }

                // Places the chapter popover beside the seek thumb while dragging, only for remote
                // playback with known metadata. Offsets are measured on the first drag and cached.
                // The top margin centres the popover on the thumb: thumb y 400, offset 20 and
                // height 60 give 400 + 20 - 30 = 390.
                override fun onSeekProgress() {
                    super.onSeekProgress()
                    // Show chapter popover when slider active and local player not in use
                    val popover = ReaderSdk.getInstance().getSeekBarPopover()
                    if (popover != null && currentMetadata != null && localPlayer == null) {
                        val aPlayer = audioPlayer
                        if (aPlayer != null) {
                            // Cache the popover's layout offset
                            if (popoverTopOffset == -1) {
                                popoverTopOffset = computeSeekBarTopMargin(aPlayer)
                            }
                            if (popoverLeftMargin == -1) {
                                popoverLeftMargin = computeSeekBarLeftMargin(aPlayer)
                            }
                            val layoutParams =
                                    popover.layoutParams as RelativeLayout.LayoutParams
                            layoutParams.leftMargin = popoverLeftMargin
                            layoutParams.topMargin =
                                    aPlayer.getVerticalSeekBarY() + popoverTopOffset - popover.height / 2
                            popover.layoutParams = layoutParams
                            popover.setChapterName(
                                    currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""
                            )
                            popover.setElapsedTime(aPlayer.getElapsedTime())
                            if (!popoverShown) {
                                popover.visibility = View.VISIBLE
                                popoverShown = true
                            }
                        }
                    }
                }

                // Hides the popover and resets popoverShown so the next drag shows it again; also
                // called when leaving full screen and on minimize.
                override fun onSeekEnd() {
                    super.onSeekEnd()
                    val popover = ReaderSdk.getInstance().getSeekBarPopover()
                    popover?.visibility = View.GONE
                    popoverShown = false
                }

                // Only remote metadata is handled. A new media id logs TRACK_COMPLETED and END for
                // the previous track when there was one, then TRACK_STARTED and PLAY. The first
                // metadata logs only the start events because the old id is null. The metadata is
                // kept in currentMetadata for the state and seek handlers.
                override fun onMetadataChanged(aMetadata: MediaMetadataCompat?) {
                    if (aMetadata == null) {
                        return
                    }
                    if (remotePlayback != null) {
                        val newMediaId =
                                aMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        val newTitle =
                                aMetadata.bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                        if (isTrackSelected()) {
                            reportRemotePlayback(newTitle)
                            setTrackSelected(false)
                        }

                        val oldMediaId =
                                currentMetadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        // TextUtils.equals treats two nulls as equal, so a missing id on both
                        // sides logs nothing.
                        if (!TextUtils.equals(oldMediaId, newMediaId)) {
                            if (!TextUtils.isEmpty(oldMediaId)) {
                                trackContentAudioAction(InteractionEvent.TRACK_COMPLETED.label)
                                trackContentAudioAction(InteractionEvent.END.label)
                            }
                            trackContentAudioAction(InteractionEvent.TRACK_STARTED.label)
                            trackContentAudioAction(InteractionEvent.PLAY.label)
                        }
                        currentMetadata = aMetadata
                    }
                }

                // Stop track
                override fun onStop() {
                    // END is logged here only for local playback; remote tracks log it when the
                    // media id changes.
                    if (remotePlayback == null) {
                        trackContentAudioAction(InteractionEvent.END.label)
                    }
                    trackContentAudioAction(InteractionEvent.CLOSE.label)

                    // hideable is set first because STATE_HIDDEN is accepted only for a hideable
                    // sheet.
                    bottomSheetBehavior?.isHideable = true
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

                    reportRemotePlayback()
                    super.onStop()
                }

                // Logs the seek with the target position rather than currentProgress.
                override fun onSeekFinished(position: Long) {
                    AnalyticsTracker2.trackAudioEvent(
                            AnalyticsTracker2.AudioAction.SEEK_AUDIO,
                            numericValue = position,
                            track = true,
                            isEmbedded = isEmbeddedAudio()
                    )

                    reportRemotePlayback()
                    super.onSeekFinished(position)
                }

                // Set the Vega Audio Expanded Playback Speed
                override fun onSpeedChanged(newSpeed: PlaybackSpeed) {
                    // Include the new playback speed value in the Analytics event.
                    AnalyticsTracker2.trackAudioEvent(
                            AnalyticsTracker2.AudioAction.CHANGE_SPEED,
                            speed = newSpeed.name,
                            numericValue = currentProgress,
                            track = localPlayer == null,
                            isEmbedded = isEmbeddedAudio()
                    )

                    // Logged to AnalyticsTracker as a variable-speed action, after the
                    // AnalyticsTracker2 event above that carries the speed name.
                    trackContentAudioAction(InteractionEvent.VARIABLE_SPEED.label)
                    super.onSpeedChanged(newSpeed)
                }

                override fun onCloseClick() {
                    super.onCloseClick()
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                }

                // Asks the reader view to refresh its audio state and hides the seek popover.
                override fun onMinimize() {
                    super.onMinimize()
                    ReaderSdk.getInstance().getReaderView()?.refreshAudioState()
                    onSeekEnd()
                }

                override fun onMinimiseClick() {
                    super.onMinimiseClick()
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                override fun onScrollToPlaying() {
                    super.onScrollToPlaying()
                    audioPlayer?.scrollToPlayingItem()
                }
            }
        }
    }
}
