/*
 * Models one par element of a media overlay. It pairs a MoText with a MoAudio under an id, and
 * also holds an optional type and the MoSequence it belongs to. It is Parcelable, writing the text
 * and audio as nested child Parcelables.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoPar implements Parcelable {
    public static final String KEY_PAR_TAG = "par";
    public static final String KEY_PAR_TYPE = "epub:bookType";
    public static final String KEY_PAR_ID = "id";
    public String id;
    public String type; 
    public MoText text;
    public MoAudio audio;

    public MoPar() {}

    public String getId() { return id; }
    public String getType() { return type; }
    public MoText getText() { return text; }
    public MoAudio getAudio() { return audio; }

    public void setId(String id) { this.id = id; }
    public void setType(String type) { this.type = type; }
    public void setText(MoText text) { this.text = text; }
    public void setAudio(MoAudio audio) { this.audio = audio; }

    /**
     * Set through setSequence. Because it is not parcelled, an instance rebuilt through CREATOR
     * has both sequence and type null.
     */
    public MoSequence sequence;

    public void setSequence(MoSequence moSequence) {
        this.sequence = moSequence;
    }
    public MoSequence getSequence() { return sequence; }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only id, text and audio are parcelled; type and sequence are not.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.text, flags);
        dest.writeParcelable(this.audio, flags);
    }

    /**
     * Reads the id first, then the two nested objects in write order. Each read uses that class's
     * loader so readParcelable can find its CREATOR, and a null text or audio that was written
     * reads back as null.
     */
    protected MoPar(Parcel in) {
        this.id = in.readString();
        this.text = in.readParcelable(MoText.class.getClassLoader());
        this.audio = in.readParcelable(MoAudio.class.getClassLoader());
    }

    public static final Parcelable.Creator<MoPar> CREATOR = new Parcelable.Creator<MoPar>() {
        @Override
        public MoPar createFromParcel(Parcel source) {
            return new MoPar(source);
        }

        @Override
        public MoPar[] newArray(int size) {
            return new MoPar[size];
        }
    };
}
