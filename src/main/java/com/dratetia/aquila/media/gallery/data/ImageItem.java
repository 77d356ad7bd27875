/*
 * Describes one image in a gallery, with rich caption content, a credits line, an expanded flag
 * and an optional separate thumbnail item. When a thumbnail item is set, the thumbnail URL, width
 * and height come from it; otherwise they come from the values inherited from SimpleMediaItem. Its
 * parcel form adds its own fields after the superclass fields, and the Parcel constructor reads
 * them back in that same order.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

public class ImageItem extends SimpleMediaItem implements GalleryItem {
    public List<Content> caption;
    public String credits;

    public boolean isExpanded;

    public SimpleMediaItem thumbnail;

    public ImageItem() {
        super();
    }

    @Override
    public String alt() {
        return alt;
    }

    @Override
    public List<Content> caption() {
        return caption;
    }

    @Override
    public float thumbnailAspectRatio() {
        // Divides as floats, so a 400x300 thumbnail gives about 1.333. A zero height gives
        // Infinity or NaN rather than throwing.
        return (float)thumbnailWidth() / (float)thumbnailHeight();
    }

    @Override
    public int thumbnailHeight() {
        return thumbnail == null ? super.thumbnailHeight() : thumbnail.height();
    }

    @Override
    public String thumbnailUrl() {
        return thumbnail == null ? super.thumbnailUrl() : thumbnail.src();
    }

    @Override
    public int thumbnailWidth() {
        return thumbnail == null ? super.thumbnailWidth() : thumbnail.width();
    }

    @Override
    public String toString() {
        return src();
    }

    /*
        Parcelable interface
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields are written first because the Parcel constructor calls super(in)
        // before it reads anything else.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(caption);
        dest.writeString(credits);
        dest.writeParcelable(thumbnail, flags);
        // The flag is stored as a single byte, 1 for true, and any non-zero byte is read back as
        // true.
        dest.writeByte((byte) (isExpanded ? 1 : 0));
    }

    protected ImageItem(Parcel in) {
        super(in);
        caption = in.createTypedArrayList(Content.CREATOR);
        credits = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        isExpanded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
