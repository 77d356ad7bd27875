/*
 * Holds the id, type and text reference of a media overlay seq element, which MoPar objects point
 * to through setSequence, and makes them Parcelable. The fields are written as id, textRef, type
 * rather than in declaration order, and the Parcel constructor reads them back in that same order.
 */
package com.melvivik.android.gutenberg.epub.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MoSequence implements Parcelable {
    public static final String KEY_SEQUENCE_TAG = "seq";
    public static final String KEY_SEQUENCE_ID = "id";
    public static final String KEY_SEQUENCE_TYPE = "epub:bookType";
    public static final String KEY_SEQUENCE_TEXT_REF = "epub:textref";
    public String id;
    public String type;
    public String textRef;

    public MoSequence() {}

    public String getId() { return this.id; }
    public String getType() { return this.type; }
    public String getTextRef() { return this.textRef; }

    public void setId(String id) { this.id = id; }
    public void setType(String type) { this.type = type; }
    public void setTextRef(String textRef) { this.textRef = textRef; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.textRef);
        dest.writeString(this.type);
    }

    /**
     * All three fields are strings, so reading them in any order other than id, textRef, type
     * would swap values between fields without raising any error.
     */
    protected MoSequence(Parcel in) {
        this.id = in.readString();
        this.textRef = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<MoSequence> CREATOR = new Parcelable.Creator<MoSequence>() {
        @Override
        public MoSequence createFromParcel(Parcel source) {
            return new MoSequence(source);
        }

        @Override
        public MoSequence[] newArray(int size) {
            return new MoSequence[size];
        }
    };
}
