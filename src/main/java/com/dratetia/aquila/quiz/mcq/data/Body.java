/*
 * Holds the ordered list of question parts for a multiple-choice set and carries it across an
 * Android Parcel. writeToParcel and the Parcel constructor must both use the typed-list form with
 * Part.CREATOR.
 */
package com.dratetia.aquila.quiz.mcq.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Body implements Parcelable {

    public List<Part> parts;

    public Body() {
    }

    public static final Creator<Body> CREATOR = new Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel in) {
            return new Body(in);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(parts);
    }

    protected Body(Parcel in) {
        parts = in.createTypedArrayList(Part.CREATOR);
    }
}
