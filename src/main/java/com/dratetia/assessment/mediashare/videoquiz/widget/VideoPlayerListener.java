/*
 * Translates ExoPlayer state and error events into calls on a VideoPlayerView. A ready state
 * becomes play or pause depending on playWhenReady, buffering and ended have their own calls, and
 * errors are passed on unchanged. With a null view every event does nothing.
 */
package com.dratetia.assessment.mediashare.videoquiz.widget;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.dratetia.assessment.mediashare.videoquiz.player.NoOpPlayerListener;

/**
 * Wires up ExoPlayer events to the VideoPlayerView as they are raised.
 */
class VideoPlayerListener extends NoOpPlayerListener {
    private VideoPlayerView playerView;

    VideoPlayerListener(VideoPlayerView playerView) {
        this.playerView = playerView;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playerView == null) {
            return;
        }

        // Any other state, such as idle, matches no case and causes no call on the view.
        switch (playbackState) {
            case Player.STATE_READY:
                // Ready with playWhenReady false means the media is loaded but held, so it is
                // reported as a pause.
                if (playWhenReady) {
                    playerView.onPlay();
                } else {
                    playerView.onPause();
                }
                break;
            case Player.STATE_BUFFERING:
                playerView.onBuffering();
                break;
            case Player.STATE_ENDED:
                playerView.onComplete();
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (playerView != null) {
            playerView.onError(error);
        }
    }
}
