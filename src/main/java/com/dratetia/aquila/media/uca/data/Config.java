/*
 * Parcelable wrapper for a single Animation, so the configuration can travel in Bundles and
 * Intents.
 */
package com.dratetia.aquila.media.uca.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Playback configuration of a user control animation: the slide timings.
 */
public class Config implements Parcelable {
    public Animation animation;

    /**
     * Reads back exactly what writeToParcel wrote. Animation's class loader lets the nested
     * Parcelable be re-created, and a null animation round-trips as null.
     */
    protected Config(Parcel in) {
        animation = in.readParcelable(Animation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(animation, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel contains no file descriptors.
        return 0;
    }

    /**
     * Android requires this static CREATOR field to unmarshal Config.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };
}
