/*
 * Adds a graph title and alternative text to Config's fields and moves them through an Android
 * Parcel, title first, then alt text.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;

public class XYGraphConfig extends Config implements Parcelable {
    public static final Creator<XYGraphConfig> CREATOR = new Creator<XYGraphConfig>() {
        public XYGraphConfig createFromParcel(Parcel parcel) {
            return new XYGraphConfig(parcel);
        }

        public XYGraphConfig[] newArray(int size) {
            return new XYGraphConfig[size];
        }
    };
    private String altText;
    private String graphTitle;

    public int describeContents() {
        return 0;
    }

    public String getAltText() {
        return this.altText;
    }

    public String getGraphTitle() {
        return this.graphTitle;
    }

    /**
     * Both values are strings, so reading them in a different order from writeToParcel would swap
     * them silently; a null written by writeString reads back as null.
     */
    protected XYGraphConfig(Parcel parcel) {
        super(parcel);
        this.graphTitle = parcel.readString();
        this.altText = parcel.readString();
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setGraphTitle(String graphTitle) {
        this.graphTitle = graphTitle;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.graphTitle);
        parcel.writeString(this.altText);
    }
}
