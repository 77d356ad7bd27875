/*
 * Hosts an audio player header, a track list in a RecyclerView, a mini player and, on tablets, a
 * vertical seek bar, and keeps them in step with playback. setPlaylist is the main entry point. It
 * stores the configuration, themes the views and fills the adapter. It also hands playbackListener
 * to the player view once that view has been laid out. playbackListener takes player events,
 * updates the adapter's selection and passes each event on to the outer eventListener.
 * setEventListener should run before setPlaylist or setMiniPlayerState, because both copy the
 * current listener into child views. Layout values are read inside post blocks because heights are
 * only known after layout.
 */
package com.dratetia.aquila.media.audio.ui.widget.mojo

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.common.ui.widget.VerticalSeekBar
import com.dratetia.aquila.common.ui.widget.math.MathMlTextView
import com.dratetia.aquila.media.PlaybackSpeed
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.AudioPlayerView2
import com.dratetia.aquila.media.audio.PlaylistTracks
import com.dratetia.aquila.media.audio.PlayerTheme
import com.dratetia.aquila.media.audio.data.AudioPlaylist
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.impl.AudioEventAdapter
import com.dratetia.aquila.media.audio.playlist.adapter.PlaylistAdapter
import com.dratetia.aquila.common.ui.decoration.TopEdgeScrollListener

class MojoAudioPlaylistView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    private val adapter: PlaylistAdapter = PlaylistAdapter()
    private val recyclerView: RecyclerView
    private lateinit var playerView: MojoAudioPlayerView
    /**
     * Held so the init block can give the RecyclerView this same MojoAudioLayoutManager instance.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    private var mediaId: String? = null
    /**
     * Passed to the adapter as filterQuery, and scrollToPlayingItem scrolls only while this is
     * non-null.
     */
    private var scrollToMediaId: String? = null
    private var currentMediaTitle: String? = null
    private var playlist: AudioPlaylist? = null

    private var betaEnabled = false
    private var highlighted = false
    private var viewItems: ArrayList<ViewItem>? = null
    private var eventListener: AudioEventAdapter? = null
    /**
     * Passed to the adapter as selectedIndex and to the tablet seek bar as currentPlaybackState.
     */
    private var playbackState: Int = 0
    private var tablet: Boolean = false
    private var compact: Boolean = false
    /**
     * The playback speed button's top relative to the list container, measured in
     * setupTabletLayout. setPlayerMinimised uses it as the seek bar's top margin when expanded,
     * and it is 0 until that measurement runs.
     */
    private var topMargin = 0
    /**
     * When true the list gets no tracks: selection updates are skipped and state changes refresh
     * only row 0.
     */
    private var queueHidden = false
    private var theme = PlayerTheme.LIGHT

    /**
     * Set on the player view in setPlaylist. Each callback updates the adapter where needed, then
     * passes the event on to eventListener, sometimes under another name: pause becomes onStop and
     * forward becomes onSkipNext.
     */
    private val playbackListener = object : AudioEventAdapter() {

        override fun onError(e: Throwable?) {
            super.onError(e)
            eventListener?.onError(e)
        }

        override fun onFinished() {
            super.onFinished()
            // With the queue hidden there is no track selection to clear.
            if (!queueHidden) {
                adapter.clearSelection()
            }
            eventListener?.onFinished()
        }

        override fun onPlayClicked() {
            super.onPlayClicked()
            eventListener?.onPlay()
            // Reports the selected id with the player's current duration and position, so the
            // listener sees progress right after a user action.
            notifyMediaProgress()
        }

        override fun onSessionChanged(metadata: MediaMetadataCompat?, playbackState: PlaybackStateCompat?) {
            super.onSessionChanged(metadata, playbackState)
            // Missing metadata or a missing id becomes an empty string.
            adapter.selectedId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
            eventListener?.onSessionChanged(metadata, playbackState)

            if (adapter.selectedId != null) {
                // Reapplies the scroll-to id as the filter and rebuilds the rows from the
                // adapter's own chapters and items, so they reflect the new selection.
                adapter.filterQuery = scrollToMediaId
                adapter.updateItems(adapter.chapters, adapter.viewItems)
            }
        }

        override fun onLongClick(view: View): Boolean {
            eventListener?.onLongClick(view)
            // Returning true marks the long click as consumed.
            return true
        }

        override fun onPlaybackSpeedChanged(speed: PlaybackSpeed) {
            super.onPlaybackSpeedChanged(speed)
            eventListener?.onSpeedChanged(speed)
            notifyMediaProgress()
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)
            // Changes the selection only with a visible queue, and only when nothing is selected
            // yet or the incoming id differs. For example, selected "a" with incoming "b" passes,
            // while incoming "a" does not.
            if (!queueHidden && (TextUtils.isEmpty(adapter.selectedId) || !TextUtils.isEmpty(adapter.selectedId) &&
                        !adapter.selectedId.equals(metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)))) {
                // While the player is stopped the selection is left alone; progress is
                // reported in any other state except paused.
                if (playerView.playBack?.currentState != PlaybackStateCompat.STATE_STOPPED) {
                    // Takes the new id, or null when metadata is absent.
                    adapter.selectedId = if (metadata != null) {
                        metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    } else {
                        null
                    }
                    if (playerView.playBack?.currentState != PlaybackStateCompat.STATE_PAUSED) {
                        notifyMediaProgress()
                    }
                }
            }
            eventListener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)

            if (!queueHidden) {
                // The state comes from the player view's playBack, which setPlaylist assigns
                // inside a posted block.
                adapter.applySelection(adapter.selectedId, playerView.playBack?.currentState!!, adapter.activeId)
            } else {
                // With the queue hidden only the first row is refreshed, with the current state as
                // the change payload.
                adapter.notifyItemChanged(0, playerView.playBack?.currentState)
            }
            eventListener?.onPlaybackStateChanged(state)
        }

        override fun onStartPlaybackRequested() {
            super.onStartPlaybackRequested()
            eventListener?.onResume()
            notifyMediaProgress()
        }

        override fun onPlaybackPositionChanged(timeMs: Long) {
            super.onPlaybackPositionChanged(timeMs)
            // A position change is passed to the listener as a seek.
            eventListener?.onSeek(timeMs)
        }

        override fun onPauseClicked() {
            super.onPauseClicked()
            eventListener?.onStop()
            notifyMediaProgress()
        }

        override fun onForwardClicked() {
            super.onForwardClicked()
            eventListener?.onSkipNext()
            notifyMediaProgress()
        }

        override fun onActiveIdChanged(progressId: String?) {
            // Stored before applying, so later applySelection calls made from state changes use
            // the same active id.
            adapter.activeId = progressId
            adapter.applySelection(adapter.selectedId, playerView.playBack?.currentState!!, progressId)
        }

        override fun onWaiting() {
            super.onWaiting()
            if (!queueHidden) {
                // scrollToPlayingItem only moves the list when a scroll-to id was configured.
                scrollToPlayingItem()
            }
        }

        override fun onDisplayModeChanged(newState: AudioPlayerView2.DisplayMode) {
            super.onDisplayModeChanged(newState)
            eventListener?.onDisplayModeChanged(newState)
        }

        override fun onProgress(mediaId: String, duration: Long, position: Long) {
            super.onProgress(mediaId, duration, position)
            eventListener?.onProgress(mediaId, duration, position)
        }
    }

    /**
     * The setup calls must follow inflation because they look up child views by id.
     */
    init {

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_mojo_audio_playlist, this, true)

        layoutManager = MojoAudioLayoutManager(context)

        val miniPlayer = findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer)
        playerView = findViewById(R.id.mojoPlayerViewHeader)
        recyclerView = findViewById<RecyclerView>(R.id.mojoPlaylistRecyclerView).apply {
            // A fixed size lets RecyclerView skip measuring itself again when the adapter contents
            // change.
            setHasFixedSize(true)
            layoutManager = this@MojoAudioPlaylistView.layoutManager
        }
        recyclerView.adapter = adapter
        setupBetaLabelClick()
        setupMiniPlayerClick()
        setupHeaderClick()

        (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).apply {
            // With touch exploration on, item animations are turned off and the list's collection
            // info is cleared from its accessibility node.
            if (isTouchExplorationEnabled) {
                // Accessibility is ON
                recyclerView.itemAnimator = null
                applyAccessibilityDelegate()
            }
        }
    }

    private fun updateBetaLabel(miniPlayerMode: Boolean) {
        // With beta off the label keeps whatever visibility applyTheme gave it.
        if (betaEnabled) {
            val betaLabel = findViewById<TextView>(R.id.betaLabel)
            betaLabel.visibility = if (miniPlayerMode) View.GONE else View.VISIBLE
        }
    }

    private fun updatePlaylistHeader(miniPlayerMode: Boolean) {
        val header = findViewById<TextView>(R.id.playlistHeader)
        header.visibility = if (miniPlayerMode) View.GONE else View.VISIBLE
    }

    private fun updatePlaylistHeaderContainer(miniPlayerMode: Boolean) {
        val trackListContainer = findViewById<LinearLayout>(R.id.playlistHeaderContainer)
        trackListContainer.visibility = if (miniPlayerMode) View.GONE else View.VISIBLE
    }

    private fun setupMiniPlayerClick() {
        val miniPlayer = findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer)
        miniPlayer.setOnClickListener {
            eventListener?.onPlayerClick()
        }
    }

    private fun setViewMargins(view: View, leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        // Margins are applied only when the view's params support them; any other params are left
        // unchanged.
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin)
            view.requestLayout()
        }
    }

    /**
     * Switches the tablet player between minimised and expanded. Minimised hides the list and
     * header and shows the expand icon, divider and play/pause button. It also zeroes the seek
     * bar's top margin and gives the seek bar this view's full height. Expanded restores topMargin
     * and shortens the seek bar by the speed button's offset. With notifiy false the listener is
     * not told.
     */
    private fun setPlayerMinimised(minimised: Boolean, notifiy: Boolean = true) {
        setViewMargins(findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer), 0, if (minimised) 0 else topMargin, 0, 0)
        findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setIsPlayerMinimised(minimised)
        findViewById<ImageView>(R.id.seekBarExpandIcon).visibility = if (minimised) View.VISIBLE else View.GONE
        findViewById<View>(R.id.headerDivider).visibility = if (minimised) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.verticalPlayPauseBtn).visibility = if (minimised) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.recycleViewContainer).visibility = if (minimised) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.playlistHeaderContainer).visibility = if (minimised) View.GONE else View.VISIBLE
        setRecycleViewLayout(!minimised)

        if (minimised) {
            setVerticalSeekBarHeight(height)
        } else {
            val height = this.height
            val yPositionPlaybackSpeedButton = getRelativeTop(findViewById<TextView>(R.id.playbackSpeedButton), findViewById(R.id.mojoParentContainer))
            // For example, with this view 1200 px tall and the speed button 300 px down the parent
            // container, the seek bar gets 900 px.
            val newHeight = height - yPositionPlaybackSpeedButton
            setVerticalSeekBarHeight(newHeight)
        }

        if (notifiy) {
            eventListener?.onMinimisedChanged(minimised)
        }
    }


    /**
     * Configures only the mini player: its title, its playback and the eventListener as it is at
     * this call.
     */
    fun setMiniPlayerState(
        playback: AudioPlayer? = null,
        playlist: AudioPlaylist? = null,
        mediaId: String? = null,
        theme: PlayerTheme,
        betaEnabled: Boolean,
        globalHighlight: Boolean) {
        // The title is updated only when both playlist and mediaId are given.
        playlist?.let {
            mediaId?.let {
                val data = PlaylistTracks.buildTrackList(playlist, mediaId)
                // The second value of the built track list is used as the title.
                findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer).currentMediaTitle = data.second
            }
        }

        this.betaEnabled = betaEnabled
        this.highlighted = globalHighlight

        // setTheme reads the betaEnabled and highlighted fields just stored, so they must be set
        // before this call.
        setTheme(theme)

        with(findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer)) {
            this.playBack = playback
            this.eventListener = this@MojoAudioPlaylistView.eventListener
        }
    }

    fun setPlaylist(
            playlist: AudioPlaylist? = null,
            playBack: AudioPlayer? = null,
            tablet: Boolean = false,
            queueHidden: Boolean = false,
            playAudioOnStart: Boolean = false,
            id: String? = null,
            mediaId: String? = null,
            viewItems: ArrayList<ViewItem>? = null,
            position: Long = 0,
            duration: Long = 0,
            scrollToMediaId: String? = null,
            theme: PlayerTheme = PlayerTheme.LIGHT,
            betaEnabled: Boolean = false,
            globalHighlight: Boolean = false) {

        // Fields are stored first because applyTheme and the layout helpers read them rather than
        // the arguments.
        this.betaEnabled = betaEnabled
        this.highlighted = globalHighlight
        this.theme = theme
        this.tablet = tablet
        this.viewItems = viewItems
        this.queueHidden = queueHidden
        this.mediaId = mediaId
        this.scrollToMediaId = scrollToMediaId

        // The player is reset before new theme and data are applied.
        playerView.resetPlayback()
        applyTheme()

        playerView.setTablet(tablet)
        with(adapter) {
            this.theme = this@MojoAudioPlaylistView.theme
            this.amazonPollyEnabled = betaEnabled
            this.globalHighlight = globalHighlight
            this.empty = queueHidden
        }

        // Posted so titleHeight is read after the player is laid out; the list then starts below
        // the player's title.
        playerView.post {
            (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.topMargin = playerView.titleHeight
            }

        }

        // configure view
        when (tablet) {
            true -> {
                setRecycleViewLayout(false)
                setupTabletLayout()
            }
            false -> {
                setRecycleViewLayout(true)
                setupBetaLabelLayout()
                playerView.showWithAnimation()

                if (!queueHidden) {
                    playerView.post {
                        // The reserved space is the player height minus its title, for example 600
                        // − 80 = 520. A result of zero leaves the adapter unchanged.
                        val playerHeight = playerView.initialHeight - playerView.titleHeight
                        if (playerHeight != 0) {
                            adapter.playerHeight = playerHeight
                            adapter.notifyDataSetChanged()
                        }
                    }
                } else {
                    // A hidden queue reserves no player space in the list.
                    adapter.playerHeight = 0
                    adapter.notifyDataSetChanged()
                }
            }
        }

        if (queueHidden) {
            playerView.post {
                (recyclerView.layoutParams as ViewGroup.MarginLayoutParams).let {
                    // With the queue hidden the list starts below the whole player, and the
                    // player's slide is reset to offset 0.
                    it.topMargin = playerView.height
                    playerView.updateSlidePosition(0, 0)
                }
            }

            updatePlaylistHeader(true)
            adapter.updateItems()
        } else {
            updatePlaylistHeader(false)

            this@MojoAudioPlaylistView.playlist = playlist
            playlist?.let {
                val data = PlaylistTracks.buildTrackList(playlist, this@MojoAudioPlaylistView.mediaId)
                currentMediaTitle = data.second

                // Auto-start uses the mediaId argument and requests playback from position after a
                // 500 ms delay.
                if (mediaId != null && playAudioOnStart) {
                    // Handler() binds to the calling thread's looper, so this must run on a thread
                    // that has one.
                    Handler().postDelayed({
                        eventListener?.onMediaRequested(mediaId, position)
                    }, 500)
                }

                playerView.currentMediaTitle = currentMediaTitle
                playerView.updateProgress(position, duration)

                with(adapter) {
                    selectedIndex = playbackState
                    selectedId = this@MojoAudioPlaylistView.mediaId
                    filterQuery = this@MojoAudioPlaylistView.scrollToMediaId
                    this.mediaTitle = currentMediaTitle
                    playbackPosition = position
                    this.duration = duration
                    // The adapter fields are set before updateItems so the rebuilt rows use the
                    // new selection, title and progress.
                    updateItems(it.chapters, viewItems)
                }

                if (scrollToMediaId != null) {
                    scrollToMedia(scrollToMediaId)
                }
            }

            // Scrolling slides the player only when it has reserved space in the list, that is
            // when playerHeight is non-zero.
            recyclerView.setOnScrollListener(object : TopEdgeScrollListener() {
                override fun onOffsetChanged(newOffset: Int, totalScrolled: Int) {
                    if (adapter.playerHeight != 0) {
                        playerView.updateSlidePosition(newOffset, totalScrolled)
                    }
                }

                override fun onReachedTop() {
                    // noop
                }

                override fun onLeftTop() {
                    // noop
                }
            })
        }

        // The listener and playback are attached after layout, so playbackListener gets player
        // events only from then on.
        playerView.post {
            playerView.eventListener = playbackListener
            playerView.playBack = playBack
        }

        recyclerView.adapter = adapter
        // The adapter keeps the listener as it is now; a later setEventListener does not reach it.
        adapter.player = eventListener

        // On tablets the vertical seek bar gets playback, state and listener, and its progress is
        // set only when position is past 0. Phones theme the mini player instead.
        if (tablet) {
            val verticalSeekBarContainer = findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer)
            setTheme(this.theme)
            verticalSeekBarContainer.playBack = playBack
            verticalSeekBarContainer.currentPlaybackState = playbackState
            verticalSeekBarContainer.eventListener = eventListener
            if (position > 0) {
                verticalSeekBarContainer.updateProgress(position, duration)
            }
        } else {
            val miniPlayer = findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer)
            miniPlayer.applyTheme(this.theme, betaEnabled, globalHighlight)
        }

        val trackListHeader = findViewById<TextView>(R.id.playlistHeader)
        // isAccessibilityHeading exists from API 28; older versions get the same flag through the
        // compat delegate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            trackListHeader.apply { isAccessibilityHeading = true }
        } else {
            ViewCompat.setAccessibilityDelegate(
                trackListHeader,
                HeadingAccessibilityDelegate(true))
        }

        // After 100 ms, the active ids are refreshed if playback is running or a start position
        // was given.
        Handler().postDelayed({
            if (playBack?.isPlaying == true || position > 0) {
                refreshCurrentItem()
            }
        }, 100)

    }

    fun setEventListener(eventListener: AudioEventAdapter) {
        this.eventListener = eventListener
    }

    /**
     * Shows the tablet controls and hides the horizontal seek bar and the minimise icon.
     * Measurements run in a block posted on the player container so heights and tops are real.
     * That block ends by applying the compact state without notifying.
     */
    private fun setupTabletLayout() {
        val playlistHeaderPadding = playerView.resources.getInteger(R.integer.minimized_vertical_seek_bar_padding)
        findViewById<FrameLayout>(R.id.horizontalSeekBarContainer).visibility = View.GONE
        findViewById<ImageView>(R.id.headerMinimiseIcon).visibility = View.GONE
        findViewById<ImageView>(R.id.expandIcon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.closeIcon).visibility = View.VISIBLE
        findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).visibility = View.VISIBLE

        findViewById<RelativeLayout>(R.id.mojoAudioPlayerContainer).post {

            if (!queueHidden) {
                // The reserved list space is the player's height minus the track title's height.
                val playerHeight = playerView.height - findViewById<MathMlTextView>(R.id.trackTitle).height

                if (playerHeight != 0) {
                    adapter.playerHeight = playerHeight
                    adapter.notifyDataSetChanged()
                }
            } else {
                adapter.playerHeight = 0
                adapter.notifyDataSetChanged()
            }

            // set top margin
            val yPositionPlaybackSpeedButton = findViewById<TextView>(R.id.playbackSpeedButton)
            val containerView = findViewById<FrameLayout>(R.id.recycleViewContainer)
            // getRelativeTop sums tops up the parent chain to the list container.
            topMargin = getRelativeTop(yPositionPlaybackSpeedButton, containerView)

            // set height
            val height = this.height
            val playbackContainerPosition = findViewById<TextView>(R.id.playbackSpeedButton)
            val lastView = findViewById<RelativeLayout>(R.id.mojoParentContainer)
            val yPositionPlaybackContainer = getRelativeTop(playbackContainerPosition, lastView)
            val newHeight = height - yPositionPlaybackContainer

            // set layout params
            setSeekBarLayoutParams(findViewById(R.id.verticalSeekBarContainer), topMargin)
            setVerticalSeekBarHeight(newHeight)
            // Called after the seek bar params are replaced, so the posted width read uses the new
            // layout.
            applyRightMargin(findViewById(R.id.verticalSeekBarContainer))

            setPlayerMinimised(compact, false)
        }

        findViewById<ImageView>(R.id.expandIcon).setOnClickListener {
            // minimise player
            findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setIsPlayerMinimised(true)
            with(findViewById<LinearLayout>(R.id.miniTabletPlayerContainer)) {
                // Minimising pads the mini tablet container on both sides by the integer resource;
                // maximising removes the padding.
                setPadding(playlistHeaderPadding, 0, playlistHeaderPadding, 0)
                requestLayout()
            }
            setPlayerMinimised(true)
        }

        findViewById<ImageView>(R.id.seekBarExpandIcon).setOnClickListener {
            // maximise player
            findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).setIsPlayerMinimised(false)
            with(findViewById<LinearLayout>(R.id.miniTabletPlayerContainer)) {
                setPadding(0, 0, 0, 0)
                requestLayout()
            }
            setPlayerMinimised(false)
        }

        findViewById<ImageView>(R.id.closeIcon).setOnClickListener {
            eventListener?.onCloseClick()
        }
    }

    private fun setupBetaLabelLayout() {
        // Only with beta on and the queue hidden is the beta label moved left of the close/expand
        // container, with an end margin from resources.
        if (betaEnabled && queueHidden) {
            val margin = resources.getDimension(R.dimen.mojo_beta_label_margin).toInt()
            val betaParams = RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
            betaParams.addRule(RelativeLayout.LEFT_OF, R.id.closeExpandContainer)
            betaParams.marginEnd = margin
            findViewById<TextView>(R.id.betaLabel).layoutParams = betaParams
        }
    }

    private fun applyRightMargin(seekBarContainer: FrameLayout) {
        // Posted so the container's width is measured. The list and the player both get that width
        // as a right margin and so sit beside it.
        seekBarContainer.post {
            val recyclerViewLayoutParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
            recyclerViewLayoutParams.rightMargin = seekBarContainer.width
            recyclerView.requestLayout()
            seekBarContainer.visibility = View.VISIBLE
            val playerViewLayoutParams = playerView.layoutParams as ViewGroup.MarginLayoutParams
            playerViewLayoutParams.rightMargin = seekBarContainer.width
            playerView.showWithAnimation()
        }
    }

    private fun setVerticalSeekBarHeight(height: Int) {
        with(findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer)) {
            // Writes into the existing params object and then requests a relayout.
            val layoutParams = layoutParams
            layoutParams.height = height
            requestLayout()
        }
    }

    private fun setSeekBarLayoutParams(seekBar: MojoAudioVerticalSeekBar, topMargin: Int) {
        // Replaces the seek bar's params entirely: aligned to the list container's end, below the
        // header, with the given top margin.
        val verticalSeekBarParams = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT)
        verticalSeekBarParams.addRule(RelativeLayout.ALIGN_END, R.id.recycleViewContainer)
        verticalSeekBarParams.addRule(RelativeLayout.BELOW, R.id.playlistHeaderContainer)
        verticalSeekBarParams.topMargin = topMargin
        seekBar.layoutParams = verticalSeekBarParams
    }

    private fun setupBetaLabelClick() {
        val betaLabel = findViewById<TextView>(R.id.betaLabel)
        betaLabel.setOnClickListener {
            eventListener?.onBetaClick()
        }
        // Gives the beta label a role description from the button string resource, which
        // accessibility services read out with it.
        ViewCompat.setAccessibilityDelegate(
            findViewById(R.id.betaLabel),
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setRoleDescription(context.resources.getString(R.string.button))
                }
            })
    }

    /**
     * true gives the list container full width and false collapses it to width 0; either way it
     * sits below the header container.
     */
    private fun setRecycleViewLayout(isMiniplayerVisible: Boolean) {
        val params = RelativeLayout.LayoutParams(
            if (isMiniplayerVisible) {
                LayoutParams.MATCH_PARENT
            } else {
                0
            }, LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.BELOW, R.id.playlistHeaderContainer)
        findViewById<FrameLayout>(R.id.recycleViewContainer).layoutParams = params
    }

    /**
     * Adds each view's top while walking up parents until the direct parent is the ancestor. For
     * example, a button at top 40 in a row at top 200 inside the ancestor gives 240. A view with
     * no parent ends the sum.
     */
    private fun getRelativeTop(myView: View, ancestor: View): Int {
        return if (myView.parent === ancestor) {
            myView.top
        } else {
            myView.top + if (myView.parent != null) getRelativeTop(myView.parent as View, ancestor) else 0
        }
    }

    private fun setupHeaderClick() {
        val headerMinimiseIcon = findViewById<ImageView>(R.id.headerMinimiseIcon)
        headerMinimiseIcon.setOnClickListener {
            eventListener?.onMinimiseClick()
        }
    }

    // ApI
    fun isAtTop(): Boolean {
        // The cast requires the list's layout manager to be a LinearLayoutManager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        // NO_POSITION, meaning no item is visible (as with an empty list), also counts as at the
        // top.
        return firstVisibleItemPosition == 0 || firstVisibleItemPosition == RecyclerView.NO_POSITION
    }

    fun refreshCurrentItem() {
        adapter.refreshActiveIds()
    }

    fun resetAdapter() {
        adapter.applySelection()
    }

    fun scrollToFirstItem() {
        // Skipped on an empty adapter so no scroll targets a missing row.
        if (adapter.itemCount > 0) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    fun scrollToMedia(mediaId: String) {
        val handler = Handler()
        // After 100 ms, puts the item's row at the top with zero offset; the row index comes from
        // the adapter's findIndex.
        handler.postDelayed({
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(adapter.findIndex(mediaId), 0)
        }, 100)
    }

    fun resetView() {
        recyclerView.scrollToPosition(0)
        playerView.showWithAnimation()
    }

    fun scrollToPlayingItem() {
        val id = adapter.selectedId
        // Scrolls only when a scroll-to id was configured and an item is selected, and it scrolls
        // to the selected id, not to scrollToMediaId.
        if (scrollToMediaId != null && id != null) {
            scrollToMedia(id)
        }
    }

    fun setMiniPlayerMode(active: Boolean) {
        // true hides the full player and the list and shows the mini player; false does the
        // reverse.
        playerView.visibility = if (active) View.GONE else View.VISIBLE
        recyclerView.visibility = if (active) View.GONE else View.VISIBLE
        findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer).visibility = if (active) View.VISIBLE else View.GONE

        // beta label removed based on mini player state
        updateBetaLabel(active)

        // header removed based on state
        updatePlaylistHeaderContainer(active)
    }

    private fun notifyMediaProgress() {
        // Missing ids and playback fall back to an empty string and 0, so the listener gets
        // non-null values.
        eventListener?.onProgress(adapter.selectedId ?: "", playerView.playBack?.duration ?: 0, playerView.playBack?.position ?: 0)
    }

    private fun applyAccessibilityDelegate() {
        ViewCompat.setAccessibilityDelegate(recyclerView, ClearActionsAccessibilityDelegate())
    }

    /**
     * Reads the theme, highlighted and betaEnabled fields. The minimise icon takes the accent
     * color only when highlighted and beta are both on.
     */
    private fun applyTheme() {
        findViewById<FrameLayout>(R.id.recycleViewContainer).setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        findViewById<RecyclerView>(R.id.mojoPlaylistRecyclerView).setBackgroundColor(ContextCompat.getColor(context, theme.backgroundColor))
        findViewById<LinearLayout>(R.id.playlistHeaderContainer).background = ContextCompat.getDrawable(context, theme.topCornerDrawable)
        findViewById<TextView>(R.id.playlistHeader).setTextColor(ContextCompat.getColor(context, if (theme == PlayerTheme.DARK) android.R.color.white else android.R.color.black))
        ImageViewCompat.setImageTintList(
                findViewById<ImageView>(R.id.headerMinimiseIcon),
                ColorStateList.valueOf(ContextCompat.getColor(
                        context,
                        if (highlighted && betaEnabled) theme.accentColor else theme.secondaryColor)))
        ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.expandIcon), ColorStateList.valueOf(ContextCompat.getColor(context, theme.iconColor)))
        ImageViewCompat.setImageTintList(findViewById<ImageView>(R.id.closeIcon), ColorStateList.valueOf(ContextCompat.getColor(context, theme.iconColor)))

        // The beta label shows only when beta is on and the mini player is not visible.
        if (betaEnabled && findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer).visibility != View.VISIBLE) {
            findViewById<TextView>(R.id.betaLabel).visibility = if (betaEnabled) View.VISIBLE else View.GONE
        } else {
            findViewById<TextView>(R.id.betaLabel).visibility = View.GONE
        }

        if (betaEnabled) {
            findViewById<TextView>(R.id.betaLabel).run {
                // A highlighted player uses the theme's global beta background.
                background = ContextCompat.getDrawable(context, if (highlighted) theme.globalBetaButton else theme.betaButton)
                setTextColor(ContextCompat.getColor(context, if (theme == PlayerTheme.DARK) android.R.color.black else android.R.color.white))
            }
        }

        playerView.applyTheme(theme, betaEnabled, highlighted)
    }

    /**
     * Each of these getters looks up the view on every call; the seek bar ones read the tablet
     * vertical seek bar container.
     */
    fun getElapsedTime(): String = findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).elapsedTime

    fun getPlaylistHeaderContainerHeight() = findViewById<LinearLayout>(R.id.playlistHeaderContainer).height

    fun getVerticalSeekBar(): VerticalSeekBar = findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).verticalSeekBar

    fun getVerticalSeekBarContainer(): View = findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer)

    fun getVerticalSeekBarY() = findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).verticalSeekBarY

    fun getViewItems(): ArrayList<ViewItem>? = adapter.items

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle restores the ids. Any other state falls back to an empty super state so
        // the parent's restore still runs.
        if (state is Bundle) {
            mediaId = state.getString(STATE_ID)
            scrollToMediaId = state.getString(SCROLL_TO_STATE_ID)
            val parcelableState = state.getParcelable<Parcelable>(STATE_SUPER)
            super.onRestoreInstanceState(parcelableState ?: AbsSavedState.EMPTY_STATE)
        } else {
            super.onRestoreInstanceState(AbsSavedState.EMPTY_STATE)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState())
        // Saves the adapter's current selection and filter rather than the fields, so the saved
        // ids match what the list showed.
        bundle.putString(STATE_ID, adapter.selectedId)
        bundle.putString(SCROLL_TO_STATE_ID, adapter.filterQuery)
        return bundle
    }

    /**
     * Applies the theme to this view and the adapter, then to the tablet seek bar or the mini
     * player depending on tablet.
     */
    fun setTheme(theme: PlayerTheme) {
        this.theme = theme
        applyTheme()
        adapter.theme = this.theme
        adapter.notifyDataSetChanged()

        if (tablet) {
            findViewById<MojoAudioVerticalSeekBar>(R.id.verticalSeekBarContainer).applyTheme(this.theme, betaEnabled, highlighted)
        } else {
            findViewById<MojoMiniAudioPlayerView>(R.id.miniPlayer).applyTheme(this.theme, betaEnabled, highlighted)
        }
    }

    /**
     * Bundle keys for the saved parent state and the two restored ids.
     */
    companion object {
        private const val STATE_ID = "MojoPlaylistView.mediaId"
        private const val SCROLL_TO_STATE_ID = "MojoPlaylistView.scrollToMediaId"
        private const val STATE_SUPER = "MojoPlaylistView.parentState"
    }
}
