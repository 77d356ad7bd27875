/*
 * Parcelable holder of one axis, written and read field by field in the same order: id, label,
 * min, max.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One axis of a graph's chart: its id ("x" or "y"), label and range.
 */
public class Axis implements Parcelable {
    public String id;
    public String label;
    public float min;
    public float max;

    public Axis() {}

    /**
     * Reads must stay in the order writeToParcel writes, or the values land in the wrong fields.
     */
    protected Axis(Parcel in) {
        id = in.readString();
        label = in.readString();
        min = in.readFloat();
        max = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeFloat(min);
        dest.writeFloat(max);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Axis> CREATOR = new Creator<Axis>() {
        @Override
        public Axis createFromParcel(Parcel in) {
            return new Axis(in);
        }

        @Override
        public Axis[] newArray(int size) {
            return new Axis[size];
        }
    };
}
