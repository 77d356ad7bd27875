/*
 * Describes one playable audio item, identified by its id, and lets it cross process boundaries as
 * a Parcelable. Public factories require an id, a title and a URI. Equality and hashing use the id
 * alone, which lets AudioService look tracks up in its queue with an id-only probe from
 * createWithId. Extras travel in the parcel as two index-aligned string arrays.
 */
package com.dratetia.aquila.media.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Track implements Parcelable {
    private String trackId;
    private String artist;
    private String title;
    private String album;
    private int trackNumber;
    private Uri uri;
    private Map<String, String> extras;

    private Track() {
    }

    /**
     * Package-private, with only the id set; intended as a lookup key, since every other field
     * stays null or zero.
     */
    static Track createWithId(String id) {
        final Track track = new Track();
        track.trackId = id;
        return track;
    }

    public static Track create(String id, int trackNumber, String artist, String title, String album, Uri uri) {
        return createWithExtras(id, trackNumber, artist, title, album, uri, null);
    }

    public static Track createWithExtras(String id, int trackNumber, String artist, String title, String album, Uri uri, Map<String, String> extras) {
        // An empty id or title, or a null uri, throws IllegalArgumentException. Artist, album and
        // extras may be null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || null == uri) {
            throw new IllegalArgumentException("ID, Title & URI should be non-null");
        }
        final Track track = new Track();
        track.trackId = id;
        track.trackNumber = trackNumber;
        track.artist = artist;
        track.title = title;
        track.album = album;
        track.uri = uri;
        track.extras = extras;
        return track;
    }

    private void readExtras(Parcel in) {
        String[] keys = in.createStringArray();
        String[] values = in.createStringArray();
        // A zero count leaves extras null, so an empty map written out comes back as null.
        final int count = (null == keys) ? 0 : keys.length;
        if (count > 0) {
            extras = new HashMap<>(count);
            for (int i = 0; i < count; ++i) {
                // Keys and values are paired by index, matching the order writeExtras filled them
                // in.
                extras.put(keys[i], values[i]);
            }
        }
    }

    private void writeExtras(Parcel dest) {
        final int count = (null == extras) ? 0 : extras.size();
        // Empty arrays are written even when there are no extras, so the reader always finds both
        // arrays in place.
        String[] keys = new String[count];
        String[] values = new String[count];
        if (count > 0) {
            int i = 0;
            for (String key : extras.keySet()) {
                keys[i] = key;
                values[i] = extras.get(key);
                i++;
            }
        }
        dest.writeStringArray(keys);
        dest.writeStringArray(values);
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public String getAlbum() {
        return album;
    }

    public boolean equals(Object obj) {
        // TextUtils.equals treats two null ids as equal, and Track subclasses can match too.
        return null != obj && (obj instanceof Track) && TextUtils.equals(id(), ((Track) obj).id());
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public Uri getUri() {
        return uri;
    }

    public int hashCode() {
        return id().hashCode();
    }

    public String getSource() {
        return (null == uri ? null : uri.toString());
    }

    public String id() {
        return trackId;
    }

    public String title() {
        return title;
    }

    public String toString() {
        return id() + ": " + title() + " - " + getSource();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must mirror Track(Parcel) exactly, extras last. Otherwise each
        // value is read from the wrong position.
        dest.writeString(trackId);
        dest.writeInt(trackNumber);
        dest.writeString(artist);
        dest.writeString(title);
        dest.writeString(this.album);
        dest.writeParcelable(uri, flags);
        writeExtras(dest);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        public Track createFromParcel(Parcel source) {
            return new Track(source);
        }

        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    protected Track(Parcel in) {
        this.trackId = in.readString();
        this.trackNumber = in.readInt();
        this.artist = in.readString();
        this.title = in.readString();
        this.album = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        readExtras(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
