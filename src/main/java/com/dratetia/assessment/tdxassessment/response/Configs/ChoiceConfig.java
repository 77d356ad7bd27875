/*
 * Carries an array of choice items and a maximum number of choices alongside Config's fields, and
 * moves them through an Android Parcel. Config's fields go first, then maxChoices, then the
 * choices array, and the Parcel constructor reads them in that same order.
 */
package com.dratetia.assessment.tdxassessment.response.Configs;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

public class ChoiceConfig extends Config implements Parcelable {
    public static final Creator<ChoiceConfig> CREATOR = new Creator<ChoiceConfig>() {
        public ChoiceConfig createFromParcel(Parcel parcel) {
            return new ChoiceConfig(parcel);
        }

        public ChoiceConfig[] newArray(int size) {
            return new ChoiceConfig[size];
        }
    };
    private TdxChoice[] choices;
    /**
     * Stored as given; nothing here checks it against the length of choices.
     */
    private int maxChoices;

    public int describeContents() {
        return 0;
    }

    public TdxChoice[] getChoices() {
        return this.choices;
    }

    public int getMaxChoices() {
        return this.maxChoices;
    }

    public void setChoices(TdxChoice[] choices) {
        this.choices = choices;
    }

    public void setMaxChoices(int maxChoices) {
        this.maxChoices = maxChoices;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.maxChoices);
        parcel.writeTypedArray(this.choices, flags);
    }

    public ChoiceConfig() {
    }

    /**
     * Private, so an instance is rebuilt from a Parcel only through CREATOR; a null choices array
     * written by writeTypedArray comes back as null.
     */
    private ChoiceConfig(Parcel parcel) {
        super(parcel);
        this.maxChoices = parcel.readInt();
        this.choices = parcel.createTypedArray(TdxChoice.CREATOR);
    }
}
