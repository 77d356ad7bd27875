/*
 * Bundles a popup's title, link text, link type, icon type and an array of step entries with
 * Config's fields, for passing through an Android Parcel. The four strings are written and read in
 * one fixed order: title, linkText, linkType, iconType. Because all four share a type, swapping
 * two writes or two reads would swap the values on the other side with no error. The steps array
 * follows the strings.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Steps;

public class PopUpConfig extends Config implements Parcelable {
    public static final Creator<PopUpConfig> CREATOR = new Creator<PopUpConfig>() {
        public PopUpConfig createFromParcel(Parcel parcel) {
            return new PopUpConfig(parcel);
        }

        public PopUpConfig[] newArray(int size) {
            return new PopUpConfig[size];
        }
    };
    private String iconType;
    private String linkText;
    private String linkType;
    private Steps[] steps;
    private String title;

    public int describeContents() {
        return 0;
    }

    public String getIconType() {
        return this.iconType;
    }

    public String getLinkText() {
        return this.linkText;
    }

    public String getLinkType() {
        return this.linkType;
    }

    public Steps[] getSteps() {
        return this.steps;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Must mirror writeToParcel: Config's fields first, then the four strings in their written
     * order, then steps.
     */
    protected PopUpConfig(Parcel parcel) {
        super(parcel);
        this.title = parcel.readString();
        this.linkText = parcel.readString();
        this.linkType = parcel.readString();
        this.iconType = parcel.readString();
        this.steps = parcel.createTypedArray(Steps.CREATOR);
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setSteps(Steps[] steps) {
        this.steps = steps;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Steps go last, after the strings; a null array or string is recorded as null and reads back
     * as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.title);
        parcel.writeString(this.linkText);
        parcel.writeString(this.linkType);
        parcel.writeString(this.iconType);
        parcel.writeTypedArray(this.steps, flags);
    }
}
