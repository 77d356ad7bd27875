package com.dratetia.aquila.basics.timeline.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * This model object represents one track of a timeline featuring a list of {@linkplain TimePeriod}
 * items.
 */
public class Category implements Parcelable {
    public String id;
    public String type;
    public String title;
    public List<TimePeriod> periods;

    public Category() {}

    public List<TimePeriod> periods() {
        return periods;
    }

    public int size() {
        return periods != null ? periods.size() : 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(periods);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Category(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        periods = in.createTypedArrayList(TimePeriod.CREATOR);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
