/*
 * Parcelable model for one learning-aid entry, holding its data, label, icon class, title, type
 * and whether it is a separator. It moves between Android components by writing six fields to a
 * Parcel and reading them back through CREATOR. The constructor and writeToParcel have to use the
 * same field order and the same types, or the fields shift when read.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class LearningAid implements Parcelable {

    private String data, label, iconClass;

    private boolean isSeparator;
    private String title;
    private String type;

    /**
     * The read order data, label, iconClass, isSeparator, title, type must match writeToParcel
     * exactly, or later values land in the wrong fields.
     */
    protected LearningAid(Parcel in) {
        data = in.readString();
        label = in.readString();
        iconClass = in.readString();
        // A boolean is carried as one byte, and any nonzero value reads back as true.
        isSeparator = in.readByte() != 0;
        title = in.readString();
        type = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<LearningAid> CREATOR = new Creator<LearningAid>() {
        @Override
        public LearningAid createFromParcel(Parcel in) {
            return new LearningAid(in);
        }

        @Override
        public LearningAid[] newArray(int size) {
            return new LearningAid[size];
        }
    };

    public String getData() {
        return data;
    }

    public String getIconClass() {
        return iconClass;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isSeparator() {
        return isSeparator;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setIconClass(String iconClass) {
        this.iconClass = iconClass;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSeparator(boolean separator) {
        isSeparator = separator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeString(label);
        dest.writeString(iconClass);
        // Writes 1 for true and 0 for false, to match the byte test in the constructor.
        dest.writeByte((byte) (isSeparator ? 1 : 0));
        dest.writeString(title);
        dest.writeString(type);
    }
}
