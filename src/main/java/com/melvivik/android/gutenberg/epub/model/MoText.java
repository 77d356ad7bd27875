/*
 * Holds the src reference of a media overlay text element and carries it through an Android Parcel
 * as a single string. CREATOR rebuilds it through the protected Parcel constructor, and MoPar
 * nests it as a child Parcelable.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoText implements Parcelable {
    public static final String KEY_TEXT_TAG = "text";
    public static final String KEY_TEXT_SRC = "src";
    public String src;

    public MoText() {}

    public String getSrc() { return src; }
    public void setSrc(String src) { this.src = src; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.src);
    }

    /**
     * A null src written by writeToParcel reads back as null.
     */
    protected MoText(Parcel in) {
        this.src = in.readString();
    }

    public static final Parcelable.Creator<MoText> CREATOR = new Parcelable.Creator<MoText>() {
        @Override
        public MoText createFromParcel(Parcel source) {
            return new MoText(source);
        }

        @Override
        public MoText[] newArray(int size) {
            return new MoText[size];
        }
    };
}
