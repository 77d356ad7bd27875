package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Feedback of an interaction: the content shown for the choice with this key, or for any choice
 * when the choice is "default".
 */
public class Feedback implements Parcelable {
    public String choice;
    public List<Content> children;

    public Feedback() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor; a null children list is written
        // as such and comes back null from createTypedArrayList.
        dest.writeString(this.choice);
        dest.writeTypedList(this.children);
    }

    protected Feedback(Parcel in) {
        this.choice = in.readString();
        this.children = in.createTypedArrayList(Content.CREATOR);
    }

    public static final Parcelable.Creator<Feedback> CREATOR = new Parcelable.Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel source) {
            return new Feedback(source);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
}
