/*
 * Pairs a markup string with an array of input entries on top of Config's fields and moves them
 * through an Android Parcel. It writes Config's fields first, then markup, then inputs, and reads
 * them back in that order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Inputs;

public class EqLabelConfig extends Config implements Parcelable {
    public static final Creator<EqLabelConfig> CREATOR = new Creator<EqLabelConfig>() {
        public EqLabelConfig createFromParcel(Parcel parcel) {
            return new EqLabelConfig(parcel);
        }

        public EqLabelConfig[] newArray(int size) {
            return new EqLabelConfig[size];
        }
    };
    private Inputs[] inputs;
    private String markup;

    public EqLabelConfig() {
    }

    public int describeContents() {
        return 0;
    }

    public Inputs[] getInputs() {
        return this.inputs;
    }

    public String getMarkup() {
        return this.markup;
    }

    public void setInputs(Inputs[] inputs) {
        this.inputs = inputs;
    }

    public void setMarkup(String markup) {
        this.markup = markup;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.markup);
        parcel.writeTypedArray(this.inputs, flags);
    }

    /**
     * A null markup or inputs array survives the round trip as null, since writeString and
     * writeTypedArray both record a null and the matching reads return it.
     */
    protected EqLabelConfig(Parcel parcel) {
        super(parcel);
        this.markup = parcel.readString();
        this.inputs = parcel.createTypedArray(Inputs.CREATOR);
    }
}
