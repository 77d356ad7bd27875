/*
 * Parcelable transcript reference with a key, language, name and URL; VideoItem holds a list of
 * them.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Transcript implements Parcelable {
    public String key;
    public String language;
    public String name;
    public String url;

    /**
     * The only constructor in the class; it reads the four strings in the order writeToParcel
     * writes them.
     */
    protected Transcript(Parcel in) {
        this.key = in.readString();
        this.language = in.readString();
        this.name = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.language);
        dest.writeString(this.name);
        dest.writeString(this.url);
    }

    public static final Creator<Transcript> CREATOR = new Creator<Transcript>() {
        @Override
        public Transcript createFromParcel(Parcel in) {
            return new Transcript(in);
        }

        @Override
        public Transcript[] newArray(int size) {
            return new Transcript[size];
        }
    };
}
