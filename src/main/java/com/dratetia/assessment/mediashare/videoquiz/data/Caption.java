/*
 * Parcelable caption entry with a key, URI, text and order. Equality and hashing use the key
 * alone, so captions with the same key count as one in sets and maps whatever their text or order.
 * Fields are written to a Parcel and read back in the same fixed order.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable {
    private String key;
    private Uri uri;
    private String text;
    private int order;

    protected Caption() {
    }

    public String getText() {
        return text;
    }

    public Uri getUri() {
        return uri;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Caption.class != o.getClass()) return false;

        Caption caption = (Caption) o;

        return key.equals(caption.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order key, uri, text, order must match the Parcel constructor below.
        dest.writeString(this.key);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.text);
        dest.writeInt(this.order);
    }

    protected Caption(Parcel in) {
        this.key = in.readString();
        // Uri is itself Parcelable, so it is read with its own class loader.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.text = in.readString();
        this.order = in.readInt();
    }

    public String id() {
        return key;
    }

    public static final Parcelable.Creator<Caption> CREATOR = new Parcelable.Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel source) {
            return new Caption(source);
        }

        @Override
        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };
}
