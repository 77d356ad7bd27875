/*
 * Parcelable list of axes. Graph takes its axis labels from it and GraphWebFragment its x range,
 * each looked up by id.
 */
package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The axes of a graph's chart.
 */
public class Chart implements Parcelable {
    public List<Axis> axes;

    public Chart() {}

    /**
     * The axis with the given id, or null.
     */
    public Axis getAxis(String id) {
        // Matching ignores case, so "X" finds the x axis. A null list, null entries and axes
        // without an id are skipped, and the first match wins.
        if (axes != null) {
            for (Axis axis : axes) {
                if (axis != null && axis.id != null && axis.id.equalsIgnoreCase(id)) {
                    return axis;
                }
            }
        }
        return null;
    }

    /**
     * createTypedArrayList returns null when writeTypedList was given a null list, so a missing
     * axes list stays null.
     */
    protected Chart(Parcel in) {
        axes = in.createTypedArrayList(Axis.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(axes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Chart> CREATOR = new Creator<Chart>() {
        @Override
        public Chart createFromParcel(Parcel in) {
            return new Chart(in);
        }

        @Override
        public Chart[] newArray(int size) {
            return new Chart[size];
        }
    };
}
