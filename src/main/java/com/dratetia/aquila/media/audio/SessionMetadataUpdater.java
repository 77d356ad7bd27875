/*
 * Copies one track's details, the playlist label, the duration and the playback speed into the
 * media session's metadata. Controllers and the notification read what it stores.
 */
package com.dratetia.aquila.media.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.dratetia.aquila.media.PlaybackSpeed;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.AudioInfo;

/*
 * Updates metadata on the Media Session.
 */
@Deprecated
class SessionMetadataUpdater {
    @Deprecated
    static void updateSessionMetadata(
            final Context context, final Bitmap largeIcon, final Track track,
            final AudioInfo info,
            final long duration,
            final PlaybackSpeed speed,
            final MediaSessionCompat session) {
        // Returns without touching the session when findTrack found no matching id, so the
        // previous metadata stays in place.
        if (null == context || null == track) {
            return;
        }

        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, track.id());
        builder.putString("aquila.audio.SOURCE", track.getSource());
        // The custom aquila keys carry the track source URI, the playlist label and the speed as a
        // long taken from PlaybackSpeed.getValue.
        builder.putString("aquila.audio.PLAYLIST_ID", info.label);
        builder.putLong("aquila.audio.SPEED", speed.getValue());
        builder.putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, track.getTrackNumber());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum());
        // The artist shown is always the app's default artist string; the track's own artist field
        // is not used.
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, context.getString(R.string.audio_default_artist));
        builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.title());
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, track.title());
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, track.getAlbum());
        // The same bitmap is used as both art and album art.
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, largeIcon);
        builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, largeIcon);

        session.setMetadata(builder.build());
    }
}
