/*
 * Holds the ordered list of ImageIdContent parts that make up a quiz body and carries it through a
 * Parcel; ImageIdDataSet counts these parts as its questions.
 */
package com.dratetia.aquila.quiz.imageid.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Body implements Parcelable {


    public List< ImageIdContent > parts;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.parts);
    }

    public Body() {
    }

    /**
     * A fresh list is always allocated before readList fills it, so parts is non-null after
     * unparceling.
     */
    protected Body(Parcel in) {
        this.parts = new ArrayList<ImageIdContent>();
        in.readList(this.parts, ImageIdContent.class.getClassLoader());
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
