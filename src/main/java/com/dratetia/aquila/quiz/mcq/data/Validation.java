/*
 * Holds the ids of the correct choices for a question and carries them across a Parcel as a string
 * list. Content.getCorrectAnswer uses only the first entry.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {

    public List<String> correctChoices;

    public Validation() {
    }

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
        // Written and read as a plain string list, so a null list is restored as null.
        dest.writeStringList(correctChoices);
    }

    protected Validation(Parcel in) {
        correctChoices = in.createStringArrayList();
    }
}
