/*
 * Wraps an array of DisplayItem objects and parcels it as a typed array, so the whole list of
 * display items can be passed between Android components and rebuilt through CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Display implements Parcelable {
    private DisplayItem[] displayItems;

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    @Override
    public String toString() {
        return
                "Display [displayItems = " + displayItems + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.displayItems, flags);
    }

    protected Display(Parcel in) {
        // createTypedArray uses the DisplayItem CREATOR to rebuild each element, and returns null
        // when a null array was written.
        this.displayItems = in.createTypedArray(DisplayItem.CREATOR);
    }

    public static final Creator<Display> CREATOR = new Creator<Display>() {
        @Override
        public Display createFromParcel(Parcel source) {
            return new Display(source);
        }

        @Override
        public Display[] newArray(int size) {
            return new Display[size];
        }
    };
}
