package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every assessment kind handed to the assessment screens (BaseAssessmentActivity2 picks
 * the screen by the subclass). It carries the assessment's type (e.g. "videoquiz" for a media
 * share video quiz, "tdx" for a CITE item played as TDX); subclasses that call super(in) /
 * super.writeToParcel write their own fields after it.
 */
public abstract class Assessment implements Parcelable {

    private String type;

    protected Assessment() {
    }

    protected Assessment(Parcel in) {
        // Read first because writeToParcel writes it first; subclass fields follow, so both sides
        // must call super before their own fields.
        type = in.readString();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
    }
}
