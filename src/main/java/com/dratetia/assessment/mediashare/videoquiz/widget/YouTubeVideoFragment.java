/*
 * Plays a YouTube video for a quiz and relays its events. newInstance stores the video id,
 * autoplay flag and start time as arguments, which onActivityCreated reads before calling
 * loadVideo. loadVideo initializes the player with the API key, and on success configurePlayer
 * registers this fragment for playback and state callbacks. Those callbacks forward to the
 * playback listener, the hosting activity and an end listener. onPause records the position so
 * onResume can rebuild the player and cue the video there. Reading or setting player state and
 * volume throws UnsupportedOperationException.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import com.dratetia.assessment.mediashare.videoquiz.QuizActionListener;
import com.dratetia.assessment.mediashare.videoquiz.QuizPlayerListener;
import com.dratetia.assessment.mediashare.videoquiz.Tickable;
import com.dratetia.assessment.mediashare.videoquiz.VideoPlayer;
import com.dratetia.assessment.mediashare.videoquiz.data.VideoAction;
import com.dratetia.assessment.mediashare.videoquiz.util.MediaHelper;

/**
 * Fragment to wrap a YoutubePlayerView to handle initialization, playback,
 * and implement various playback event callbacks for other quiz components.
 */

public class YouTubeVideoFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener, VideoPlayer {
    /**
     * Null until initialization succeeds, and set back to null by stop, errors and the rebuild in
     * onResume, so every use checks it first.
     */
    protected YouTubePlayer player;
    /**
     * Applied only on a fresh (not restored) initialization; setPlayerStyle updates it for the
     * next one.
     */
    protected YouTubePlayer.PlayerStyle playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;

    protected String videoId;
    /**
     * Set in onPause; while it is above zero, each onResume tears down and reloads the player from
     * this position.
     */
    protected long resumePosition = 0;

    /**
     * Taken from the activity in onActivityCreated, and only if the activity implements the
     * interface; endListener is found the same way.
     */
    protected QuizActionListener host;
    /**
     * Set only through setPlaybackListener; every notification skips it while it is null.
     */
    protected QuizPlayerListener playbackListener;
    protected Tickable endListener;

    /**
     * Use this factory method to create an instance of this fragment with a specific video to load.
     * The activity hosting the fragment should implement at minimum the {@link QuizActionListener}
     * interface to handle important playback-related events.
     *
     * @param videoId    The YouTube video ID to load (optional)
     * @param autoPlay   Automatically start playback
     * @param startAt Time in millis to start/resume playback
     * @return An instance of YouTubeVideoFragment.
     */
    public static YouTubeVideoFragment newInstance(String videoId, boolean autoPlay, long startAt) {
        // These argument keys must match the ones read back in onActivityCreated.
        YouTubeVideoFragment fragment = new YouTubeVideoFragment();
        Bundle args = new Bundle();
        args.putString("YouTubeVideoFragment.VIDEO_ID", videoId);
        args.putBoolean("YouTubeVideoFragment.AUTO_PLAY", autoPlay);
        args.putLong("YouTubeVideoFragment.START_AT", startAt);
        fragment.setArguments(args);
        return fragment;
    }

    public YouTubeVideoFragment() {
        super();
    }

    @Override
    public int getPlayerState() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPlayerState(int playerState) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setVolumeLevel(float v) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stops player and returns the position (time in millis) of playback
     * when the player is stopped.
     */
    @Override
    public long stop() {
        // The position is read before release, because getCurrentPosition returns 0 once the
        // player field is null.
        long position = getCurrentPosition();
        if (player != null) {
            player.release();
            player = null;
        }

        return position;
    }

    /**
     * (Re)Configures the player to start loading the given videoId with the given playback settings.
     */
    private void loadVideo(String videoId, final boolean autoplay, final long startAt) {
        this.videoId = videoId;

        final String apiKey = MediaHelper.getYoutubeApiKey(getActivity());

        // A missing id or key stops loading without initializing. The key is checked first, so
        // when both are missing only the key is logged.
        if (TextUtils.isEmpty(this.videoId) || TextUtils.isEmpty(apiKey)) {
            if (TextUtils.isEmpty(apiKey)) {
                Log.e("YouTubeVideo", "Invalid YouTube API key. Unable to playback.");
            } else {
                Log.e("YouTubeVideo", "Invalid YouTube video ID. Unable to playback.");
            }

            return;
        }

        initialize(apiKey,
           new YouTubePlayer.OnInitializedListener() {
               @Override
               public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                   // The field is set before reportState is called below, because reportState
                   // drops actions while the player is null.
                   YouTubeVideoFragment.this.player = player;

                   configurePlayer(player);

                   // A restored player keeps its own video, so only a fresh initialization applies
                   // the style, reports OPEN and loads the video.
                   if (!wasRestored && YouTubeVideoFragment.this.videoId != null) {
                       player.setPlayerStyle(playerStyle);

                       reportState(VideoAction.OPEN);
                       if (autoplay) {
                           // loadVideo starts playing at once, while cueVideo only prepares the
                           // video. A negative start is clamped, so -500 becomes 0, and the result
                           // is cast to int milliseconds.
                           player.loadVideo(YouTubeVideoFragment.this.videoId, (int)Math.max(0, startAt));
                       } else {
                           player.cueVideo(YouTubeVideoFragment.this.videoId, (int)Math.max(0, startAt));
                       }
                   }
               }

               @Override
               public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                   Log.e("YouTubeVideo", "onInitializationFailure");
                   if (YouTubeVideoFragment.this.playbackListener != null) {
                       // The failure reaches the listener as a RuntimeException carrying the
                       // result name, or a null message if there is no result.
                       YouTubeVideoFragment.this.playbackListener.onError(new RuntimeException(result != null ? result.name() : null));
                   }
               }
           });
    }

    @Override
    public void onLoaded(String s) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onVideoStarted() {
    }

    /**
     * The end of the video notifies both the playback listener and the Tickable activity, each
     * only if present.
     */
    @Override
    public void onVideoEnded() {
        if (this.playbackListener != null) {
            this.playbackListener.onFinished();
        }

        if (this.endListener != null) {
            this.endListener.tick();
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason e) {
        String errorName = e != null ? e.name() : null;
        Log.e("YouTubeVideo", "onError: " + errorName);

        // After an error the player is released and cleared, and exceptions from release are
        // swallowed; if release throws, the field keeps its old value.
        if (this.player != null) {
            try {
                this.player.release();
                this.player = null;
            } catch (Exception ee) {
                // release failures are ignored
            }
        }

        if (this.playbackListener != null) {
            this.playbackListener.onError(new RuntimeException(errorName));
        }
    }

    @Override
    public void onPlaying() {
        // The host hears the PLAY action before the listener gets the numeric state code.
        reportState(VideoAction.PLAY);
        if (this.playbackListener != null) {
            // 4, 5 and 7 are the state codes passed to the listener for play, pause and stop.
            this.playbackListener.onStateChanged(4);
        }
        if (this.host != null) {
            // The host is made non-interactive on play, pause and stop alike.
            host.setInteractive(false);
        }
    }

    @Override
    public void onBuffering(boolean b) {
    }

    @Override
    public void onPaused() {
        // Same order as onPlaying: the PAUSE action first, then state code 5.
        reportState(VideoAction.PAUSE);
        if (this.playbackListener != null) {
            this.playbackListener.onStateChanged(5);
        }
        if (this.host != null) {
            host.setInteractive(false);
        }
    }

    @Override
    public void onStopped() {
        // Stopping sends no VideoAction to the host, only state code 7 and the non-interactive
        // call.
        if (this.playbackListener != null) {
            this.playbackListener.onStateChanged(7);
        }
        if (this.host != null) {
            host.setInteractive(false);
        }
    }

    @Override
    public void onSeekTo(int i) {
    }

    @Override
    public void onAdStarted() {
    }

    /**
     * Apply sensible defaults for the YouTube player.
     */
    protected void configurePlayer(final YouTubePlayer player) {
        // Registering this fragment is what routes player events to onPlaying, onPaused,
        // onVideoEnded, onError and the other callbacks here.
        player.setPlaybackEventListener(this);
        player.setPlayerStateChangeListener(this);

        player.setManageAudioFocus(true);
        player.setFullscreenControlFlags(8);

        // The fullscreen button is hidden, leaving fullscreen changes to the control flags set
        // above.
        player.setShowFullscreenButton(false);
    }

    @Override
    public void play() {
        if (this.player != null) {
            player.play();
        }
    }

    @Override
    public void pause() {
        if (this.player != null) {
            player.pause();
        }
    }

    public void seekTo(long position) {
        if (this.player != null) {
            // The position is narrowed to int milliseconds, which is the type the YouTube API
            // takes.
            player.seekToMillis((int)position);
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;

        // Any exception from the player is swallowed and reported as not playing.
        try {
            if (this.player != null) {
                isPlaying = player.isPlaying();
            }
        } catch (Exception e) {
            // a failing player counts as not playing
        }

        return isPlaying;
    }

    public long getCurrentPosition() {
        // Returns 0 while there is no player, which is also what stop reports in that case.
        return this.player != null ? player.getCurrentTimeMillis() : 0;
    }

    public long getDuration() {
        return this.player != null ? player.getDurationMillis() : 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Context context = getActivity();
        if (context != null) {
            // Each role is filled only if the activity implements that interface; otherwise it
            // stays null and its notifications are skipped.
            this.host = context instanceof QuizActionListener ?
                            (QuizActionListener)context :
                            null;

            this.endListener = context instanceof Tickable ?
                                   (Tickable)context :
                                   null;
        }

        // fetch config params passed here then set up the various stuff
        Bundle arguments = this.getArguments();
        // Without arguments the id is null, autoplay is false and the start is 0.
        this.videoId = arguments != null ? arguments.getString("YouTubeVideoFragment.VIDEO_ID") : null;
        boolean autoplay = arguments != null && arguments.getBoolean("YouTubeVideoFragment.AUTO_PLAY");
        long startAt = arguments != null ? arguments.getLong("YouTubeVideoFragment.START_AT") : 0L;

        // An empty or missing id skips loadVideo entirely, so no player is ever created.
        if (!TextUtils.isEmpty(videoId)) {
            loadVideo(videoId, autoplay, startAt);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On first start resumePosition is 0, so nothing reloads. After a pause that saved, say,
        // 42000 ms, the old player is released and the video is cued, not autoplayed, at 42000.
        if (this.resumePosition > 0) {
            if (player != null) {
                player.release();
                player = null;
            }

            loadVideo(videoId, false, resumePosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.player != null) {
            // The position is recorded only while a player exists; if there is no player, the
            // value from an earlier pause is kept.
            resumePosition = player.getCurrentTimeMillis();
        }
    }

    protected void reportState(VideoAction action) {
        // Actions are sent only when both a host and an initialized player exist, so events before
        // initialization are dropped.
        if (this.host != null && this.player != null) {
            this.host.onAction(action, null);
        }
    }

    /**
     * Change the style settings on the YouTube player view.
     * @param style The player style to apply.
     */
    public void setPlayerStyle(YouTubePlayer.PlayerStyle style) {
        // The style applies at once if a player exists and is also stored for the next fresh
        // initialization.
        if (this.player != null) {
            this.player.setPlayerStyle(style);
        }
        this.playerStyle = style;
    }

    public void setPlaybackListener(QuizPlayerListener listener) {
        this.playbackListener = listener;
    }
}
