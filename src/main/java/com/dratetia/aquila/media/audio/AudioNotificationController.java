/*
 * Shows and updates a media-style notification for AudioService playback, and turns taps on its
 * buttons into transport commands. The factory create builds an instance that binds a
 * MediaControllerCompat to the service's session token and prepares one broadcast PendingIntent
 * per button. startNotification then registers the controller callback and this receiver, and
 * moves the service to the foreground. While started, metadata and playback-state changes rebuild
 * the notification under one fixed ID; stopped, idle or error states drop foreground status but
 * leave the notification posted. Button broadcasts reach onReceive, which forwards them to the
 * transport controls and rebroadcasts them for the UI, and stopNotification undoes the
 * registrations.
 */
package com.dratetia.aquila.media.audio;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.AudioInfo;

/**
 * Media Player notification UI controller
 */
public class AudioNotificationController extends BroadcastReceiver {

    private AudioService service;
    /**
     * Built once in the constructor. Every button intent uses request code 1000, but the
     * PendingIntents stay distinct because their actions differ.
     */
    private final PendingIntent previousIntent;
    private final PendingIntent playIntent;
    private final PendingIntent pauseIntent;
    private final PendingIntent nextIntent;

    private final NotificationManagerCompat notificationManager;

    /**
     * Replaced whenever the session token changes. onReceive reads transportControls, so it has to
     * be set before any button broadcast arrives.
     */
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * Last state and metadata seen; createNotification builds nothing until both are non-null.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    /**
     * Compared against the service's current token in updateMediaController to detect a new
     * session.
     */
    private MediaSessionCompat.Token sessionToken;

    /**
     * True from a successful startNotification until stopNotification. It also decides whether
     * updateMediaController registers the callback on a newly created controller.
     */
    private boolean isForeground = false;

    private MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onMetadataChanged(
            MediaMetadataCompat mediaMetadata) {
            metadata = mediaMetadata;
            final Notification notification
                = createNotification();
            if (notification != null) {
                // Posts under the same ID as startForeground, so it replaces the foreground
                // notification rather than adding a second one.
                notificationManager.notify(432, notification);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState = state;
            if (state.getState() == PlaybackStateCompat.STATE_STOPPED
                || state.getState() == PlaybackStateCompat.STATE_NONE
                || state.getState() == PlaybackStateCompat.STATE_ERROR) {
                if (isForeground) {
                    // Passing false drops only foreground status and leaves the last notification
                    // posted.
                    service.stopForeground(false);
                    isForeground = false;
                }
            } else {
                final Notification notification
                    = createNotification();
                if (notification != null) {
                    notificationManager.notify(432, notification);
                }
            }
        }

        @Override
        public void onSessionDestroyed() {
            try {
                // A destroyed session may mean the service now holds a different token; re-reading
                // the token rebinds the controller to it.
                updateMediaController();
            } catch (final RemoteException e) {
                Log.e("NotificationManager", "onSessionDestroyed: couldn't connect to MediaController", e);
            }
        }
    };

    /**
     * updateMediaController runs first so that mediaController exists before startNotification
     * reads it. If the service has no token yet, the controller stays null.
     */
    private AudioNotificationController(AudioService service) throws RemoteException {
        this.service = service;
        updateMediaController();
        final String pkg = service.getPackageName();
        pauseIntent = PendingIntent.getBroadcast(service, 1000, new Intent("com.dratetia.aquila.audio.PAUSE")
            .setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        playIntent = PendingIntent.getBroadcast(service, 1000, new Intent("com.dratetia.aquila.audio.PLAY")
            .setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        previousIntent = PendingIntent.getBroadcast(service, 1000, new Intent("com.dratetia.aquila.audio.PREVIOUS")
            .setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        nextIntent = PendingIntent.getBroadcast(service, 1000, new Intent("com.dratetia.aquila.audio.NEXT")
            .setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent.getBroadcast(service, 1000, new Intent("com.dratetia.aquila.audio.REWIND")
            .setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent.getBroadcast(service, 1000, new Intent("com.dratetia.aquila.audio.FAST_FORWARD")
            .setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationManager = NotificationManagerCompat.from(service);
        // Removes any notifications this app has already posted, before the first new one is
        // shown.
        notificationManager.cancelAll();
    }

    /**
     * Adds a single toggle: pause while playing, and play for every other state, such as paused or
     * buffering. It is added second, so it sits at index 1 of the action list.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        final String label;
        final int icon;
        final PendingIntent intent;
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(R.string.pause);
            icon = R.drawable.ic_notification_pause_36dp;
            intent = pauseIntent;
        } else {
            label = service.getString(R.string.play);
            icon = R.drawable.ic_notification_play_36dp;
            intent = playIntent;
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    static AudioNotificationController create(
        AudioService service) throws RemoteException {
        return new AudioNotificationController(service);
    }

    /**
     * Returns null until both metadata and playback state are known, and callers then skip
     * posting. Actions go in as previous, play/pause, next, which is the order that compact-view
     * indices 0, 1, 2 refer to.
     */
    private Notification createNotification() {
        if (metadata == null || playbackState == null) {
            return null;
        }

        Log.d("NotificationManager", "createNotification: "
            + playbackState.getState());

        final AudioInfo playlist = service.getPlaylistInfo();
        // The channel ID comes from the playlist's source and falls back to an empty string when
        // there is no playlist or no source.
        final String pName = playlist != null ? playlist.source : "";
        final NotificationCompat.Builder notificationBuilder
            = new NotificationCompat.Builder(service,
            pName != null ? pName : "");

        notificationBuilder.addAction(R.drawable.exo_controls_previous, service.getString(R.string.a11y_previous_track), previousIntent);
        addPlayPauseAction(notificationBuilder);
        notificationBuilder.addAction(R.drawable.exo_controls_next, service.getString(R.string.a11y_next_track), nextIntent);


        String subText = null;

        // Subtext is set only on API 21 and above, and only for playing or paused; every other
        // state leaves it null.
        if (Build.VERSION.SDK_INT >= 21) {
            switch (playbackState.getState()) {
                case PlaybackStateCompat.STATE_PLAYING:
                    subText = service.getString(R.string.audio_notification_now_playing);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    subText = service.getString(R.string.audio_notification_paused);
                    break;
            }
        }
        MediaDescriptionCompat description = metadata.getDescription();

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle =
            new androidx.media.app.NotificationCompat.MediaStyle();
        mediaStyle.setShowActionsInCompactView(0, 1, 2);
        mediaStyle.setMediaSession(sessionToken);
        notificationBuilder.setStyle(mediaStyle);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification_book_48dp);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setContentIntent(createContentIntent());
        notificationBuilder.setContentTitle(description.getTitle());
        notificationBuilder.setContentText(description.getSubtitle());
        notificationBuilder.setSubText(subText);
        notificationBuilder.setWhen(System.currentTimeMillis());
        // A timestamp is set but hidden, and no chronometer runs.
        notificationBuilder.setShowWhen(false);
        notificationBuilder.setUsesChronometer(false);

        // If this is an ongoing notification, set it:
        updateOngoingState(notificationBuilder);

        // Uses the track artwork when the description carries one. Otherwise it decodes a bundled
        // drawable as RGB_565 with dithering, which takes 2 bytes per pixel instead of 4.
        if (description.getIconBitmap() != null) {
            notificationBuilder.setLargeIcon(description.getIconBitmap());
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            Bitmap preview = BitmapFactory.decodeResource(service.getResources(), R.drawable.pearson_logo, options);
            notificationBuilder.setLargeIcon(preview);
        }

        return notificationBuilder.build();
    }

    /**
     * Tapping the notification body sends a SHOW_PLAYER broadcast limited to this package, with
     * the static playlist's label as the playlist ID when one is set. FLAG_CANCEL_CURRENT replaces
     * the previous content intent on each rebuild.
     */
    private PendingIntent createContentIntent() {
        final String pName = service.getPackageName();
        final Intent openUI = new Intent("com.dratetia.aquila.audio.SHOW_PLAYER");
        openUI.setPackage(pName);
        // if the playlist is available, add its ID too
        final AudioInfo info = AudioService.playlistInfo;
        if (info != null) {
            openUI.putExtra("aquila.audio.PLAYLIST_ID", info.label);
        }
        return PendingIntent.getBroadcast(service, 1000,
            openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Marks the notification ongoing, and so not swipeable, only while playing. With no known
     * state, the service leaves the foreground and removes its notification instead.
     */
    private void updateOngoingState(NotificationCompat.Builder builder) {
        if (playbackState == null) {
            service.stopForeground(true);
            isForeground = false;
            return;
        }

        boolean isOngoing = (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
        builder.setOngoing(isOngoing);
    }

    /**
     * Rebinds only when the token goes from null to non-null or changes to a different value. In
     * that case the old callback is unregistered, the new token is stored, and a fresh controller
     * is built. A token that changes to null clears sessionToken and keeps the old controller.
     */
    private void updateMediaController() throws RemoteException {
        MediaSessionCompat.Token sessionTkn
            = service.getSessionToken();
        if (sessionToken == null && sessionTkn != null
            || sessionToken != null && !sessionToken.equals(sessionTkn)) {
            if (mediaController != null) {
                mediaController.unregisterCallback(mediaControllerCallback);
            }
            sessionToken = sessionTkn;
            if (sessionTkn != null) {
                mediaController = new MediaControllerCompat(service, sessionTkn);
                transportControls = mediaController.getTransportControls();
                // Before startNotification runs, the callback stays unregistered here because
                // startNotification registers it itself.
                if (isForeground) {
                    mediaController.registerCallback(mediaControllerCallback);
                }
            }
        }
    }

    /**
     * Synchronized with stopNotification so that the flag and the registrations change together.
     * Metadata and state are read straight from the controller because no callback is registered
     * yet. If no notification can be built, nothing is registered and the service stays in the
     * background, so a later call can try again.
     */
    synchronized void startNotification() {
        if (!isForeground) {
            metadata = mediaController.getMetadata();
            playbackState = mediaController.getPlaybackState();
            final Notification notification = createNotification();
            if (notification != null) {
                mediaController.registerCallback(mediaControllerCallback);
                final IntentFilter filter = new IntentFilter();
                filter.addAction("com.dratetia.aquila.audio.NEXT");
                filter.addAction("com.dratetia.aquila.audio.PAUSE");
                filter.addAction("com.dratetia.aquila.audio.PLAY");
                filter.addAction("com.dratetia.aquila.audio.PREVIOUS");
                filter.addAction("com.dratetia.aquila.audio.REWIND");
                filter.addAction("com.dratetia.aquila.audio.FAST_FORWARD");
                // The filter holds all six button actions, including rewind and fast forward,
                // which onReceive also handles.
                service.registerReceiver(this, filter);
                service.startForeground(432, notification);
                isForeground = true;
            }
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when this receiver was never registered,
     * for example after a start that built no notification. The catch absorbs that case.
     */
    synchronized void stopNotification() {
        isForeground = false;
        if (mediaController != null) {
            mediaController.unregisterCallback(mediaControllerCallback);
        }
        if (notificationManager != null) {
            notificationManager.cancel(432);
        }
        try {
            service.unregisterReceiver(this);
            // Passing true also removes the foreground notification.
            service.stopForeground(true);
        } catch (final Exception ex) {
        }
    }

    /**
     * Maps each button action to the matching transport command. It then broadcasts
     * NOTIFICATION_CONTROL within this package with the action and the last known metadata, and
     * does so for unknown actions too.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d("NotificationManager", "Received intent with action " + action);
        switch (action) {
            case "com.dratetia.aquila.audio.PAUSE":
                transportControls.pause();
                break;
            case "com.dratetia.aquila.audio.PLAY":
                transportControls.play();
                break;
            case "com.dratetia.aquila.audio.NEXT":
                transportControls.skipToNext();
                break;
            case "com.dratetia.aquila.audio.PREVIOUS":
                transportControls.skipToPrevious();
                break;
            case "com.dratetia.aquila.audio.REWIND":
                transportControls.rewind();
                break;
            case "com.dratetia.aquila.audio.FAST_FORWARD":
                transportControls.fastForward();
                break;
            default:
                Log.e("NotificationManager", "Received unknown action: " + action);
                break;
        }

        // notify the UI:
        final Intent ctrl = new Intent("com.dratetia.aquila.audio.NOTIFICATION_CONTROL");
        ctrl.setPackage(service.getPackageName());
        ctrl.putExtra("com.dratetia.aquila.audio.extra.METADATA", metadata);
        ctrl.putExtra("com.dratetia.aquila.audio.extra.ACTION", action);
        service.sendBroadcast(ctrl);
    }
}
