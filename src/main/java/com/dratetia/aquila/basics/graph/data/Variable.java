package com.dratetia.aquila.basics.graph.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named value of a graph's expression, shown to the reader with its label and the number of
 * decimals it is entered with.
 */
public class Variable implements Parcelable {
    public String id;
    public String label;
    public int decimals;
    public Constraint constraints;

    public Variable() {}

    /**
     * The current value, or 0 without constraints.
     */
    public float getConstraintValue() {
        // Without constraints this reads 0, so the expression can still be evaluated with this
        // variable.
        return constraints != null ? constraints.value : 0f;
    }

    public void setConstraintValue(float value) {
        // Created on first write with min and max left at 0. The value is stored without a range
        // check.
        if (constraints == null) {
            constraints = new Constraint();
        }
        constraints.value = value;
    }

    /**
     * Any value is in range without constraints.
     */
    public boolean isWithInRange(float value) {
        // Both bounds are inclusive: with min 0 and max 10, the values 0 and 10 pass and 10.5
        // fails. NaN fails whenever constraints exist.
        return constraints == null || (value >= constraints.min && value <= constraints.max);
    }

    protected Variable(Parcel in) {
        id = in.readString();
        label = in.readString();
        decimals = in.readInt();
        // Null constraints come back from the parcel as null.
        constraints = in.readParcelable(Constraint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeInt(decimals);
        dest.writeParcelable(constraints, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Variable> CREATOR = new Creator<Variable>() {
        @Override
        public Variable createFromParcel(Parcel in) {
            return new Variable(in);
        }

        @Override
        public Variable[] newArray(int size) {
            return new Variable[size];
        }
    };
}
