/*
 * Describes one choice: an id, a label, a type, an array of DisplayItem content and a display
 * Config. The no-argument constructor and setters let callers fill it. The Parcelable methods
 * write and read its five fields in one shared order, using DisplayItem.CREATOR for the array and
 * Config's class loader for the nested config.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TdxChoice implements Parcelable {

    public static final Creator<TdxChoice> CREATOR = new Creator<TdxChoice>() {
        @Override
        public TdxChoice createFromParcel(Parcel in) {
            return new TdxChoice(in);
        }

        @Override
        public TdxChoice[] newArray(int size) {
            return new TdxChoice[size];
        }
    };

    private String id;
    private String label;
    private DisplayItem[] displayItems;
    private Config displayConfig;
    private String type;

    public TdxChoice() {
    }

    public Config getDisplayConfig() {
        return displayConfig;
    }

    public DisplayItem[] getDisplayItems() {
        return displayItems;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public void setDisplayConfig(Config displayConfig) {
        this.displayConfig = displayConfig;
    }

    /**
     * Keeps the caller's array rather than a copy, so later edits to that array show through
     * getDisplayItems.
     */
    public void setDisplayItems(DisplayItem[] displayItems) {
        this.displayItems = displayItems;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TdxChoice [displayItems = " + displayItems + ", label = " + label + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor must read in this same order; writeTypedArray writes each DisplayItem
     * through that item's own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeTypedArray(displayItems, flags);
        dest.writeParcelable(displayConfig, flags);
        dest.writeString(type);
    }

    /**
     * A null array or config written by writeToParcel comes back as null here.
     */
    protected TdxChoice(Parcel in) {
        id = in.readString();
        label = in.readString();
        displayItems = in.createTypedArray(DisplayItem.CREATOR);
        displayConfig = in.readParcelable(Config.class.getClassLoader());
        type = in.readString();
    }
}
