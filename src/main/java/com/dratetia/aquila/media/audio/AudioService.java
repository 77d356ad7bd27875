/*
 * Runs audio playback as a media browser service. An Activity passes the playlist through the
 * static startPlayback, which stores it in static fields and asks the attached MediaController to
 * play. The session callback from AudioPlaybackManager receives that request and reports back
 * through the PlaybackListener methods, which activate the session, promote the service, show the
 * notification and publish metadata. A StopHandler message shuts the service down if the player is
 * not playing: right after playback stops, or STOP_DELAY after the latest start command.
 */
package com.dratetia.aquila.media.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.dratetia.aquila.common.ImageLoader;
import com.dratetia.aquila.media.PlaybackSpeed;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.AudioInfo;
import com.dratetia.aquila.media.audio.impl.AudioPlayer;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AudioService extends MediaBrowserServiceCompat implements AudioPlaybackManager.PlaybackListener {
    private static final String TAG = "AudioService";
    private static final String ACTION_CMD_SHUTDOWN = "aquila.audio.CMD_SHUTDOWN";
    // Delay before an idle service stops itself
    private static final long STOP_DELAY = 300000L;

    private AudioPlaybackManager playback;
    private MediaSessionCompat mediaSession;
    private AudioNotificationController notificationManager;
    private AudioService.StopHandler stopHandler = new AudioService.StopHandler(this);

    private Bitmap artwork;
    /**
     * Static so the Activity-side startPlayback and the running service share one playlist. They
     * are null until startPlayback succeeds and are cleared by shutdownInternal.
     */
    static List<Track> playlistTracks;
    static AudioInfo playlistInfo;

    private void loadArtwork() {
        String type = playlistInfo.type;
        if (type == null || type.equalsIgnoreCase("")) {
            return;
        }
        // The playlist's type string is handed to ImageLoader as the image source. A delivered
        // bitmap replaces artwork, and a failure keeps whatever artwork holds.
        ImageLoader.fetchBitmap(getApplicationContext(), playlistInfo.type, 100, new ImageLoader.ImageCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                artwork = bitmap;
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    private Bitmap createDefaultArtwork() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 with dithering uses two bytes per pixel, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return BitmapFactory.decodeResource(getResources(), R.drawable.pearson_logo, options);
    }

    private Track findTrack(final String mediaId) {
        Track track = null;
        final List<Track> queue = getQueue();
        if (null != queue) {
            // A probe Track carrying only the id works because Track equality compares ids alone.
            int idx = queue.indexOf(Track.createWithId(mediaId));
            if (idx >= 0) {
                track = queue.get(idx);
            }
        }
        return track;
    }

    // Called from Activity to request the service stopped.
    public static void requestShutdown(Context context) {
        final Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_CMD_SHUTDOWN);
        // The action is handled in onStartCommand, where it triggers shutdownInternal.
        context.startService(intent);
    }

    // Internal shutdown procedure to stop media player & clean up resources.
    private void shutdownInternal() {
        Log.d(TAG, "shutdownInternal");
        if (null != playback) {
            playback.stop();
        }
        if (null != notificationManager) {
            notificationManager.stopNotification();
        }
        if (null != stopHandler) {
            // Clears pending delayed stops so none fires against the service while it is being
            // torn down.
            stopHandler.removeCallbacksAndMessages(null);
        }
        playlistTracks = null;
        playlistInfo = null;
        if (null != artwork) {
            artwork.recycle();
            artwork = null;
        }
        if (null != mediaSession) {
            mediaSession.setActive(false);
            mediaSession.setMetadata(null);
        }
        // Passing true also removes the notification shown while playback ran in the foreground.
        stopForeground(true);
        stopSelf();
    }

    public AudioInfo getPlaylistInfo() {
        return playlistInfo;
    }

    @Override
    public void onPlayed() {
        notificationManager.startNotification();
    }

    // Request start playback from the Activity.
    public static void startPlayback(Activity activity, List<Track> tracks, AudioInfo info, String targetMediaId, long pos) {
        // A playlist needs at least one track and an AudioInfo with a non-empty label. Otherwise
        // nothing is stored or played.
        if (null == tracks || tracks.isEmpty() || null == info || TextUtils.isEmpty(info.label)) {
            Log.e(TAG, "Invalid playlist/meta. Aborting.");
            return;
        }
        // The Activity must already have a MediaController set. The request is delivered through
        // it, never to the service directly.
        final MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(activity);
        if (mediaController == null) {
            Log.d(TAG, "No MediaController attached to the Activity. Aborting.");
            return;
        }
        playlistInfo = info;
        playlistTracks = tracks;
        String playFromId = targetMediaId;
        if (TextUtils.isEmpty(targetMediaId)) {
            // With no target id, playback starts from the first track of the list.
            playFromId = tracks.get(0).id();
        }

        // request playback
        Bundle extras = new Bundle();
        // Negative positions are clamped, so -500 becomes 0.
        extras.putLong("aquila.audio.START_POSITION", Math.max(0, pos));
        mediaController.getTransportControls().playFromMediaId(playFromId, extras);
    }

    private void updateMetadata(Bitmap bitmap, String mediaId, long duration, PlaybackSpeed speed) {
        Track track = findTrack(mediaId);
        SessionMetadataUpdater.updateSessionMetadata(getApplicationContext(), bitmap, track, playlistInfo, duration, speed, mediaSession);
    }

    // PlaybackListener's implementation
    @Override
    public synchronized void onPlaybackStopped() {
        Log.e(TAG, "onPlaybackStop");
        mediaSession.setActive(false);
        stopHandler.removeCallbacksAndMessages(null);
        // With zero delay the idle check runs on the next pass of the main looper and shuts the
        // service down unless the player is playing again by then.
        stopHandler.sendEmptyMessageDelayed(0, 0);
    }

    @Override
    public synchronized void onPlaybackPaused() {
        // A pending stop is cancelled, so a paused service stays alive until a later start command
        // schedules a new delayed stop.
        stopHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStateChanged(PlaybackStateCompat state) {
        mediaSession.setPlaybackState(state);
    }

    @Override
    public synchronized void saveState(String mediaId, long duration, PlaybackSpeed speed) {
        if (null == playlistInfo) {
            return;
        }
        if (null == artwork) {
            // The default bitmap is assigned so the metadata below always has artwork. A bitmap
            // from the loader can replace it later.
            loadArtwork();
            artwork = createDefaultArtwork();
        }
        updateMetadata(artwork, mediaId, duration, speed);
    }

    @Override
    public synchronized void onPlaybackStarted() {
        mediaSession.setActive(true);
        stopHandler.removeCallbacksAndMessages(null);
        // From API 26 a background app has to use startForegroundService to start a service.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(getApplicationContext(), AudioService.class));
        } else {
            startService(new Intent(getApplicationContext(), AudioService.class));
        }
    }

    @Override
    public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        Log.d(TAG, "onGetRoot: " + clientPackageName + ", " + clientUid);
        // Browsing exposes a single root with no children; clients connect to obtain the session
        // token.
        return new MediaBrowserServiceCompat.BrowserRoot("aquila.audio.ROOT", null);
    }

    @Override
    public void onLoadChildren(String parentId, MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.d(TAG, "onLoadChildren: " + parentId);
        result.sendResult(Collections.emptyList());
    }

    // Lifecylce
    @Override
    public void onCreate() {
        super.onCreate();
        playback = new AudioPlaybackManager(this, new AudioPlayer(this, true), this);

        mediaSession = new MediaSessionCompat(this, "AudioService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(playback.getSessionCallback());
        setSessionToken(mediaSession.getSessionToken());
        // Publishes a starting playback state before any track is loaded.
        playback.updatePlaybackState(null, null);

        try {
            notificationManager = AudioNotificationController.create(this);
        } catch (Exception e) {
            IllegalStateException ise = new IllegalStateException("Unable to create notification manager");
            throw ise;
        }
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (null != playback) {
            playback.stop();
        }
        stopHandler.removeCallbacksAndMessages(null);
        if (null != mediaSession) {
            mediaSession.setActive(false);
            mediaSession.release();
        }
        super.onDestroy();
    }

    // Handles the shutdown command and media button intents
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            // Any intent other than the shutdown action is treated as a media button event for the
            // session.
            if (TextUtils.equals(ACTION_CMD_SHUTDOWN, intent.getAction())) {
                shutdownInternal();
            } else {
                // handle broadcast button
                MediaButtonReceiver.handleIntent(mediaSession, intent);
            }
        }
        stopHandler.removeCallbacksAndMessages(null);
        // Each start command pushes the idle shutdown 300000 ms (five minutes) further out.
        stopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
        // The system will not recreate the service after killing it, because the playlist lives in
        // memory only.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "onTaskRemoved");
        // Removing the app's task runs the same path as a stop, so the service exits soon after
        // unless audio is still playing.
        onPlaybackStopped();
    }

    @Override
    public List<Track> getQueue() {
        return playlistTracks;
    }

    private static class StopHandler extends Handler {
        final private WeakReference<AudioService> serviceRef;

        @Override
        public void handleMessage(Message msg) {
            final AudioService service = serviceRef.get();
            com.dratetia.aquila.media.audio.AudioPlayer player = null;
            // Once the service has been collected or has no playback manager, the message does
            // nothing.
            if (null != service && null != service.playback) {
                player = service.playback.getPlayer();
            }

            if (null != player) {
                // A playing player vetoes the stop, and nothing reschedules it from here.
                if (player.isPlaying()) {
                    Log.d(TAG, "Ignoring delayed stop since the media player is in use.");
                    return;
                }
                Log.d(TAG, "Stopping service with delay handler.");
                service.shutdownInternal();
            }
        }

        private StopHandler(final AudioService service) {
            serviceRef = new WeakReference<>(service);
        }
    }

}
