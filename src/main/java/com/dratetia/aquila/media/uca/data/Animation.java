/*
 * Carries an animation as a list of Slide entries plus a default fade speed string and default
 * frame time, and moves it across Android Parcels.
 */
package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Animation implements Parcelable {
    public List<Slide> slides;
    public String defaultFadeSpeed;
    public int defaultFrameTime;

    /**
     * Reads slides, then fade speed, then frame time; writeToParcel writes in this same order, and
     * a mismatch would make later fields read the wrong bytes.
     */
    protected Animation(Parcel in) {
        slides = in.createTypedArrayList(Slide.CREATOR);
        defaultFadeSpeed = in.readString();
        defaultFrameTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(slides);
        dest.writeString(defaultFadeSpeed);
        dest.writeInt(defaultFrameTime);
    }

    /**
     * Zero declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Animation> CREATOR = new Creator<Animation>() {
        @Override
        public Animation createFromParcel(Parcel in) {
            return new Animation(in);
        }

        @Override
        public Animation[] newArray(int size) {
            return new Animation[size];
        }
    };
}
