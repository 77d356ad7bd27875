/*
 * Holds a student's id, first name, last name and group id as plain strings, and carries them
 * through an Android Parcel. writeToParcel writes the four fields in a fixed order. The private
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * methods must always change together.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UserDetail implements Parcelable {

    private String studentId;
    private String firstName;
    private String lastName;
    private String groupId;

    /**
     * @return the firstName
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * @return the groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * @return the lastName
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * @return the studentId
     */
    public String getStudentId() {
        return studentId;
    }

    /**
     * @param firstName the firstName to set
     */
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * @param groupId the groupId to set
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * @param lastName the lastName to set
     */
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * @param studentId the studentId to set
     */
    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is studentId, firstName, lastName, groupId. Parcel strings carry no field
        // names, so reading them back in any other order would put values in the wrong fields.
        dest.writeString(this.studentId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.groupId);
    }

    public UserDetail() {
    }

    /**
     * This constructor is private, so rebuilding an instance from a Parcel goes through
     * CREATOR.createFromParcel.
     */
    private UserDetail(Parcel in) {
        this.studentId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.groupId = in.readString();
    }

    public static final Parcelable.Creator<UserDetail> CREATOR = new Parcelable.Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel source) {
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            // Every slot of the returned array is null until the caller fills it.
            return new UserDetail[size];
        }
    };
}
