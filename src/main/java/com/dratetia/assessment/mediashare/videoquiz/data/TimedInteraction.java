/*
 * Pairs an Interaction with an integer timecode, as one entry in VideoQuiz.interactions, and
 * parcels both.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimedInteraction implements Parcelable {
    /**
     * The annotation names the same key as the field.
     */
    @SerializedName("timecode")
    public int timecode;
    public Interaction interaction;

    public TimedInteraction() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Timecode then interaction, the order the Parcel constructor reads them; a null
        // interaction is written and read back as null.
        dest.writeInt(this.timecode);
        dest.writeParcelable(this.interaction, flags);
    }

    protected TimedInteraction(Parcel in) {
        this.timecode = in.readInt();
        this.interaction = in.readParcelable(Interaction.class.getClassLoader());
    }

    public static final Parcelable.Creator<TimedInteraction> CREATOR = new Parcelable.Creator<TimedInteraction>() {
        @Override
        public TimedInteraction createFromParcel(Parcel source) {
            return new TimedInteraction(source);
        }

        @Override
        public TimedInteraction[] newArray(int size) {
            return new TimedInteraction[size];
        }
    };
}
