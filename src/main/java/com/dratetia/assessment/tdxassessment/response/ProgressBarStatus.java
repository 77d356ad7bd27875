/*
 * Carries the state of a progress bar as five strings: current progress, parts remaining, label, a
 * show value and the maximum. It has plain getters and setters, and Parcelable support so it can
 * be written to an Android Parcel and rebuilt from one. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, and Android rebuilds instances through CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ProgressBarStatus implements Parcelable {

    /**
     * Android finds this static CREATOR field by name when unparcelling; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<ProgressBarStatus> CREATOR = new Creator<ProgressBarStatus>() {
        @Override
        public ProgressBarStatus createFromParcel(Parcel in) {
            return new ProgressBarStatus(in);
        }

        @Override
        public ProgressBarStatus[] newArray(int size) {
            return new ProgressBarStatus[size];
        }
    };

    /**
     * All five values are kept as text, so numeric progress has to be parsed by whoever reads it.
     */
    private String currentProgress;
    private String partsRemaining;
    private String label;
    private String show;
    private String progressMax;

    /**
     * Reads the strings in exactly the order writeToParcel writes them; swapping two lines in
     * either method would put values into the wrong fields. A null string comes back as null.
     */
    protected ProgressBarStatus(Parcel in) {
        currentProgress = in.readString();
        partsRemaining = in.readString();
        label = in.readString();
        show = in.readString();
        progressMax = in.readString();
    }

    public String getCurrentProgress() {
        return currentProgress;
    }

    public String getLabel() {
        return label;
    }

    public String getPartsRemaining() {
        return partsRemaining;
    }

    public String getProgressMax() {
        return progressMax;
    }

    public String getShow() {
        return show;
    }

    public void setCurrentProgress(String currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPartsRemaining(String partsRemaining) {
        this.partsRemaining = partsRemaining;
    }

    public void setProgressMax(String progressMax) {
        this.progressMax = progressMax;
    }

    public void setShow(String show) {
        this.show = show;
    }

    @Override
    public String toString() {
        return "ProgressBarStatus [currentProgress = " + currentProgress + ", partsRemaining = " + partsRemaining + ", label = " + label + ", show = " + show + ", progressMax = " + progressMax + "]";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currentProgress);
        dest.writeString(partsRemaining);
        dest.writeString(label);
        dest.writeString(show);
        dest.writeString(progressMax);
    }
}
