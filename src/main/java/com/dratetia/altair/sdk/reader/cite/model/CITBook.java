/*
 * Parcelable holder of a book's id and title. writeToParcel writes id, then title. The Parcel
 * constructor reads them in that same order, so a new field must be added at the same position in
 * both. CREATOR rebuilds instances through that constructor.
 */
package com.dratetia.altair.sdk.reader.cite.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The CITE book a page set belongs to: its id and title, passed to the interactive screens.
 */
public class CITBook implements Parcelable {
    public static final Creator<CITBook> CREATOR = new Creator<CITBook>() {
        @Override
        public CITBook createFromParcel(Parcel source) {
            return new CITBook(source);
        }

        @Override
        public CITBook[] newArray(int size) {
            return new CITBook[size];
        }
    };

    private String id;
    private String title;

    public CITBook() {
    }

    /**
     * Reads must mirror writeToParcel's order exactly; swapping them would put the title into id.
     */
    protected CITBook(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }
}
