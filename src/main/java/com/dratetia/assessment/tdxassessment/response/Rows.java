/*
 * Wraps an array of Cells as one row and makes it Parcelable by writing the whole array with
 * writeTypedArray and rebuilding it through Cells.CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Rows implements Parcelable {

    public static final Creator<Rows> CREATOR = new Creator<Rows>() {
        @Override
        public Rows createFromParcel(Parcel in) {
            return new Rows(in);
        }

        @Override
        public Rows[] newArray(int size) {
            return new Rows[size];
        }
    };

    private Cells[] cells;

    public Rows() {
    }

    public Cells[] getCells() {
        return cells;
    }

    public void setCells(Cells[] cells) {
        this.cells = cells;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(cells, flags);
    }

    protected Rows(Parcel in) {
        // A null array written by writeTypedArray comes back as null, and an empty array comes
        // back as an empty array.
        cells = in.createTypedArray(Cells.CREATOR);
    }
}
