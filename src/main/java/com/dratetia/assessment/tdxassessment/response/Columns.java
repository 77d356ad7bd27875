/*
 * Wraps a single float column width and makes it Parcelable, writing and reading that one float so
 * a Columns object can cross Android component boundaries through CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Columns implements Parcelable {
    /**
     * Stored as a float, unlike the int width in Cells, so fractional widths survive parcelling.
     */
    private float width;

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public Columns() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.width);
    }

    protected Columns(Parcel in) {
        this.width = in.readFloat();
    }

    public static final Creator<Columns> CREATOR = new Creator<Columns>() {
        @Override
        public Columns createFromParcel(Parcel source) {
            return new Columns(source);
        }

        @Override
        public Columns[] newArray(int size) {
            return new Columns[size];
        }
    };
}
