/*
 * Holds a weblink element's text and URL on top of the base Config fields and moves them through a
 * Parcel: writeToParcel writes the base fields, then text, then url, and the parcel constructor
 * reads them back in that order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;

/**
 * Config of a "weblink" element: the link text shown and the URL it opens.
 */
public class WebLinkConfig extends Config implements Parcelable {
    public static final Creator<WebLinkConfig> CREATOR = new Creator<WebLinkConfig>() {
        public WebLinkConfig createFromParcel(Parcel parcel) {
            return new WebLinkConfig(parcel);
        }

        public WebLinkConfig[] newArray(int size) {
            return new WebLinkConfig[size];
        }
    };
    private String text;
    private String url;

    public WebLinkConfig() {
    }

    /**
     * Reads must follow the exact order of writeToParcel, after the base fields, or text and url
     * would swap or shift.
     */
    protected WebLinkConfig(Parcel parcel) {
        super(parcel);
        this.text = parcel.readString();
        this.url = parcel.readString();
    }

    public String getText() {
        return this.text;
    }

    public String getUrl() {
        return this.url;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.text);
        parcel.writeString(this.url);
    }
}
