/*
 * Translates ExoPlayer's pair of playWhenReady and playbackState into the view's buffering, play,
 * pause and completion calls. A null view turns every callback into a no-op.
 */
package com.dratetia.aquila.media.video.widget;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.dratetia.aquila.media.playback.PlaybackEventAdapter;

/**
 * A {@link PlaybackEventAdapter} that forwards player errors and state changes
 * to a {@link VideoPlayerView}.
 */
class VideoPlayerEventListener extends PlaybackEventAdapter {
  private VideoPlayerView videoView;

  VideoPlayerEventListener(VideoPlayerView videoView) {
    this.videoView = videoView;
  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    if (videoView != null) {
      videoView.onError(error);
    }
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    if (videoView == null) return;
    // States not listed here, such as idle, produce no call to the view.
    switch (playbackState) {
      case com.google.android.exoplayer2.Player.STATE_BUFFERING:
        videoView.onBuffering();
        break;
      case com.google.android.exoplayer2.Player.STATE_READY:
        // A ready player counts as playing only when playback was requested; otherwise the view is
        // told it is paused.
        if (playWhenReady) {
          videoView.onPlay();
        } else {
          videoView.onPause();
        }
        break;
      case com.google.android.exoplayer2.Player.STATE_ENDED:
        // Reaching the end is reported as completion only while playWhenReady is true.
        if (playWhenReady) {
          videoView.onComplete();
        }
        break;
    }
  }
}
