/*
 * Holds one quiz activity's id, attempt number and point counts, plus a closed flag, in public
 * fields. It implements Parcelable by hand and gives a readable toString.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

public class QuizActivity implements Parcelable {

    public String id;
    /**
     * All int counters default to 0 when built with the no-arg constructor.
     */
    public int attemptNumber;
    public int points;
    public int pointsEarned;
    public int pointsEarnedReal;
    public int pointsAvailable;
    public boolean isClosed;

    public QuizActivity() {
    }

    @Override
    public String toString() {
        // The id is wrapped in single quotes, so a null id prints as 'null'.
        return "QuizActivity{" +
                "id='" + id + '\'' +
                ", attemptNumber=" + attemptNumber +
                ", points=" + points +
                ", pointsEarned=" + pointsEarned +
                ", pointsEarnedReal=" + pointsEarnedReal +
                ", pointsAvailable=" + pointsAvailable +
                ", isClosed=" + isClosed +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.attemptNumber);
        dest.writeInt(this.points);
        dest.writeInt(this.pointsEarned);
        dest.writeInt(this.pointsEarnedReal);
        dest.writeInt(this.pointsAvailable);
        // Parcel has no boolean writer here, so the flag travels as byte 1 or 0 and is read back
        // as true for any nonzero byte.
        dest.writeByte(isClosed ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the write order: id, then five ints, then the flag byte.
     */
    protected QuizActivity(Parcel in) {
        this.id = in.readString();
        this.attemptNumber = in.readInt();
        this.points = in.readInt();
        this.pointsEarned = in.readInt();
        this.pointsEarnedReal = in.readInt();
        this.pointsAvailable = in.readInt();
        this.isClosed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<QuizActivity> CREATOR = new Parcelable.Creator<QuizActivity>() {
        @Override
        public QuizActivity createFromParcel(Parcel source) {
            return new QuizActivity(source);
        }

        @Override
        public QuizActivity[] newArray(int size) {
            return new QuizActivity[size];
        }
    };
}
