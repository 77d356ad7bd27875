package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.presenter.WritingMode;

/**
 * <pre>
 * This is Model class for representing all the fields provided for Writing
 * Assessment.
 * </pre>
 */

public class WritingAssessment extends Assessment implements Parcelable {
	private AssignmentAsset assignmentAsset;
	private String bookStatus;
	private String userEntry;
	private WritingMode type;

	public WritingAssessment() {
	}

	/**
	 * The reads follow the write order: asset, bookStatus, userEntry, then the mode name.
	 */
	private WritingAssessment(Parcel in) {
		// AssignmentAsset's class loader is passed so that the framework can instantiate it. A
		// null asset written with writeParcelable reads back as null.
		this.assignmentAsset = in.readParcelable(AssignmentAsset.class.getClassLoader());
		this.bookStatus = in.readString();
		this.userEntry = in.readString();
		// WritingMode.valueOf throws IllegalArgumentException for a name it does not know, and
		// NullPointerException for null. The mode must be one of the WritingMode constants.
		this.type = WritingMode.valueOf(in.readString());
	}

	/**
	 * @return the assignmentAsset
	 */
	public AssignmentAsset getAssignmentAsset() {
		return assignmentAsset;
	}

	/**
	 * @return the bookStatus
	 */
	public String getBookStatus() {
		return bookStatus;
	}

	/**
	 * @return the userEntry
	 */
	public String getUserEntry() {
		return userEntry;
	}

	/**
	 * @return the type
	 */
	public WritingMode getWriterType() {
		return type;
	}

	/**
	 * @param assignmentAsset
	 *            the assignmentAsset to set
	 */
	public void setAssignmentAsset(AssignmentAsset assignmentAsset) {
		this.assignmentAsset = assignmentAsset;
	}

	/**
	 * @param bookStatus
	 *            the bookStatus to set
	 */
	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}

	/**
	 * @param userEntry
	 *            the userEntry to set
	 */
	public void setUserEntry(String userEntry) {
		this.userEntry = userEntry;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setWriterType(WritingMode type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The asset is written first. The Parcel constructor reads it first.
		dest.writeParcelable(assignmentAsset, flags);
		dest.writeString(bookStatus);
		dest.writeString(userEntry);
		// type must be set before this object is parcelled, because name() is called on it
		// directly. The enum is stored by its constant name, so renaming a WritingMode constant
		// breaks any parcel written before the rename.
		dest.writeString(type.name());
	}

	public static final Parcelable.Creator<WritingAssessment> CREATOR = new Parcelable.Creator<WritingAssessment>() {
		public WritingAssessment createFromParcel(Parcel in) {
			return new WritingAssessment(in);
		}

		public WritingAssessment[] newArray(int size) {
			return new WritingAssessment[size];
		}
	};
}
