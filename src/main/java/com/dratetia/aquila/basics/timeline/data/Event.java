package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

/**
 * One event on a timeline: its date, title, description and an optional media item.
 */
public class Event implements Parcelable {
    public String id;
    public String type;
    public String date;
    public String title;
    public List<Content> description;
    public SimpleMediaItem media;

    public Event() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(date);
        dest.writeString(title);
        dest.writeTypedList(description);
        dest.writeParcelable(media, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Event(Parcel in) {
        id = in.readString();
        type = in.readString();
        date = in.readString();
        title = in.readString();
        description = in.createTypedArrayList(Content.CREATOR);
        media = in.readParcelable(SimpleMediaItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
