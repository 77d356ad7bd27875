/*
 * Holds one period of a timeline, with its id, type, title and list of Event items, and can write
 * them to a Parcel and rebuild them from one.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * This model object represents a node on the timeline featuring a list of {@linkplain Event} items.
 */
public class TimePeriod implements Parcelable {
    public String id;
    public String type;
    public String title;
    public List<Event> events;

    public TimePeriod() {}

    public List<Event> events() {
        return events;
    }

    /**
     * Returns 0 when the event list is null.
     */
    public int size() {
        return events != null ? events.size() : 0;
    }

    /**
     * Fields are written in the order id, type, title, events. The Parcel constructor must read
     * them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected TimePeriod(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        // Events are rebuilt through Event.CREATOR, matching the writeTypedList call above.
        events = in.createTypedArrayList(Event.CREATOR);
    }

    public static final Parcelable.Creator<TimePeriod> CREATOR = new Parcelable.Creator<TimePeriod>() {
        @Override
        public TimePeriod createFromParcel(Parcel in) {
            return new TimePeriod(in);
        }

        @Override
        public TimePeriod[] newArray(int size) {
            return new TimePeriod[size];
        }
    };
}
