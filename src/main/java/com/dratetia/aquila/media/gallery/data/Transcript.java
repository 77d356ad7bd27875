/*
 * Plain record of a transcript's id, language, type and source strings that can travel through an
 * Android Parcel. The four strings are written and read in one fixed order, so the Parcel
 * constructor and writeToParcel must always change together.
 */
package com.dratetia.aquila.media.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Transcript implements Parcelable {
    public String id;
    public String lang;
    public String type;
    public String src;

    public Transcript(){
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
        dest.writeString(id);
        dest.writeString(lang);
        dest.writeString(type);
        dest.writeString(src);
    }

    protected Transcript(Parcel in) {
        // Reads in the same order writeToParcel writes: id, lang, type, src. Any of them may come
        // back null.
        id = in.readString();
        lang = in.readString();
        type = in.readString();
        src = in.readString();
    }

    public static final Parcelable.Creator<Transcript> CREATOR = new Parcelable.Creator<Transcript>() {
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
