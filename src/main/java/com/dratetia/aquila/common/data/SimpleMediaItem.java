/*
 * Holds a media item's data in public fields and serves it through MediaItem. src() normalizes the
 * raw src through UrlNormalizer, type() maps the raw type string through MediaType.of, caption()
 * is always null, and the thumbnail accessors reuse src, width and height. Parceling writes the
 * fields, the displayTitle Content list, the scale image and the request headers in one fixed
 * order, which the Parcel constructor reads back.
 */
package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.format.UrlNormalizer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Minimal parcelable media item.
 */
public class SimpleMediaItem implements Parcelable, MediaItem {

    public static final String TYPE_AUDIO = "audio";

    /**
     * May be null; it is parceled as two parallel arrays of keys and values.
     */
    public Map<String,String> requestHeaders;

    public String id;
    public String type;
    public String title;
    public List<Content> displayTitle;
    public String alt;
    public String longDescription;
    public String src;
    public int width;
    public int height;
    public ScaleMarkerImageItem scaleImage;

    public SimpleMediaItem() {}

    @Override
    public String id() {
        return id;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public List<Content> caption() {
        return null;
    }

    @Override
    public List<Content> displayTitle() {
        return displayTitle;
    }

    @Override
    public String thumbnailUrl() {
        return src();
    }

    @Override
    public int thumbnailWidth() {
        return width();
    }

    @Override
    public int thumbnailHeight() {
        return height();
    }

    @Override
    public String longDescription() {
        return longDescription;
    }

    @Override
    public String src() {
        // Normalization happens on every call; the src field itself stays raw, and that raw value
        // is what gets parceled.
        return UrlNormalizer.Companion.normalizeUrl(src);
    }

    @Override
    public String alt() {
        return alt;
    }

    @Override
    public MediaType type() {
        // For example "image/png" maps to IMAGE, and a null or empty type maps to UNKNOWN.
        return MediaType.of(type);
    }

    @Override
    public int width() {
        return width;
    }

    @Override
    public int height() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeTypedList(this.displayTitle);
        dest.writeString(this.alt);
        dest.writeString(this.longDescription);
        dest.writeString(this.src);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeParcelable(this.scaleImage, flags);
        // Headers go last, so the constructor reads them after scaleImage.
        writeRequestHeaders(dest);
    }

    /**
     * A map is created only when at least one key was read, so an empty map that was written comes
     * back as null. Each value is taken at its key's index.
     */
    private void readRequestHeaders(Parcel in) {
        String[] keys = in.createStringArray();
        String[] values = in.createStringArray();

        int size = keys != null ? keys.length : 0;
        if (size > 0) {
            requestHeaders = new HashMap<>(size);
            for (int i=0; i < size; i++) {
                requestHeaders.put(keys[i], values[i]);
            }
        }
    }

    /**
     * Both arrays are written even when there are no headers, as zero-length arrays, so the reader
     * always finds two arrays to consume.
     */
    private void writeRequestHeaders(Parcel dest) {
        int size = requestHeaders != null ? requestHeaders.size() : 0;
        String keys[] = new String[size];
        String values[] = new String[size];

        if (size > 0) {
            Iterator<String> iterator = requestHeaders.keySet().iterator();
            // Keys and values are filled in the same pass, which keeps them paired by index, and
            // the iterator keeps i below size.
            for (int i=0; iterator.hasNext(); i++) {
                keys[i] = iterator.next();
                values[i] = requestHeaders.get(keys[i]);
            }
        }

        dest.writeStringArray(keys);
        dest.writeStringArray(values);
    }

    protected SimpleMediaItem(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.displayTitle = in.createTypedArrayList(Content.CREATOR);
        this.alt = in.readString();
        this.longDescription = in.readString();
        this.src = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.scaleImage = in.readParcelable(ScaleMarkerImageItem.class.getClassLoader());
        readRequestHeaders(in);
    }

    public static final Parcelable.Creator<SimpleMediaItem> CREATOR =
            new Parcelable.Creator<SimpleMediaItem>() {
        @Override
        public SimpleMediaItem createFromParcel(Parcel source) {
            return new SimpleMediaItem(source);
        }

        @Override
        public SimpleMediaItem[] newArray(int size) {
            return new SimpleMediaItem[size];
        }
    };

}
