/*
 * Single animation slide holding its fade speed, index and frame time, serializable through a
 * Parcel.
 */
package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Slide implements Parcelable {
    public String fadeSpeed;
    public int index;
    public int frameTime;

    /**
     * The order here (fade speed, index, frame time) must match writeToParcel exactly, since
     * Parcel data carries no field names.
     */
    protected Slide(Parcel in) {
        fadeSpeed = in.readString();
        index = in.readInt();
        frameTime = in.readInt();
    }

    public static final Creator<Slide> CREATOR = new Creator<Slide>() {
        @Override
        public Slide createFromParcel(Parcel in) {
            return new Slide(in);
        }

        @Override
        public Slide[] newArray(int size) {
            return new Slide[size];
        }
    };

    /**
     * Zero means no file descriptors among the written contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fadeSpeed);
        dest.writeInt(index);
        dest.writeInt(frameTime);
    }
}
