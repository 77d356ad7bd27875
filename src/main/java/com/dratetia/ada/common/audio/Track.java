/*
 * Holds one audio track's id, title, subtitle, album, URI, duration and optional string tags,
 * built only through static factories that reject an empty id or title and a null URI. Equality
 * and hash code use the id alone, so two tracks with the same id but different URIs compare equal.
 * Instances cross process or component boundaries through Parcel: writeToParcel and the Parcel
 * constructor must handle the fields in the same order, with tags carried as two parallel string
 * arrays.
 */
package com.dratetia.ada.common.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class Track implements Parcelable {
    private String id;

    private String titleText;

    private String subtitle;

    private String album;

    private Uri uri;

    private int duration;

    private Map<String, String> tags;

    private Track() {
    }

    public static Track create(final String id, final int duration, final String subtitle, final String title,
                               final String album, final Uri uri) {

        return createWithTags(id, duration, subtitle, title, album, uri, null);
    }

    public static Track createWithTags(final String id, final int duration, final String subtitle, final String title,
                                       final String album, final Uri uri, final Map<String, String> tags) {

        // TextUtils.isEmpty treats null and "" alike, so both are rejected; subtitle, album and
        // tags may be null.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(title) || (uri == null)) {
            throw new IllegalArgumentException("ID, Title & URI should be non-null");
        }

        Track instance = new Track();
        instance.id = id;
        instance.duration = duration;
        instance.subtitle = subtitle;
        instance.titleText = title;
        instance.album = album;
        instance.uri = uri;
        // The map is kept as given, and getTags returns this same reference.
        instance.tags = tags;

        return instance;
    }

    public String id() {
        return id;
    }

    public String title() {
        return titleText;
    }

    public String getUriString() {
        return (uri != null) ? uri.toString() : null;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return id() + ": " + title() + " - " + getUriString();
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, which keeps equals consistent with hashCode.
        return (o != null) && (o instanceof Track) && (TextUtils.equals(id(), ((Track) o).id()));
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private void readTags(final Parcel src) {
        final String keys[] = src.createStringArray();
        final String values[] = src.createStringArray();

        // A missing or empty key array leaves tags null, so a track written with an empty tag map
        // comes back with null tags.
        final int len = ((keys != null) ? keys.length : 0);
        if (len > 0) {
            tags = new HashMap<>(len);
            for (int i = 0; i < len; i++) {
                // Index i pairs a key with its value because writeTags filled both arrays in the
                // same loop.
                tags.put(keys[i], values[i]);
            }
        }
    }

    private void writeTags(final Parcel dest) {
        final int len = ((tags != null) ? tags.size() : 0);
        // Both arrays are written even when empty, so readTags always finds two arrays in the
        // stream.
        String keys[] = new String[len];
        String values[] = new String[len];

        if (len > 0) {
            int idx = 0;
            for (String key : tags.keySet()) {
                keys[idx] = key;
                values[idx] = tags.get(key);
                idx++;
            }
        }

        dest.writeStringArray(keys);
        dest.writeStringArray(values);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor exactly.
        dest.writeString(id);
        dest.writeInt(duration);
        dest.writeString(subtitle);
        dest.writeString(titleText);
        dest.writeString(album);
        dest.writeParcelable(uri, flags);
        writeTags(dest);
    }

    protected Track(Parcel in) {
        id = in.readString();
        duration = in.readInt();
        subtitle = in.readString();
        titleText = in.readString();
        album = in.readString();
        // Uri's own class loader is passed so the Parcelable Uri can be rebuilt.
        uri = in.readParcelable(Uri.class.getClassLoader());
        readTags(in);
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public Map<String, String> getTags() {
        return tags;
    }
}
