package com.dratetia.aquila.common.collection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

/**
 * SparseBooleanArray that is constructed to accept Parcel.createIntArray & Parcel.createBooleanArray
 * contained in the Parcel.
 */
public class ParcelableSparseBooleanArray extends android.util.SparseBooleanArray implements
        android.os.Parcelable {

    public static final Parcelable.Creator<ParcelableSparseBooleanArray> CREATOR =
            new Parcelable.Creator<ParcelableSparseBooleanArray>() {
                @Override
                public ParcelableSparseBooleanArray createFromParcel(Parcel source) {
                    return new ParcelableSparseBooleanArray(source);
                }

                @Override
                public ParcelableSparseBooleanArray[] newArray(int size) {
                    return new ParcelableSparseBooleanArray[size];
                }
            };

    /**
     * Create a deep copy of the passed in SparseBooleanArray
     *
     * @param other the passed in array that you would like a deep copy of.
     */
    public ParcelableSparseBooleanArray(SparseBooleanArray other) {
        // A null source gives an empty array.
        int size = other != null ? other.size() : 0;
        for (int i = 0; i < size; ++i) {
            put(other.keyAt(i), other.valueAt(i));
        }
    }

    /**
     * Save the contents of the SparseBooleanArray within a Parcel.
     *
     * @param out        the Parcel to save this SparseBooleanArray in.
     * @param notUsedNow the write flags, not used.
     */
    @Override
    public void writeToParcel(Parcel out, int notUsedNow) {
        // Values are written before keys; the parcel constructor reads them back in that same
        // order.
        boolean[] booleans = new boolean[size()];
        int[] intImages = new int[size()];

        for (int i = 0; i < size(); i++) {
            booleans[i] = this.valueAt(i);
            intImages[i] = this.keyAt(i);
        }

        out.writeBooleanArray(booleans);
        out.writeIntArray(intImages);
    }

    /**
     * This Constructor will take a Parcel and seperate the {@link android.util.SparseBooleanArray}
     * and populate this SparseBooleanArray.
     *
     * @param in the parcel containing the {@link android.util.SparseBooleanArray} to construct
     *           this SparseBooleanArray from.
     */
    protected ParcelableSparseBooleanArray(Parcel in) {
        boolean[] booleans = in.createBooleanArray();
        int[] intImages = in.createIntArray();
        for (int i = 0; i < booleans.length; i++) {
            // append is used because keys were written in ascending order from the source array; a
            // parcel from any other writer must keep that order.
            this.append(intImages[i], booleans[i]);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
