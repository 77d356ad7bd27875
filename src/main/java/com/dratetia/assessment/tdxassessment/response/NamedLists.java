/*
 * Parcelable pair of a list name and its String items. writeToParcel writes the name and then the
 * array, and the private Parcel constructor reads them back in that order through CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class NamedLists implements Parcelable {


    private String[] listItems;

    private String listName;

    public String[] getListItems() {
        return listItems;
    }

    public String getListName() {
        return listName;
    }

    public void setListItems(String[] listItems) {
        this.listItems = listItems;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name first, then items; the Parcel constructor depends on this order.
        dest.writeString(this.listName);
        dest.writeStringArray(this.listItems);
    }

    public NamedLists() {
    }

    /**
     * Private, so a Parcel is only turned into an instance through CREATOR.
     */
    private NamedLists(Parcel in) {
        this.listName = in.readString();
        // createStringArray gives back null if a null array was written.
        this.listItems = in.createStringArray();
    }

    public static final Parcelable.Creator<NamedLists> CREATOR = new Parcelable.Creator<NamedLists>() {
        @Override
        public NamedLists createFromParcel(Parcel source) {
            return new NamedLists(source);
        }

        @Override
        public NamedLists[] newArray(int size) {
            return new NamedLists[size];
        }
    };
}
