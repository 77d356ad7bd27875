/*
 * Wraps the list of accepted answer keys that Interaction grades a user's answers against.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Validation implements Parcelable {
    public List<String> answers;

    public Validation() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a string list; a null list reads back as null through createStringArrayList.
        dest.writeStringList(this.answers);
    }

    protected Validation(Parcel in) {
        this.answers = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Validation> CREATOR = new Parcelable.Creator<Validation>() {
        @Override
        public Validation createFromParcel(Parcel source) {
            return new Validation(source);
        }

        @Override
        public Validation[] newArray(int size) {
            return new Validation[size];
        }
    };
}
