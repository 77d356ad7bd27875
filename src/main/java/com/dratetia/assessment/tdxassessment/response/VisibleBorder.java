/*
 * Records which of four sides show a border, one flag each, and passes them through an Android
 * Parcel as four bytes in the order top, bottom, left, right.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class VisibleBorder implements Parcelable {
    public static final Creator<VisibleBorder> CREATOR = new Creator<VisibleBorder>() {
        public VisibleBorder createFromParcel(Parcel parcel) {
            return new VisibleBorder(parcel);
        }

        public VisibleBorder[] newArray(int size) {
            return new VisibleBorder[size];
        }
    };
    private boolean bottom;
    private boolean left;
    private boolean right;
    private boolean top;

    public VisibleBorder() {
    }

    public int describeContents() {
        return 0;
    }

    public boolean isBottom() {
        return this.bottom;
    }

    public boolean isLeft() {
        return this.left;
    }

    public boolean isRight() {
        return this.right;
    }

    public boolean isTop() {
        return this.top;
    }

    /**
     * Reads the bytes in writeToParcel's order, and any non-zero byte is true. Swapping two reads
     * would move a border to another side with no error.
     */
    protected VisibleBorder(Parcel parcel) {
        boolean rightFlag = true;
        this.top = parcel.readByte() != (byte) 0;
        this.bottom = parcel.readByte() != (byte) 0;
        this.left = parcel.readByte() != (byte) 0;
        if (parcel.readByte() == (byte) 0) {
            rightFlag = false;
        }
        this.right = rightFlag;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Each flag becomes one byte, 1 or 0, so a default instance writes four zeros.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (this.top ? 1 : 0));
        parcel.writeByte((byte) (this.bottom ? 1 : 0));
        parcel.writeByte((byte) (this.left ? 1 : 0));
        parcel.writeByte((byte) (this.right ? 1 : 0));
    }
}
