/*
 * A Parcelable carrying a highlight id and its text as two public strings.
 */
package com.melvivik.android.readerplusapi.event;

import android.os.Parcel;
import android.os.Parcelable;

public class HighlightsChangedEvent implements Parcelable {
    public  String highlightId;
    public  String highlightText;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the read order in the Parcel constructor: id first, then text.
        parcel.writeString(highlightId);
        parcel.writeString(highlightText);
    }

    /**
     * The only constructor is private and takes a Parcel, so instances outside this class come
     * from CREATOR.
     */
    public static final Creator<HighlightsChangedEvent> CREATOR = new Creator<HighlightsChangedEvent>() {
        @Override
        public HighlightsChangedEvent  createFromParcel(Parcel in) {
            return new HighlightsChangedEvent(in);
        }

        @Override
        public HighlightsChangedEvent[] newArray(int size) {
            return new HighlightsChangedEvent[size];
        }
    };

    private HighlightsChangedEvent(Parcel in) {
        highlightId = in.readString();
        highlightText = in.readString();
    }
}
