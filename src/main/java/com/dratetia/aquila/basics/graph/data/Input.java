package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the reader enters a variable: with a slider or as a number.
 */
public class Input implements Parcelable {
    public enum Type { SLIDER, NUMERIC }

    /** Id of the variable this input sets. */
    public String id;
    /**
     * A null type makes Graph.typeOf treat the variable as numeric.
     */
    public Type type;

    public Input() {}

    protected Input(Parcel in) {
        id = in.readString();
        String name = in.readString();
        // The type is stored by its enum name, and null stays null. valueOf throws on a name that
        // is not a constant of Type.
        type = name != null ? Type.valueOf(name) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type != null ? type.name() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Input> CREATOR = new Creator<Input>() {
        @Override
        public Input createFromParcel(Parcel in) {
            return new Input(in);
        }

        @Override
        public Input[] newArray(int size) {
            return new Input[size];
        }
    };
}
