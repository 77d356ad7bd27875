package com.dratetia.aquila.studytools;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.common.data.TermDef;

import java.util.ArrayList;

/**
 * This class defines a bucket instance.
 * It also contains methods used to operate on bucket objects.
 *
 */
public class Bucket implements Parcelable {
    /**
     * No-arg instance with null terms; size() reports 0 and toString() reports empty.
     */
    protected Bucket() {
    }

    /**
     * Reads terms then extras, the same order writeToParcel writes them.
     */
    protected Bucket(Parcel in) {
        terms = in.createTypedArrayList(TermDef.CREATOR);
        // Uses this class's loader so Parcelables inside the extras bundle can be recreated.
        extras = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<Bucket> CREATOR = new Creator<Bucket>() {
        @Override
        public Bucket createFromParcel(Parcel in) {
            return new Bucket(in);
        }

        @Override
        public Bucket[] newArray(int size) {
            return new Bucket[size];
        }
    };

    /**
     * Creates a new instance with the given list of {@link TermDef}s.
     *
     * @param terms definitions to be contained by the new bucket.
     */
    public Bucket(ArrayList<TermDef> terms) {
        super();
        // Stores the given list itself, so later changes by the caller show through.
        this.terms = terms;
    }

    /**
     * Extra data, written to and read from the parcel.
     */
    private Bundle extras;

    /**
     * ArrayList of {@link TermDef} instances contained by the bucket.
     */
    private ArrayList<TermDef> terms;

    /**
     * Takes the first {@code take} values of the given list.
     * If size of the list is less or equal to the {@code take} value, we just return the list,
     * otherwise we create a new list and add the first {@code take} elements of the old one to it.
     *
     * @param list the list to take the first {@code take} values of.
     * @param take number of values to take.
     * @return the given list, or a new list with the first {@code take} values of it.
     */
    public static ArrayList<TermDef> takeFirst(ArrayList<TermDef> list, int take) {
        // A null list throws here; a negative take also returns the list unchanged.
        if (list.size() <= take) return list;

        // E.g. 10 terms with take 3 yields a new list of the first three; the original is not
        // modified.
        ArrayList<TermDef> terms = new ArrayList<>(take);

        for (int i = 0; i < take; i++) {
            terms.add(list.get(i));
        }

        return terms;
    }

    /**
     * Returns null for an index at or past the end, including when terms is null; a negative index
     * still reaches the list.
     */
    public TermDef termAt(int i) {
        return size() > i ? terms.get(i) : null;
    }

    /**
     * Returns the list of {@link TermDef} instances contained by the bucket.
     *
     * @return the list of {@link TermDef} instances contained by the bucket.
     */
    public ArrayList<TermDef> getTerms() {
        return terms;
    }
    /**
     * Returns number of {@link TermDef} instances contained by the bucket.
     *
     * @return number of {@link TermDef} instances contained by the bucket.
     */
    public int size() {
        return terms == null ? 0 : terms.size();
    }


    @Override
    public String toString() {
        // Avoids iterating a null list.
        if (terms == null) return "Empty Bucket!";

        StringBuilder sb = new StringBuilder();
        sb.append("Bucket (").append(size()).append(") - ");
        for (TermDef def : terms) {
            sb.append("[").append(def.toString()).append("] ");
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor: terms, then extras.
        dest.writeTypedList(terms);
        dest.writeBundle(extras);
    }
}
