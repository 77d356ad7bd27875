/*
 * Parcelable wrapper for one array of DisplayItem objects. The array is written with
 * writeTypedArray and read back with DisplayItem.CREATOR, so each element goes through
 * DisplayItem's own Parcelable code.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ProblemStatement implements Parcelable {

    private DisplayItem[] displayItems;

    /**
     * createTypedArray gives back null if a null array was written.
     */
    protected ProblemStatement(Parcel in) {
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    @Override
    public String toString() {
        // The array prints as a reference, not element by element.
        return "ProblemStatement [displayItems = " + displayItems + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the length and then each element; a null array is written as length -1.
        dest.writeTypedArray(displayItems, flags);
    }

    public static final Creator<ProblemStatement> CREATOR = new Creator<ProblemStatement>() {
        @Override
        public ProblemStatement createFromParcel(Parcel in) {
            return new ProblemStatement(in);
        }

        @Override
        public ProblemStatement[] newArray(int size) {
            return new ProblemStatement[size];
        }
    };
}
