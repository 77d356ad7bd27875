/*
 * Wraps the display items of one popup step and parcels them as a typed array, so each item is
 * written and recreated by DisplayItem's own parcel code.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a popup config: the display items shown in it.
 */
public class Steps implements Parcelable {
    public static final Creator<Steps> CREATOR = new Creator<Steps>() {
        public Steps createFromParcel(Parcel parcel) {
            return new Steps(parcel);
        }

        public Steps[] newArray(int size) {
            return new Steps[size];
        }
    };
    private DisplayItem[] displayItems;

    public Steps() {
    }

    protected Steps(Parcel parcel) {
        // A null array written by writeToParcel comes back as null, not as an empty array.
        this.displayItems = parcel.createTypedArray(DisplayItem.CREATOR);
    }

    public DisplayItem[] getDisplayItems() {
        return this.displayItems;
    }

    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // The flags are passed on unchanged to each item's own writeToParcel.
        parcel.writeTypedArray(this.displayItems, flags);
    }
}
