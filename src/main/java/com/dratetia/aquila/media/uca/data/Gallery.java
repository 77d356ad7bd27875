/*
 * Gallery entry in a UCA payload: a SimpleMediaItem extended with a Gson-parsed caption, a fade
 * speed and a frame time, all written to and rebuilt from a Parcel.
 */
package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;

import com.google.gson.annotations.JsonAdapter;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.ContentAdapterFactory;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

/**
 * Gallery within a UCA payload.
 */
public class Gallery extends SimpleMediaItem {
    /**
     * Gson builds this caption list through ContentAdapterFactory rather than its default
     * reflection.
     */
    @JsonAdapter(ContentAdapterFactory.class)
    public List<Content> caption;

    public String fadeSpeed;

    public int frameTime;

    public Gallery() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first, so the Parcel constructor calls super(in) before reading
        // caption, fade speed and frame time in this same order.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(caption);
        dest.writeString(fadeSpeed);
        dest.writeInt(frameTime);
    }

    protected Gallery(Parcel in) {
        super(in);
        caption = in.createTypedArrayList(Content.CREATOR);
        fadeSpeed = in.readString();
        frameTime = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
        @Override
        public Gallery createFromParcel(Parcel in) {
            return new Gallery(in);
        }

        @Override
        public Gallery[] newArray(int size) {
            return new Gallery[size];
        }
    };

}
