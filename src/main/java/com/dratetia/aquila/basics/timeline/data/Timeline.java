/*
 * Holds a timeline's id, title, caption, credits, thumbnail and list of Category items. It exposes
 * them through the DataItem accessors, and writes them to a Parcel and rebuilds them in a fixed
 * order.
 */
package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.DataItem;
import com.dratetia.aquila.common.data.SimpleMediaItem;

import java.util.List;

/**
 * This model object represents a timeline featuring a list of {@linkplain Category} items.
 */
public class Timeline implements DataItem {
    public String id;
    public String title;
    public SimpleMediaItem thumbnail;
    public String caption;
    public String credits;
    public List<Category> categories;

    public Timeline() {}

    @Override
    public String caption() {
        return caption;
    }

    public List<Category> categories() {
        return categories;
    }

    @Override
    public String id() {
        return id;
    }

    /**
     * Returns 0 when the category list is null.
     */
    public int size() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is id, title, caption, credits, thumbnail, categories. The Parcel
     * constructor reads them back in exactly this order, so any new field must be added to both at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(caption);
        dest.writeString(credits);
        // writeParcelable records the concrete class with the data, so readParcelable can rebuild
        // it using the class loader given in the constructor.
        dest.writeParcelable(thumbnail, flags);
        dest.writeTypedList(categories);
    }

    protected Timeline(Parcel in) {
        id = in.readString();
        title = in.readString();
        caption = in.readString();
        credits = in.readString();
        thumbnail = in.readParcelable(SimpleMediaItem.class.getClassLoader());
        // Categories are rebuilt through Category.CREATOR, matching writeTypedList above.
        categories = in.createTypedArrayList(Category.CREATOR);
    }

    /**
     * Parcel readers use this to rebuild a Timeline from the fields written by writeToParcel, and
     * newArray to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<Timeline> CREATOR = new Parcelable.Creator<Timeline>() {
        @Override
        public Timeline createFromParcel(Parcel in) {
            return new Timeline(in);
        }

        @Override
        public Timeline[] newArray(int size) {
            return new Timeline[size];
        }
    };
}
