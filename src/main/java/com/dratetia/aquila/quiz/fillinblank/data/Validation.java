/*
 * Holds the ids of the correct choices for a blank and carries them through a Parcel as a string
 * list. FibContent.getCorrectChoiceId reads only the first entry.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {

    public List<String> correctChoices;

    public Validation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.correctChoices);
    }

    protected Validation(Parcel in) {
        // A list written as null comes back null rather than empty.
        this.correctChoices = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Validation> CREATOR = new Parcelable.Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel source) {
            return new Validation(source);
        }

        @Override
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };
}
