/*
 * Holds one audio clip reference of a media overlay (its source and its clip begin and end
 * strings) and lets it travel in an Android Parcel. The KEY_ constants hold the tag and attribute
 * names matching these fields. writeToParcel and the Parcel constructor must keep the same field
 * order, because CREATOR relies on it to rebuild an instance.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoAudio implements Parcelable {
    public static final String KEY_AUDIO_TAG = "audio";
    public static final String KEY_AUDIO_CLIP_BEGIN = "clipBegin";
    public static final String KEY_AUDIO_CLIP_END = "clipEnd";
    public static final String KEY_AUDIO_SRC = "src";
    /**
     * Clip times are kept as raw strings, with no parsing or validation here.
     */
    public String clipBegin;
    public String clipEnd;
    public String src;

    public MoAudio() {}

    public String getClipBegin() { return clipBegin; }
    public String getClipEnd() { return clipEnd; }
    public String getSrc() { return src; }

    public void setClipBegin(String clipBegin) { this.clipBegin = clipBegin; }
    public void setClipEnd(String clipEnd) { this.clipEnd = clipEnd; }
    public void setSrc(String src) { this.src = src; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString((this.clipBegin));
        dest.writeString((this.clipEnd));
        dest.writeString((this.src));
    }

    /**
     * Reads back in the order clipBegin, clipEnd, src to match writeToParcel; a null string
     * written there reads back as null.
     */
    protected MoAudio(Parcel in) {
        this.clipBegin = in.readString();
        this.clipEnd = in.readString();
        this.src = in.readString();
    }

    public static final Parcelable.Creator<MoAudio> CREATOR = new Parcelable.Creator<MoAudio>() {
        @Override
        public MoAudio createFromParcel(Parcel source) {
            return new MoAudio(source);
        }

        @Override
        public MoAudio[] newArray(int size) {
            return new MoAudio[size];
        }
    };
}
