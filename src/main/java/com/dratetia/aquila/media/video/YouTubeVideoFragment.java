/*
 * Hosts an embedded YouTube player and exposes it through PlayerControl. A new instance carries
 * the video id, auto-play flag and start offset in its arguments; onActivityCreated reads them
 * back, picks up optional callback interfaces from the host activity and calls loadVideo, which
 * initializes the player asynchronously and loads or cues the video once a player arrives. The
 * youTubePlayer field stays null until that success callback and becomes null again after stop, an
 * error or a resume reload, so every control method checks it first. Player events come back
 * through the listener methods at the end and are relayed to the host, to the VideoEventListener
 * and as InteractionEvent actions.
 */
package com.dratetia.aquila.media.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import com.dratetia.aquila.common.InteractionEvent;
import com.dratetia.aquila.common.format.TimeFormatter;
import com.dratetia.aquila.media.PlayerControl;

public class YouTubeVideoFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener, PlayerControl {

    /**
     * Positions are in milliseconds. The arguments bundle is read back in onActivityCreated, where
     * a null or empty videoId means no video is loaded.
     */
    public static YouTubeVideoFragment newInstance(String videoId, boolean autoPlay, long startAt) {
        YouTubeVideoFragment youTubeVideoFragment = new YouTubeVideoFragment();
        Bundle args = new Bundle();
        args.putString("YouTubeVideoFragment.VIDEO_ID", videoId);
        args.putBoolean("YouTubeVideoFragment.AUTO_PLAY", autoPlay);
        args.putLong("YouTubeVideoFragment.START_AT", startAt);
        youTubeVideoFragment.setArguments(args);
        return youTubeVideoFragment;
    }

    /**
     * Taken from the host activity in onActivityCreated. It is null when the activity does not
     * implement the interface, and its notifications are then skipped.
     */
    protected VideoHostCallbacks playbackListener;
    /**
     * Also taken from the host activity; its run() is called each time a video starts.
     */
    protected VideoAction callbacks;
    /**
     * Supplied through setPlayerCallback rather than by the host. It receives numeric state codes,
     * readiness and errors.
     */
    protected VideoEventListener playerCallback;

    /**
     * Null until initialization succeeds and reset to null by stop, onError and the reload in
     * onResume, so each use is guarded.
     */
    protected YouTubePlayer youTubePlayer;
    /**
     * Kept so that a style chosen before the player exists is applied when a video is loaded in
     * onInitializationSuccess.
     */
    protected YouTubePlayer.PlayerStyle playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;

    protected String videoId;
    /**
     * Playback position in milliseconds captured in onPause. While it is positive, onResume
     * rebuilds the player and cues the video at this point.
     */
    protected long resumePosition = 0;

    public YouTubeVideoFragment() {
        super();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            playbackListener = activity instanceof VideoHostCallbacks ? (VideoHostCallbacks) activity : null;
            callbacks = activity instanceof VideoAction ? (VideoAction) activity : null;
        }

        Bundle arguments = getArguments();
        // Without arguments the defaults are no video, no auto-play and a start offset of 0.
        videoId = arguments != null ? arguments.getString("YouTubeVideoFragment.VIDEO_ID") : null;
        boolean autoPlay = arguments != null && arguments.getBoolean("YouTubeVideoFragment.AUTO_PLAY");
        long startAt = arguments != null ? arguments.getLong("YouTubeVideoFragment.START_AT") : 0;

        // An empty id skips loading entirely and leaves the fragment without a video.
        if (!TextUtils.isEmpty(videoId)) {
            loadVideo(videoId, autoPlay, startAt);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (youTubePlayer != null) {
            // onResume reads this value to restart the video where it was paused.
            resumePosition = youTubePlayer.getCurrentTimeMillis();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the position is still 0, so the initial load done in
        // onActivityCreated is not repeated.
        if (resumePosition > 0) {
            if (youTubePlayer != null) {
                // The old player is released and dropped before the reload so the player delivered
                // by the new initialize call replaces it. The reload cues the video without
                // auto-play.
                youTubePlayer.release();
                youTubePlayer = null;
            }
            // reload the video at the saved position
            loadVideo(videoId, false, resumePosition);
        }
    }

    private void loadVideo(String videoId, boolean autoPlay, long startAt) {
        this.videoId = videoId;
        final String apiKey = TimeFormatter.getYoutubeApiKey(getActivity());
        // Both the id and the key must be non-empty. Otherwise the else branch logs which one is
        // missing, checking the key first, so when both are empty only the key message appears.
        if (!TextUtils.isEmpty(this.videoId) && !TextUtils.isEmpty(apiKey)) {

            // Copied into final locals so the anonymous listener can capture them.
            final boolean loadWithAutoPlay = autoPlay;
            final long loadStartAt = startAt;
            initialize(apiKey, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    YouTubeVideoFragment.this.youTubePlayer = player;
                    configurePlayer(player);
                    boolean shouldAutoPlay = loadWithAutoPlay;
                    long startAt = loadStartAt;
                    // When wasRestored is true, nothing is loaded or cued here and no OPEN event
                    // or style change is applied.
                    if (!wasRestored && YouTubeVideoFragment.this.videoId != null) {
                        player.setPlayerStyle(playerStyle);
                        // sendAction only fires when youTubePlayer is set, which the assignment
                        // above ensures at this point.
                        sendAction(InteractionEvent.OPEN);
                        // loadVideo starts playback at once, while cueVideo only prepares the
                        // video for a later play. The offset is clamped to at least 0 before the
                        // int cast: for example, -500 becomes 0 and 90000 stays 90000 ms.
                        if (shouldAutoPlay) {
                            player.loadVideo(YouTubeVideoFragment.this.videoId, (int) Math.max(0, startAt));
                        } else {
                            player.cueVideo(YouTubeVideoFragment.this.videoId, (int) Math.max(0, startAt));
                        }
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
                    Log.e("YouTubeVideo", "onInitializationFailure");
                    if (playerCallback != null) {
                        // The failure is passed on as a RuntimeException carrying the result's
                        // enum name, or a null message when no result was given.
                        playerCallback.onError(new RuntimeException(error != null ? error.name() : null));
                    }
                }
            });
        } else {
            if (TextUtils.isEmpty(apiKey)) {
                Log.e("YouTubeVideo","Invalid YouTube API key. Unable to playback.");
            } else {
                Log.e("YouTubeVideo", "Invalid YouTube video ID. Unable to playback.");
            }
        }
    }

    protected void configurePlayer(YouTubePlayer player) {
        // Registers this fragment for both listener interfaces so that the callbacks at the end of
        // the class receive the player's events.
        player.setPlaybackEventListener(this);
        player.setPlayerStateChangeListener(this);
        player.setManageAudioFocus(true);
        player.setFullscreenControlFlags(8);
        player.setShowFullscreenButton(false);
    }

    @Override
    public void setPlayerState(int state) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getPlayerState() {
        throw new UnsupportedOperationException();
    }

    /**
     * The position is cast to int for the player, so values above Integer.MAX_VALUE milliseconds
     * wrap around.
     */
    public void seekTo(long position) {
        if (youTubePlayer != null) {
            youTubePlayer.seekToMillis((int) position);
        }
    }

    @Override
    public void play() {
        if (youTubePlayer != null) {
            youTubePlayer.play();
        }
    }

    @Override
    public void pause() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    @Override
    public long stop() {
        // The position is read before release because once the field is null, getCurrentPosition
        // returns 0. With no player the result is 0 anyway.
        long position = getCurrentPosition();
        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
        }
        return position;
    }

    /**
     * Returns milliseconds, or 0 while no player exists; getVideoDuration below follows the same
     * rule.
     */
    public long getCurrentPosition() {
        return youTubePlayer != null ? youTubePlayer.getCurrentTimeMillis() : 0;
    }

    public long getVideoDuration() {
        return youTubePlayer != null ? youTubePlayer.getDurationMillis() : 0;
    }

    @Override
    public void setVolumeLevel(float level) {
        throw new UnsupportedOperationException();
    }

    public boolean isPlaying() {
        // Any exception thrown by the player query is reported as not playing instead of being
        // propagated.
        try {
            return youTubePlayer != null && youTubePlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    protected void sendAction(InteractionEvent event) {
        // Events raised before initialization succeeds, or with no host listener, are dropped. The
        // second argument is always null here.
        if (playbackListener != null && youTubePlayer != null) {
            playbackListener.onPlayerStateChanged(event, null);
        }
    }

    public void setPlayerCallback(VideoEventListener playerCallback) {
        this.playerCallback = playerCallback;
    }

    public void setControlsStyle(YouTubePlayer.PlayerStyle controlsStyle) {
        // Applied at once when a player exists, and remembered in either case for the next load.
        if (youTubePlayer != null) {
            youTubePlayer.setPlayerStyle(controlsStyle);
        }
        playerStyle = controlsStyle;
    }

    // YouTube Player Callbacks
    @Override
    public void onPaused() {
        // PAUSE goes to the host before the state code is sent, and then the host's controls are
        // hidden.
        sendAction(InteractionEvent.PAUSE);
        if (playerCallback != null) {
            // State code 5 is sent on pause; 4 is sent on play and 7 when the video ends.
            playerCallback.onStateChanged(5);
        }
        if (playbackListener != null) {
            playbackListener.setControlsVisible(false);
        }
    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String s) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {
        // A null reason gives a null message in both the log line and the exception.
        String message = errorReason != null ? errorReason.name() : null;
        Log.e("YouTubeVideo", "onError: " + message);
        if (youTubePlayer != null) {
            // Released and nulled so that later control calls do nothing until a new load creates
            // a player.
            try {
                youTubePlayer.release();
                youTubePlayer = null;
            } catch (Exception ignore) {
                // release failures are ignored
            }
        }
        // inform the player callback of the error
        if (playerCallback != null) {
            playerCallback.onError(new RuntimeException(message));
        }
    }

    @Override
    public void onSeekTo(int i) {

    }

    @Override
    public void onBuffering(boolean b) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onVideoEnded() {
        // Unlike pause and play, the end of the video sends no InteractionEvent to the host.
        if (playerCallback != null) {
            playerCallback.onStateChanged(7);
        }
        if (playbackListener != null) {
            playbackListener.setControlsVisible(false);
        }
    }

    @Override
    public void onPlaying() {
        sendAction(InteractionEvent.PLAY);
        if (playerCallback != null) {
            playerCallback.onStateChanged(4);
        }
        if (playbackListener != null) {
            // set fragment controls to invisible
            playbackListener.setControlsVisible(false);
        }
    }

    @Override
    public void onVideoStarted() {
        if (playerCallback != null) {
            // inform the callback that the video is ready
            playerCallback.onPrepared();
        }
        // run() is invoked after onPrepared, on every start the player reports.
        if (callbacks != null) {
            callbacks.run();
        }
    }
}
