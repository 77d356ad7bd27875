/*
 * Carries the list of Parts that makes up a fill-in-the-blank body through an Android Parcel as
 * one typed list, which the Parcel constructor reads back using the Parts creator.
 */
package com.dratetia.aquila.quiz.fillinblank.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Body implements Parcelable {

    public List<Parts> parts;

    public Body() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.parts);
    }

    protected Body(Parcel in) {
        // A list that was written as null comes back as null, not as an empty list.
        this.parts = in.createTypedArrayList(Parts.CREATOR);
    }

    public static final Parcelable.Creator<Body> CREATOR = new Parcelable.Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel source) {
            return new Body(source);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };
}
