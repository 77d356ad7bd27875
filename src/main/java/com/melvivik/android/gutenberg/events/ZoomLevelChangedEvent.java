/*
 * Event carrying a float zoom level and an int page index, Parcelable so it can pass through a
 * Parcel. The constructor's position argument becomes pageIndex.
 */
package com.melvivik.android.gutenberg.events;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoomLevelChangedEvent implements Parcelable {

    public float zoomLevel;
    public int pageIndex;

    public ZoomLevelChangedEvent(float zoomLevel, int position) {
        this.zoomLevel = zoomLevel;
        this.pageIndex = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(zoomLevel);
        dest.writeInt(pageIndex);
    }

    /**
     * Private, so outside code can rebuild an instance from a Parcel only through CREATOR. It
     * reads the float before the int to match writeToParcel, since a Parcel stores no field names.
     */
    private ZoomLevelChangedEvent(Parcel in) {
        this.zoomLevel = in.readFloat();
        this.pageIndex = in.readInt();
    }

    public static final Parcelable.Creator<ZoomLevelChangedEvent> CREATOR = new Parcelable.Creator<ZoomLevelChangedEvent>() {
        public ZoomLevelChangedEvent createFromParcel(Parcel source) {
            return new ZoomLevelChangedEvent(source);
        }

        public ZoomLevelChangedEvent[] newArray(int size) {
            return new ZoomLevelChangedEvent[size];
        }
    };
}
