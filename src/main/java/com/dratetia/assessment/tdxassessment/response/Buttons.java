/*
 * Holds one button's settings as strings (style, column, label, forceFocus, disabled, command),
 * with plain getters and setters. As a Parcelable it can travel between Android components.
 * writeToParcel and the Parcel constructor handle the six fields in the same fixed order, and
 * CREATOR is the entry point Android uses to rebuild an instance or allocate an array.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Buttons implements Parcelable {
    private String style;
    private String column;
    private String label;
    private String forceFocus;
    private String disabled;
    private String command;

    public String getColumn () {
        return column;
    }   

    public String getCommand () {
        return command;
    }

    public String getDisabled () {
        return disabled;
    }

    public String getForceFocus () {
        return forceFocus;
    }

    public String getLabel () {
        return label;
    }

    public String getStyle () {
        return style;
    }

    public void setColumn (String column) {
        this.column = column;
    }

    public void setCommand (String command) {
        this.command = command;
    }

    public void setDisabled (String disabled) {
        this.disabled = disabled;
    }

    public void setForceFocus (String forceFocus) {
        this.forceFocus = forceFocus;
    }

    public void setLabel (String label) {
        this.label = label;
    }

    public void setStyle (String style) {
        this.style = style;
    }

    @Override
    public String toString() {
        return
                "Buttons [style = " + style + ", column = " + column
                        + ", label = " + label + ", forceFocus = " + forceFocus
                        + ", disabled = " + disabled + "]";
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because a Parcel stores no
        // field names; swapping two writes would silently swap those values on read.
        dest.writeString(style);
        dest.writeString(column);
        dest.writeString(label);
        dest.writeString(forceFocus);
        dest.writeString(disabled);
        dest.writeString(command);
    }

    /**
     * No-argument constructor for building an instance by hand and filling it through the setters.
     */
    public Buttons() {
    }

    protected Buttons(Parcel in) {
        style = in.readString();
        column = in.readString();
        label = in.readString();
        forceFocus = in.readString();
        disabled = in.readString();
        command = in.readString();
    }

    /**
     * Android looks up this static field by name when unmarshalling, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<Buttons> CREATOR = new Creator<Buttons>() {
        @Override
        public Buttons createFromParcel(Parcel in) {
            return new Buttons(in);
        }

        @Override
        public Buttons[] newArray(int size) {
            return new Buttons[size];
        }
    };
}
