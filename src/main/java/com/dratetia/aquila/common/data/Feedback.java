package com.dratetia.aquila.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Authored feedback: the content shown when the condition matches the learner's answer, or for
 * any answer when the condition is "default".
 */
public class Feedback implements Parcelable {
    public String condition;
    public List<Content> content;

    public Feedback() {}

    protected Feedback(Parcel in) {
        condition = in.readString();
        content = in.createTypedArrayList(Content.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(condition);
        dest.writeTypedList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel in) {
            return new Feedback(in);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
}
