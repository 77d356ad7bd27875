/*
 * Holds the list of correct choice ids that Interaction.evaluate compares answers against, and
 * writes and reads that list as a string list through a Parcel.
 */
package com.dratetia.aquila.quiz.video.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@Deprecated
public class Validation implements Parcelable {
    public Validation() {
    }

    protected Validation(Parcel in) {
        correctChoices = in.createStringArrayList();
    }

    /**
     * May be null or empty; Interaction.hasValidation treats either as no validation.
     */
    public List<String> correctChoices;

    public static final Creator<Validation> CREATOR = new Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel in) {
            return new Validation(in);
        }

        @Override
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(correctChoices);
    }
}
