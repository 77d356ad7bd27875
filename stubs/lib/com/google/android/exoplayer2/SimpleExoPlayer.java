/*
 * Stand-in for ExoPlayer 2.6 (com.google.android.exoplayer:exoplayer-core/-ui/-hls), which the
 * registry does not serve. Only the members the app calls; the player plays nothing but moves
 * through the states a real player reports (idle, buffering, ready, ended at its duration) and keeps its clock.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player without renderers: prepare() reports buffering, then ready on the next message of the
 * player's looper. While ready and playWhenReady, the position advances with the clock at the
 * playback speed. Nothing is decoded: the duration is the one that an MP4 source's movie header
 * declares, known once the header has been read off the player's looper, and unknown (C.TIME_UNSET)
 * for media it cannot read.
 */
public class SimpleExoPlayer implements Player {
    private final Handler handler;
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final TrackSelector trackSelector;

    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private AudioAttributes audioAttributes;
    private float volume = 1f;
    private long positionMs;
    private long durationMs = C.TIME_UNSET;
    private long positionUpdateRealtimeMs;
    private boolean released;

    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        this.handler = new Handler(looper);
        this.trackSelector = trackSelector;
    }

    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        this.mediaSource = mediaSource;
        if (resetPosition) {
            positionMs = 0;
        }
        positionUpdateRealtimeMs = SystemClock.elapsedRealtime();
        durationMs = C.TIME_UNSET;
        if (mediaSource instanceof ExtractorMediaSource) {
            Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
            Thread reader = new Thread(() -> {
                long duration = declaredDuration(uri);
                handler.post(() -> {
                    if (!released && this.mediaSource == mediaSource) {
                        durationMs = duration;
                        becomeReady(mediaSource);
                    }
                });
            });
            reader.setDaemon(true);
            reader.start();
        } else {
            handler.post(() -> becomeReady(mediaSource));
        }
        setState(STATE_BUFFERING);
    }

    /** Ready once the media is prepared; for a file, once its duration is read, as a real player is. */
    private void becomeReady(MediaSource mediaSource) {
        if (!released && this.mediaSource == mediaSource && playbackState == STATE_BUFFERING) {
            positionUpdateRealtimeMs = SystemClock.elapsedRealtime();
            setState(STATE_READY);
        }
    }

    private boolean isAdvancing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    private void syncPosition() {
        long now = SystemClock.elapsedRealtime();
        if (isAdvancing()) {
            positionMs += (long) ((now - positionUpdateRealtimeMs) * playbackParameters.speed);
        }
        positionUpdateRealtimeMs = now;
        if (isAdvancing() && durationMs > 0 && positionMs >= durationMs) {
            positionMs = durationMs;
            setState(STATE_ENDED);
        }
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            syncPosition();
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode != repeatMode) {
            this.repeatMode = repeatMode;
            for (EventListener listener : listeners) {
                listener.onRepeatModeChanged(repeatMode);
            }
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (this.shuffleModeEnabled != shuffleModeEnabled) {
            this.shuffleModeEnabled = shuffleModeEnabled;
            for (EventListener listener : listeners) {
                listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }
        }
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return shuffleModeEnabled;
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(0);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // The window index is ignored and the position is kept within the only media; ExoPlayer
        // seeks to the given window.
        this.positionMs = Math.max(0, positionMs);
        positionUpdateRealtimeMs = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        syncPosition();
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(this.playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void stop() {
        syncPosition();
        mediaSource = null;
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        released = true;
        mediaSource = null;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        playbackState = STATE_IDLE;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    /** The duration in the movie header ("mvhd") of the MP4 file at uri; C.TIME_UNSET if there is none. */
    private static long declaredDuration(Uri uri) {
        try (InputStream in = new URL(uri.toString()).openStream()) {
            byte[] b = in.readAllBytes();
            for (int i = 0; i + 32 <= b.length; i++) {
                if (b[i] == 'm' && b[i + 1] == 'v' && b[i + 2] == 'h' && b[i + 3] == 'd') {
                    ByteBuffer header = ByteBuffer.wrap(b, i + 4, b.length - i - 4);
                    boolean longTimes = header.get() == 1;
                    header.position(header.position() + 3 + (longTimes ? 16 : 8));
                    long timescale = header.getInt() & 0xffffffffL;
                    long duration = longTimes ? header.getLong() : header.getInt() & 0xffffffffL;
                    return timescale > 0 ? duration * 1000 / timescale : C.TIME_UNSET;
                }
            }
        } catch (IOException | RuntimeException e) {
            // Media it cannot read: the duration stays unknown.
        }
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        syncPosition();
        return positionMs;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        // Equal to the current position in this stub; ExoPlayer reports how far the media has been
        // buffered, which can be ahead.
        return getCurrentPosition();
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        // Seekable whenever media is set in this stub; ExoPlayer takes this from the current
        // window of its timeline.
        return mediaSource != null;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public void setVolume(float volume) {
        // Only stored in this stub; ExoPlayer passes the volume on to its audio renderers.
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** There are no renderers, so no index has a known track type. */
    public int getRendererType(int index) {
        // A fixed value for any index in this stub; ExoPlayer gives the track type of the renderer
        // at that index.
        return C.TRACK_TYPE_UNKNOWN;
    }
}
