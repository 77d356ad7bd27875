package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every assessment kind handed to the assessment screens (BaseAssessmentActivity2 picks
 * the screen by the subclass). It holds no state of its own: subclasses that call
 * super(in) / super.writeToParcel write their own fields after it.
 */
public abstract class Assessment implements Parcelable {

    protected Assessment() {
    }

    protected Assessment(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
