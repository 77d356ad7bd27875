/*
 * Parcelable range and current value of a graph variable. Variable creates one when a value is
 * first set and checks min and max in isWithInRange.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The range a variable may take, and its current value inside it.
 */
public class Constraint implements Parcelable {
    public float min;
    public float max;
    public float value;

    public Constraint() {}

    /**
     * Reads the three floats in the order writeToParcel writes them, since a Parcel carries no
     * field names.
     */
    protected Constraint(Parcel in) {
        min = in.readFloat();
        max = in.readFloat();
        value = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(min);
        dest.writeFloat(max);
        dest.writeFloat(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Constraint> CREATOR = new Creator<Constraint>() {
        @Override
        public Constraint createFromParcel(Parcel in) {
            return new Constraint(in);
        }

        @Override
        public Constraint[] newArray(int size) {
            return new Constraint[size];
        }
    };
}
