/*
 * A field-less Parcelable, so a parcel carries no data for it, only its type.
 */
package com.melvivik.android.readerplusapi.event;

import android.os.Parcel;
import android.os.Parcelable;

public class HideHighlightPopupEvent implements Parcelable {

    public HideHighlightPopupEvent() {

    }
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing; the Parcel constructor reads nothing, keeping both sides in step.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    /**
     * Required by Parcelable; rebuilds instances through the private Parcel constructor.
     */
    public static final Creator<HideHighlightPopupEvent> CREATOR = new Creator<HideHighlightPopupEvent>() {
        @Override
        public HideHighlightPopupEvent createFromParcel(Parcel in) {
            return new HideHighlightPopupEvent(in);
        }

        @Override
        public HideHighlightPopupEvent[] newArray(int size) {
            return new HideHighlightPopupEvent[size];
        }
    };

    private HideHighlightPopupEvent(Parcel in) {
    }
}
