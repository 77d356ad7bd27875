/*
 * Wraps an ExoPlayer instance in a FrameLayout that switches between a clickable thumbnail, a
 * progress view and the player view. It plays either an HlsSource or a VideoSource, and the HLS
 * source wins whenever one is set. A caller sets a source with setHlsSource or setVideoSource,
 * which clamp the start position and then either call play or show the thumbnail. play requests
 * audio focus, and preparePlayer builds the player lazily and prepares the media source. The
 * package-private callbacks onBuffering, onPlay, onPause, onComplete and onError move the integer
 * playerState, and each change is forwarded to the QuizPlayerListener. startPositionMs is shared
 * state: releasePlayer saves it and the next preparePlayer seeks to it.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.dratetia.aquila.media.video.source.HlsSource;
import com.dratetia.assessment.R;
import com.dratetia.assessment.mediashare.videoquiz.AudioFocusController;
import com.dratetia.assessment.mediashare.videoquiz.QuizPlayerListener;
import com.dratetia.assessment.mediashare.videoquiz.VideoPlayer;
import com.dratetia.assessment.mediashare.videoquiz.VideoSource;
import com.dratetia.assessment.mediashare.videoquiz.util.ImageHelper;
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends FrameLayout implements VideoPlayer, View.OnClickListener {

    private static final String TAG = VideoPlayerView.class.getSimpleName();

    /**
     * One shared factory for every override built in setCaptionTrack, so the text renderer is
     * pinned to exactly the one chosen track.
     */
    private static final TrackSelection.Factory defaultCaptionStyle =
            new FixedTrackSelection.Factory();

    // Media
    protected VideoSource videoSource;
    /**
     * When non-null this source replaces videoSource for the time bar, start position, media
     * source and progress labels.
     */
    protected HlsSource hlsSource;
    // -9223372036854775807L marks an unset time
    protected long startPositionMs = -9223372036854775807L;
    /**
     * Integer state code compared throughout the class; change it only through setPlayerState so
     * the callback and keep-screen-on handling run.
     */
    protected int playerState = 0;
    /**
     * Applied as PlaybackParameters to an existing player by setSpeed, or to a new one in
     * preparePlayer.
     */
    protected float playbackSpeed = 1f;

    // Views
    protected FrameLayout playerContainer;
    protected View progressView;
    protected ImageView thumbnailView;
    protected SimpleExoPlayerView playerView;
    protected VideoPlayerTimeBar timeBar;
    protected TextView positionText;
    protected TextView durationText;
    protected boolean mediaControlsEnabled = true;

    /**
     * Loaded from resources in initViews; shown in both time labels before progress arrives and
     * passed to formatDuration as its fallback text.
     */
    private String placeholderTime = "";

    // ExoPlayer
    protected SimpleExoPlayer player;
    protected DefaultTrackSelector trackSelector;
    protected VideoPlayerListener playerListener;
    protected QuizPlayerListener playbackCallback;
    protected AudioFocusController audioFocusManager;

    // region - Constructor

    public VideoPlayerView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs, 0);
    }

    // endregion

    // region - Initialization

    private void releaseAudioFocus(AudioFocusController audioFocusManager) {
        // abandonAudioFocus gets the same controller object that startPlayback registered as the
        // focus listener, which is how AudioManager matches the earlier request.
        if (audioFocusManager != null) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(audioFocusManager);
        }
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        placeholderTime = getContext().getString(R.string.video_default_time);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.tdx_view_video_player_default, this);

        playerContainer = findViewById(R.id.tdx_video_player_default);
        playerView = findViewById(R.id.tdx_video_player_default_view);
        progressView = findViewById(R.id.tdx_video_player_default_progress);
        thumbnailView = findViewById(R.id.tdx_video_player_default_thumbnail);
        thumbnailView.setContentDescription(getContext().getString(R.string.video_thumbnail));

        final Handler mainHandler = new Handler();

        if (thumbnailView != null) {
            thumbnailView.setOnClickListener(this);
        }

        // Setup playback views
        if (playerView != null) {
            // Each show or hide of the player controller is passed to the callback as an enabled
            // flag.
            playerView.setControllerVisibilityListener(visibility -> {
                if (playbackCallback != null) {
                    playbackCallback.setControlsEnabled(visibility == View.VISIBLE);
                }
            });
            // Any touch on the player view reports onQuizEnded; returning false leaves the event
            // to the view's own handling, so the controller still reacts.
            playerView.setOnTouchListener((v, event) -> {
                if (playbackCallback != null) {
                    playbackCallback.onQuizEnded();
                }
                return false;
            });
            positionText = playerView.findViewById(R.id.tdx_video_player_position);
            durationText = playerView.findViewById(R.id.tdx_video_player_duration);

            if (positionText != null) {
                positionText.setText(placeholderTime);
            }

            if (durationText != null) {
                durationText.setText(placeholderTime);
            }

            // The time bar is looked up inside playerView's layout, so it stays null without a
            // player view, and preparePlayer checks for that.
            timeBar = playerView.findViewById(R.id.exo_progress);
        }
    }

    // endregion

    // region - Player

    private void preparePlayer() {
        // The player lives until releasePlayer nulls it, so the player, selector and listener are
        // built only on the first call after a release. The media source is prepared on every
        // call.
        final boolean needNewPlayer = (player == null);
        final Context context = getContext();

        if (needNewPlayer) {

            trackSelector = new DefaultTrackSelector();
            player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

            // Gives a freshly built player the current playbackSpeed.
            setPlayerParameters(player);

            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            attributesBuilder.setUsage(1);
            attributesBuilder.setContentType(3);
            AudioAttributes audioAttributes = attributesBuilder.build();
            player.setAudioAttributes(audioAttributes);

            playerListener = new VideoPlayerListener(this);
            player.addListener(playerListener);
            if (playerView != null) {
                playerView.setPlayer(player);
            }
        }

        HttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSourceFactory("Aries/0.1");
        httpDataSourceFactory.getDefaultRequestProperties().set("Cookie", "cookieValue");

        // The time bar is handed whichever source is about to be prepared, so its range matches
        // the playing media.
        if (timeBar != null) {
            if (hlsSource != null) {
                timeBar.setHlsSource(hlsSource);
            } else {
                timeBar.setSource(videoSource);
            }
        }

        // With no saved position, the source's own start is used, floored at 0; a source position
        // of -5 gives 0.
        if (startPositionMs == -9223372036854775807L) {
            if (hlsSource != null) {
                startPositionMs = Math.max(0, hlsSource.getStartPosition());
            } else
                startPositionMs = Math.max(0, videoSource.getPosition());
        }

        boolean haveStartPosition = (startPositionMs != -9223372036854775807L);
        // The seek comes before prepare, and prepare is told not to reset the position when a
        // start is known, so playback begins at startPositionMs rather than at 0.
        if (haveStartPosition) {
            player.seekTo(0, startPositionMs);
        }

        // Set before prepare, so playback begins as soon as the media is buffered.
        player.setPlayWhenReady(true);

        if(hlsSource != null) {
            player.prepare(hlsSource.createMediaSource(context, httpDataSourceFactory), !haveStartPosition, false);
        } else {
            player.prepare(videoSource.createMediaSource(context, httpDataSourceFactory), !haveStartPosition, false);
        }

        if (playerView != null) {
            // Playback starts with the controller hidden; the visibility listener then reports
            // controls as disabled.
            playerView.hideController();
        }
    }

    private AudioFocusController getAudioFocusManager() {
        if (audioFocusManager == null) {
            audioFocusManager = new AudioFocusController(this);
        }
        return audioFocusManager;
    }

    private boolean isPlaying() {
        // True only with a player whose playback state equals 3; playWhenReady is not consulted,
        // so a ready but paused player also counts.
        return (player != null) && (player.getPlaybackState() == 3);
    }

    private void releasePlayer() {

        // getAudioFocusManager creates the controller if needed, so abandonAudioFocus is called on
        // every release, even when no focus was ever requested.
        releaseAudioFocus(getAudioFocusManager());

        if (player != null) {

            // Saves where playback was, so the next preparePlayer resumes there. When
            // isCurrentWindowSeekable() is false the marker resets to unset, and the next start comes from the source again.
            startPositionMs = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition()) : -9223372036854775807L;

            // The listener is removed before release, so the released player sends no more
            // callbacks into this view.
            player.removeListener(playerListener);
            player.release();
            // Nulling the player makes the next preparePlayer build a new instance.
            player = null;
            trackSelector = null;
            playerListener = null;
        }
    }

    private void startPlayback(AudioFocusController audioFocusManager, final boolean isResuming) {
        if (audioFocusManager != null) {

            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int audioFocus = audioManager.requestAudioFocus(
                    audioFocusManager,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // Only a granted request with isResuming moves to state 2 and prepares. On denial the
            // view stays in state 1, which play set, with no player.
            if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && isResuming) {
                setPlayerState(2);
                preparePlayer();
            }
        }
    }

    // endregion

    // region - Utils

    private void setViewVisible(final View view, final boolean visible) {
        if (view != null) {
            // GONE rather than INVISIBLE, so hidden views take no layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    // endregion

    // region - Transport

    @Override
    public void pause() {
        if (player == null)
            return;

        // Pausing only happens in state 4; in every other state the call does nothing.
        if (playerState == 4) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void play() {

        // A ready player in state 5 is resumed at full volume. The check below then returns,
        // because 5 is not one of the restart states.
        if (isPlaying() && playerState == 5) {
            player.setVolume(1f);
            player.setPlayWhenReady(true);
        }

        // With a live player, only states 2, 0, 6 and 7 go on to a restart; any other state leaves
        // the current playback alone.
        if ((player != null) && (playerState != 2) &&
                (playerState != 0) &&
                (playerState != 6) &&
                (playerState != 7)) {
            return;
        }

        // Releasing first saves the old player's position into startPositionMs, and the fresh
        // prepare below resumes from it.
        releasePlayer();

        setViewVisible(progressView, true);
        setViewVisible(thumbnailView, false);
        setViewVisible(playerView, true);

        // State 2 means focus was already granted, so the player is prepared directly. Otherwise
        // state 1 is set and focus is requested, and a grant then prepares the player.
        if (playerState == 2) {
            preparePlayer();
        } else {
            setPlayerState(1);
            startPlayback(getAudioFocusManager(), true);
        }
    }

    @Override
    public long stop() {
        // Returns the position saved at release, so a caller can resume from it later.
        return stopAndShowThumbnail(true);
    }

    // endregion

    // region - Player callbacks

    void onBuffering() {
        Log.d(TAG, "onBuffering");

        setViewVisible(progressView, true);
        setPlayerState(3);
    }

    void onComplete() {
        Log.d(TAG, "onComplete");

        stopAndShowThumbnail(true);

        // Clears the position the stop just saved, so the next play starts from the source's own
        // start instead of the end.
        startPositionMs = -9223372036854775807L;

        // stopAndShowThumbnail leaves states 0 and 6 untouched, so this is what moves those states
        // to 7.
        if (playerState != 7) {
            setPlayerState(7);
        }

        // Stops the progress loop, which would otherwise repost itself if the state were 4.
        playerContainer.removeCallbacks(progressUpdater);

        if (playbackCallback != null) {
            playbackCallback.onFinished();
        }
    }

    void onError(ExoPlaybackException error) {
        Log.e(TAG, "onError");

        stopAndShowThumbnail(true);

        if (playbackCallback != null) {
            playbackCallback.onError(error);
        }
    }

    void onPause() {
        Log.d(TAG, "onPause");

        setViewVisible(progressView, false);
        setPlayerState(5);
    }

    void onPlay() {
        Log.d(TAG, "onPlay");

        setViewVisible(progressView, false);
        setPlayerState(4);

        // Starts the progress loop, which reposts itself every 200 ms while the state stays 4.
        playerContainer.post(progressUpdater);
    }

    // endregion

    // region - Handlers

    @Override
    public void onClick(View v) {
        if (v == thumbnailView) {
            play();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending progress updates so the runnable stops once the view leaves the window;
        // the player itself is not released here.
        playerContainer.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Center, Enter, numpad Enter and Space are consumed and report onQuizEnded; all other
        // keys get the default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_SPACE:
                if (playbackCallback != null) {
                    playbackCallback.onQuizEnded();
                }

                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // endregion

    // region - Getters & Setters

    @Override
    public int getPlayerState() {
        return playerState;
    }

    public float getSpeed() {
        return playbackSpeed;
    }

    public float getVolumeLevel() {
        return (player != null)
                ? player.getVolume() : 0f;
    }

    public int getPlaylistPosition() {
        return 0;
    }

    public List<CaptionTrack> getCaptionTracks() {
        // Stays null, not empty, when there is no player, no mapped info, no renderer of type 3 or
        // no matching track, so callers must check for null.
        List<CaptionTrack> tracks = null;

        if ((player == null) || (trackSelector == null))
            return tracks;

        final MappingTrackSelector.MappedTrackInfo tia = trackSelector.getCurrentMappedTrackInfo();
        if (tia == null)
            return tracks;

        // Only the first renderer index for which player.getRendererType reports 3 is searched. Other renderers
        // are ignored.
        int captionRenderer = -1;
        for (int i = 0, count = tia.length; i < count; i++) {
            if (player.getRendererType(i) == 3) {
                captionRenderer = i;
                break;
            }
        }

        // With no renderer of type 3, groups is null and the method returns null.
        TrackGroupArray groups = captionRenderer >= 0 ? tia.getTrackGroups(captionRenderer) : null;
        if (groups != null && groups.length > 0) {
            for (int i = 0, count = groups.length; i < count; i++) {
                TrackGroup group = groups.get(i);
                if (group != null) {
                    for (int j = 0, jCount = group.length; j < jCount; j++) {
                        // Only entries for which getTrackFormatSupport reports 4 are offered.
                        if (tia.getTrackFormatSupport(captionRenderer, i, j) == 4) {
                            Format format = group.getFormat(j);
                            // Only SubRip and WebVTT sample MIME types are offered.
                            if (format != null && (
                                    TextUtils.equals("application/x-subrip", format.sampleMimeType) ||
                                            TextUtils.equals("text/vtt", format.sampleMimeType))) {

                                if (tracks == null) {
                                    tracks = new ArrayList<>();
                                }
                                // The renderer, group and track indices are stored so that
                                // setCaptionTrack can address the same track in the mapped info.
                                tracks.add(CaptionTrack.create(
                                        format.id,
                                        format.language,
                                        captionRenderer,
                                        i,
                                        j));
                            }
                        }
                    }
                }
            }
        }

        return tracks;
    }

    public void setCaptionTrack(CaptionTrack captionTrack) {
        if ((player == null) || (trackSelector == null) || (captionTrack == null))
            return;

        final int rendererIndex = captionTrack.rendererIndex;
        final int groupIndex = captionTrack.groupIndex;
        final int trackIndex = captionTrack.trackIndex;

        TrackGroupArray groups = null;
        MappingTrackSelector.MappedTrackInfo tia = trackSelector.getCurrentMappedTrackInfo();
        if (tia != null) {
            groups = tia.getTrackGroups(rendererIndex);
        }
        // An index with no mapped groups, or a call before track info exists, leaves the selection
        // unchanged.
        if (groups == null) {
            return;
        }

        MappingTrackSelector.SelectionOverride overrides =
                new MappingTrackSelector.SelectionOverride(defaultCaptionStyle, groupIndex, trackIndex);

        // The renderer is enabled before the override is set, so a text renderer that was disabled
        // earlier outputs the chosen track.
        trackSelector.setRendererDisabled(rendererIndex, false);
        trackSelector.setSelectionOverride(rendererIndex, groups, overrides);
    }

    public long getCurrentPosition() {
        // Without a player this returns the saved start position, which can still be the unset
        // marker.
        return (player != null)
                ? player.getCurrentPosition() : startPositionMs;
    }

    public long getDuration() {
        return (player != null)
                ? player.getDuration() : 0;
    }

    public void setCallback(QuizPlayerListener playbackCallback) {
        // Passing null detaches the callback; state changes are then no longer reported.
        if (playbackCallback != this.playbackCallback) {
            this.playbackCallback = playbackCallback;
        }
    }

    public void setEnableCaptions(boolean show) {
        if (playerView != null) {
            final View view = playerView.getSubtitleView();
            if (view != null) {
                // INVISIBLE rather than GONE, so the subtitle area keeps its place in the layout.
                view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    public void setEnableMediaControls(boolean enable) {
        // The flag starts true, so only a real change calls setUseController.
        if (mediaControlsEnabled != enable) {
            mediaControlsEnabled = enable;
            playerView.setUseController(enable);
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        // The callback fires only on a real change, but the keep-screen-on switch below runs on
        // every call.
        if (playerState != this.playerState) {
            Log.d(TAG, "setPlayerState: " + playerState);

            this.playerState = playerState;

            if (playbackCallback != null) {
                playbackCallback.onStateChanged(playerState);
            }
        }
        // States 1 and 4 keep the screen on and states 5, 6 and 7 release it. Any other state,
        // such as 3 from onBuffering, keeps whatever flag an earlier state left.
        switch (this.playerState) {
            case 1:
            case 4:
                // screen should be on at those states
                setKeepScreenOn(true);
                break;

            case 5:
            case 6:
            case 7:
                if (getKeepScreenOn()) {
                    setKeepScreenOn(false);
                }
                break;
        }
    }

    public void setSpeed(float speed) {
        if (speed != getSpeed()) {
            this.playbackSpeed = speed;
            // With no player, the new speed is applied when preparePlayer next creates one.
            if (player != null) {
                setPlayerParameters(player);
            }
        }
    }

    @Override
    public void setVolumeLevel(float level) {
        if (player != null) {
            player.setVolume(level);
        }
    }

    protected void setPlayerParameters(SimpleExoPlayer player) {
        player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, 1f));
    }

    // HLS
    public void setHlsSource(HlsSource hlsSource, Uri thumbUri, boolean playOnLoad, final long startTimeMs) {
        this.hlsSource = hlsSource;
        // The start is the later of the requested time and the source start, then capped at a set,
        // positive end. A request of 90000 with start 10000 and end 60000 gives 60000.
        startPositionMs = Math.max(startTimeMs, hlsSource.getStartPosition());
        final long endPositionMs = hlsSource.getEndPosition();
        startPositionMs = (endPositionMs != -9223372036854775807L && endPositionMs > 0) ? Math.min(startPositionMs, endPositionMs) : startPositionMs;

        if (thumbnailView != null) {

            if (!TextUtils.isEmpty(hlsSource.getContent().toString())) {
                final String accTitle = getContext().getString(R.string.a11y_video_thumbnail, hlsSource.getContent().toString());
                thumbnailView.setContentDescription(accTitle);
            }

            if (thumbUri != null) {
                ImageHelper.loadImage(String.valueOf(thumbUri), thumbnailView, true, true);
            }
        }
        // playOnLoad starts playback at once; otherwise only the thumbnail is shown until it is
        // clicked.
        if (playOnLoad) {
            play();
        } else {
            setViewVisible(thumbnailView, true);
            setViewVisible(progressView, false);
            setViewVisible(playerView, false);
        }
    }

    public void setVideoSource(VideoSource videoSource, Uri thumbUri,
                               boolean playOnLoad, final long startTimeMs) {
        // hlsSource is not cleared here, so once an HLS source has been set it keeps precedence
        // over this video source.
        this.videoSource = videoSource;
        startPositionMs = Math.max(startTimeMs, videoSource.getPosition());
        final long endPositionMs = videoSource.getEndPosition();
        startPositionMs = (endPositionMs != -9223372036854775807L && endPositionMs > 0) ? Math.min(startPositionMs, endPositionMs) : startPositionMs;

        if (thumbnailView != null) {

            if (!TextUtils.isEmpty(videoSource.getTitle().toString())) {
                final String accTitle = getContext().getString(R.string.a11y_video_thumbnail, videoSource.getTitle().toString());
                thumbnailView.setContentDescription(accTitle);
            }

            if (thumbUri != null) {
                ImageHelper.loadImage(String.valueOf(thumbUri), thumbnailView, true, true);
            }
        }
        if (playOnLoad) {
            play();
        } else {
            setViewVisible(thumbnailView, true);
            setViewVisible(progressView, false);
            setViewVisible(playerView, false);
        }
    }

    long stopAndShowThumbnail(boolean showThumbnail) {
        // In states 0, 6 and 7 nothing is stopped and only the saved position is returned.
        if ((playerState != 0)
                && (playerState != 6)
                && (playerState != 7)) {

            if (playerState == 4) {
                // A playing player is paused before release; releasePlayer then records its
                // position in startPositionMs, and that value is returned.
                pause();
            }

            releasePlayer();
            setPlayerState(7);

            if (showThumbnail) {
                setViewVisible(thumbnailView, true);
                setViewVisible(progressView, false);
                setViewVisible(playerView, false);
            }
        }

        return startPositionMs;
    }

    // endregion

    // region - Runnables

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {

            if (player == null)
                return;

            final long position = player.getCurrentPosition();
            final long duration = player.getDuration();

            // Nothing is drawn or checked until the player reports a duration other than the unset
            // marker.
            if (duration != -9223372036854775807L) {
                long minPosition;
                if (hlsSource != null) {
                    minPosition = hlsSource.getStartPosition();
                } else {
                    minPosition = videoSource.getPosition();
                }

                long maxPosition;
                if (hlsSource != null) {
                    if (hlsSource.getEndPosition() != -9223372036854775807L) {
                        maxPosition = hlsSource.getEndPosition();
                    } else {
                        maxPosition = duration;
                    }
                } else {
                    if (videoSource.getEndPosition() != -9223372036854775807L) {
                        maxPosition = videoSource.getEndPosition();
                    } else {
                        maxPosition = duration;
                    }
                }
                // The end is the source end if set, else the player duration, and never past the
                // duration.
                maxPosition = Math.min(maxPosition, duration);

                if (positionText != null) {
                    // Both labels are relative to the source start. With a minimum of 10000, a
                    // position of 25000 and a maximum of 70000, 15000 ms elapsed and 60000 ms
                    // length are formatted.
                    String positionRelative = MediaHelper.formatDuration(getContext(), (position - minPosition), placeholderTime);
                    positionText.setText(positionRelative);
                }

                if (durationText != null) {
                    String durationRelative = MediaHelper.formatDuration(getContext(), (maxPosition - minPosition), placeholderTime);
                    durationText.setText(durationRelative);
                }

                // Passing the end stops playback through onComplete; the early return keeps the
                // loop from reposting.
                if (position > Math.min(duration, maxPosition)) {
                    onComplete();
                    return;
                }
            }

            if (playerState == 4) {
                // Reposts only while the state is 4, so pausing or stopping ends the loop.
                playerContainer.postDelayed(this, 200);
            }
        }
    };

    public void seekTo(long position) {
        // Negative positions are ignored. Without a player the position is stored and used as the
        // seek target by the next preparePlayer.
        if (position < 0) {
            return;
        }

        if (player != null) {
            player.seekTo(position);
        } else {
            startPositionMs = position;
        }

    }

    // endregion

    // region - Classes

    public static class CaptionTrack {

        /**
         * Identifies one caption track by its renderer, group and track indices in the mapped
         * track info read by getCaptionTracks.
         */
        public String trackId;
        public String language;

        public int rendererIndex;
        public int groupIndex;
        public int trackIndex;

        static CaptionTrack create(String id, String language, int rendererIndex, int groupIndex,
                                   int trackIndex) {

            CaptionTrack captionTrack = new CaptionTrack();
            captionTrack.trackId = id;
            captionTrack.language = language;
            captionTrack.rendererIndex = rendererIndex;
            captionTrack.groupIndex = groupIndex;
            captionTrack.trackIndex = trackIndex;

            return captionTrack;
        }

        @Override
        public String toString() {
            return String.format("Track { id: %s, lang: %s }", trackId, language);
        }
    }

    // endregion
}
