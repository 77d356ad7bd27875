/*
 * Holds the ids of a question's correct choices and parcels them as a string list.
 * ImageIdContent.getCorrectAnswer reads only the first id.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {

   public List< String> correctChoices;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.correctChoices);
    }

    public Validation() {
    }

    /**
     * Reads back the list written by writeStringList in writeToParcel, so both sides must stay
     * string lists.
     */
    protected Validation(Parcel in) {
        this.correctChoices = in.createStringArrayList();
    }

    public static final Parcelable.Creator< Validation > CREATOR = new Parcelable.Creator< Validation >() {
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
