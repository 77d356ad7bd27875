/*
 * Pairs an Interaction with a time that Gson reads from the JSON key timecode, and carries both
 * through a Parcel in the same order it reads them. hasValidation is false when no interaction is
 * attached and otherwise defers to the interaction's own check.
 */
package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class TimedInteraction implements Parcelable {
    public TimedInteraction() {
    }

    protected TimedInteraction(Parcel in) {
        time = in.readInt();
        interaction = in.readParcelable(Interaction.class.getClassLoader());
    }

    @SerializedName("timecode")
    public int time;

    public Interaction interaction;

    public static final Creator<TimedInteraction> CREATOR = new Creator<TimedInteraction>() {
        @Override
        public TimedInteraction createFromParcel(Parcel in) {
            return new TimedInteraction(in);
        }

        @Override
        public TimedInteraction[] newArray(int size) {
            return new TimedInteraction[size];
        }
    };

    /**
     * A null interaction counts as having no validation rather than throwing.
     */
    public boolean hasValidation() {
        return interaction != null && interaction.hasValidation();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(time);
        dest.writeParcelable(interaction, flags);
    }
}
