/*
 * Drives an AudioPlayer from media-session commands and reports the results as PlaybackStateCompat
 * snapshots. The MediaSessionCompat.Callback from getSessionCallback turns play, pause, seek,
 * skip, rewind, fast-forward and speed commands into player calls, finding tracks by media ID in
 * the listener's queue. The player reports back through a PlayerCallback registered in the
 * constructor, which saves progress, republishes state or advances when a track ends.
 * currentMediaId is the shared cursor into the queue: onPlayFromMediaId sets it and stop clears
 * it. Every state goes out through updatePlaybackState to the PlaybackListener.
 */
package com.dratetia.aquila.media.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import com.dratetia.aquila.media.PlaybackSpeed;
import com.dratetia.aquila.media.audio.impl.PlaybackCallbackAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Controller class that handles playback operations
 */
public class AudioPlaybackManager {

    /**
     * Supplied by the owner: it provides the queue and persistence, and receives every state
     * change.
     */
    public interface PlaybackListener {
        void onPlaybackStarted();

        void onPlaybackStopped();

        void onPlaybackPaused();

        void onStateChanged(PlaybackStateCompat state);

        void saveState(String mediaId, long position, PlaybackSpeed playbackSpeed);

        void onPlayed();

        List<Track> getQueue();
    }

    private AudioPlayer player;
    private PlaybackListener callback;
    private PlaybackSpeed playbackSpeed = PlaybackSpeed.NORMAL;

    /**
     * Media ID of the current track. Queue positions are found by looking this ID up in
     * callback.getQueue().
     */
    private String currentMediaId;

    public AudioPlaybackManager(final Context context,
                                final AudioPlayer playback,
                                final PlaybackListener playbackListener) {
        player = playback;
        callback = playbackListener;
        // Routes player events to playerListener, so that state changes and track ends come back
        // to this manager.
        player.setCallback(playerListener);
    }

    /**
     * A fixed set of transport actions plus one toggle: PAUSE while the player is playing, PLAY
     * otherwise.
     */
    private long getAvailableActions() {
        boolean isPlaying = player.isPlaying();
        return PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_REWIND | PlaybackStateCompat.ACTION_FAST_FORWARD
            | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
            | (isPlaying ? PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY);
    }

    private final AudioPlayer.PlayerCallback playerListener
        = new PlaybackCallbackAdapter() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            Log.d("PlaybackManager", "onPlayerStateChanged (from LocalPlayback): " + state);
            // Saves the position and speed before publishing the new state.
            callback.saveState(currentMediaId, player.getPosition(), playbackSpeed);
            updatePlaybackState(null, null);
        }

        @Override
        public void onError(Throwable error) {
            updatePlaybackState(error, null);
        }

        // Advances only when another track follows. With a queue of 3 and the current track at
        // index 2, index becomes 3 and 3 <= 3 ends the queue. A current ID missing from the queue
        // gives -1, then 0, so onSkipToNext plays the first item.
        @Override
        public void onFinished() {
            List<Track> queue = callback.getQueue();
            int index = queue != null ?
                queue.indexOf(Track.createWithId(currentMediaId)) : -1;
            if (queue == null || queue.size() <= ++index) {
                handleEndOfQueue();
            } else {
                sessionCallback.onSkipToNext();
            }
        }
    };

    /**
     * Order matters here: setPlaybackSpeed saves state under currentMediaId, which stop then
     * clears. The final state carries the end-of-playlist flag in its extras.
     */
    private void handleEndOfQueue() {
        Log.d("PlaybackManager", "onEndOfPlaylist");
        // reset the speed to normal
        setPlaybackSpeed(PlaybackSpeed.NORMAL);
        stop();
        Bundle extras = new Bundle();
        extras.putBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP", true);
        updatePlaybackState(null, extras);
    }

    private MediaSessionCompat.Callback sessionCallback
        = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            Log.d("PlaybackManager", "onPlay");
            // -1 means no explicit position, so play loads the track instead of starting at a
            // position.
            play(-1);
        }

        @Override
        public void onSeekTo(long position) {
            Log.d("PlaybackManager", "onSeekTo: " + position);
            player.seekTo(position);
            updatePlaybackState(null, null);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            currentMediaId = mediaId;
            long position = -1;
            if (extras != null) {
                // START_POSITION defaults to -1 when absent, which also leads to a plain load.
                position = extras.getLong("aquila.audio.START_POSITION", -1L);
            }
            Log.d("PlaybackManager", "onPlayFromMediaId: " + mediaId + ", " + position);
            play(position);
            // reset the saved position
            callback.saveState(mediaId, -1, playbackSpeed);
        }

        @Override
        public void onPause() {
            Log.d("PlaybackManager", "onPause");
            pause();
        }

        @Override
        public void onStop() {
            Log.d("PlaybackManager", "onStop");
            stop();
        }

        @Override
        public void onSkipToNext() {
            Log.d("PlaybackManager", "onSkipToNext");
            List<Track> queue = callback.getQueue();
            int index = queue != null ?
                queue.indexOf(Track.createWithId(currentMediaId)) : -1;
            Track newTrack = null;
            // ++index moves to the following slot, and size() > index checks that the slot exists;
            // otherwise the queue has ended.
            if (queue != null && queue.size() > ++index) {
                newTrack = queue.get(index);
            }

            if (newTrack != null) {
                onPlayFromMediaId(newTrack.id(), null);
            } else {
                handleEndOfQueue();
            }
        }

        @Override
        public void onSkipToPrevious() {
            Log.d("PlaybackManager", "onSkipToPrevious");
            List<Track> queue = callback.getQueue();
            int index = queue != null ?
                queue.indexOf(Track.createWithId(currentMediaId)) : -1;
            Track newTrack = null;
            // index > 0 requires a track before the current one. At index 0, or when the current
            // ID is not in the queue, the current track restarts from 0 instead.
            if (queue != null && queue.size() > 0 && index > 0) {
                newTrack = queue.get(--index);
            }

            if (newTrack != null) {
                onPlayFromMediaId(newTrack.id(), null);
            } else {
                Log.d("PlaybackManager", "Unable to onSkipToPrevious: Beginning of queue!");
                // start the current track from the beginning
                onSeekTo(0);
            }
        }

        @Override
        public void onCustomAction(String command, Bundle extras) {
            // Only the speed-change command is handled, and other commands are ignored. Without
            // extras, the speed falls back to NORMAL.
            if ("aquila.audio.CMD_CHANGE_SPEED".equals(command)) {
                PlaybackSpeed speed = PlaybackSpeed.NORMAL;
                if (extras != null) {
                    Serializable obj = extras.getSerializable("aquila.audio.PARAM_SPEED");
                    speed = (PlaybackSpeed) obj;
                }
                setPlaybackSpeed(speed);
            }
        }

        @Override
        public void onRewind() {
            Log.d("PlaybackManager", "onRewind");
            // Compares getCurrentState against playback state constants; the action runs only when
            // that value reads playing or paused.
            if (player.getCurrentState() == PlaybackStateCompat.STATE_PLAYING
                || player.getCurrentState() == PlaybackStateCompat.STATE_PAUSED) {
                player.skipPrevious();
                updatePlaybackState(null, null);
            }
        }

        @Override
        public void onFastForward() {
            Log.d("PlaybackManager", "onFastForward");
            // Uses the same playing-or-paused guard as onRewind, then the player skips forward.
            if (player.getCurrentState() == PlaybackStateCompat.STATE_PLAYING
                || player.getCurrentState() == PlaybackStateCompat.STATE_PAUSED) {
                player.skipNext();
                updatePlaybackState(null, null);
            }
        }

        @Override
        public void onSkipToQueueItem(long milliSeconds) {
            // Selecting a queue item is accepted but changes nothing.
            return;
        }
    };

    public MediaSessionCompat.Callback getSessionCallback() {
        return sessionCallback;
    }

    /**
     * Stores the speed even when there is no player. With a player, it applies the speed,
     * republishes state and saves it together with the current position.
     */
    private void setPlaybackSpeed(PlaybackSpeed newSpeed) {
        playbackSpeed = newSpeed;
        if (player != null) {
            player.setDefaultSpeed(newSpeed);
            updatePlaybackState(null, null);
            if (callback != null) {
                callback.saveState(currentMediaId, player.getPosition(), playbackSpeed);
            }
        }
    }

    public MediaSessionCompat.Callback getSessionToken() {
        return sessionCallback;
    }

    public AudioPlayer getPlayer() {
        return player;
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
            callback.onPlaybackPaused();
        }
    }

    /**
     * A pos of 0 or more starts at that position through play, while a negative pos loads the
     * track. The stored speed is reapplied after each start. If the current ID is not in the
     * queue, nothing happens and onPlayed is not called.
     */
    public void play(long pos) {
        Track trackToPlay = findTrack(currentMediaId);
        if (trackToPlay != null) {
            if (pos >= 0) {
                player.play(trackToPlay, true, pos);
            } else {
                player.load(trackToPlay, true);
            }
            player.setDefaultSpeed(playbackSpeed);
            callback.onPlayed();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
        if (callback != null) {
            callback.onPlaybackStopped();
        }
        // Clears the queue cursor; onPlayFromMediaId sets it again.
        currentMediaId = null;
    }

    /**
     * Returns the queue element equal to a Track built from the ID, or null when the queue is
     * missing or holds no match.
     */
    private Track findTrack(String currentMediaId) {
        List<Track> queue = callback.getQueue();
        if (queue != null) {
            int index = queue.indexOf(Track.createWithId(currentMediaId));
            return index >= 0 ? queue.get(index) : null;
        }
        return null;
    }

    /**
     * Builds a snapshot from the player's position, state and speed multiplier, stamped with
     * elapsedRealtime so listeners can extrapolate the position. An error replaces the player's
     * state with STATE_ERROR and attaches the error's message.
     */
    public void updatePlaybackState(Throwable error, Bundle extras) {

        long position = player.getPosition();
        // Unknown or zero positions are reported as -1.
        if (position <= 0) {
            position = -1;
        }

        PlaybackStateCompat.Builder stateBuilder
            = new PlaybackStateCompat.Builder()
            .setActions(getAvailableActions());
        int state = player.getCurrentState();

        if (error != null) {
            stateBuilder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error.getMessage());
            state = PlaybackStateCompat.STATE_ERROR;
        }

        stateBuilder.setState(state, position, player.getSpeed().getMultiplier(), SystemClock.elapsedRealtime());

        // for passing additional information about the state
        stateBuilder.setExtras(extras);

        // The listener receives every state. onPlaybackStarted then follows for playing, paused or
        // buffering, so it fires on each such update and not once per start.
        callback.onStateChanged(stateBuilder.build());

        // notify listener for started events:
        if (state == PlaybackStateCompat.STATE_PLAYING
            || state == PlaybackStateCompat.STATE_PAUSED
            || state == PlaybackStateCompat.STATE_BUFFERING) {
            callback.onPlaybackStarted();
        }
    }
}
