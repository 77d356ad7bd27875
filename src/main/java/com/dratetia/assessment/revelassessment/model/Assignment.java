/*
 * Holds one assignment record as text fields plus int points, an int status and a long update
 * time, and moves it between three places. It maps to a database row through the COL_ constants
 * that AssignmentMapper reads and writes. It moves across an Android Parcel through writeToParcel
 * and the Parcel constructor. Callers reach it through getters and setters. Status is kept as the
 * ordinal of the Status enum and becomes an enum only when read, and the due date stays text until
 * it is parsed into a Date on demand.
 */
package com.dratetia.assessment.revelassessment.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.assessment.revelassessment.response.Status;

import java.util.Date;
import java.util.List;

public class Assignment implements Parcelable, AssignmentData {
	/**
	 * Table and column names shared with AssignmentMapper; renaming one changes the SQL column
	 * used both by the cursor lookup and by ContentValues.
	 */
	public static final String TABLE_NAME = "Assignment";
	public static final String COL_ASSIGNMENT_ID = "assignmentid";
	public static final String COL_COURSE_ID = "courseid";
	public static final String COL_CHAPTER = "chapter";
	public static final String COL_TITLE = "title";
	public static final String COL_SEQ_NBR = "seqnbr";
	public static final String COL_ASSET_ID = "assetid";
	public static final String COL_ASSET_TYPE = "assettype";
	public static final String COL_LOCKED = "locked";
	public static final String COL_VERSION = "version";
	public static final String COL_DUE_DATE = "duedate";
	public static final String COL_AVL_DATE = "avldate";
	public static final String COL_POINTS = "points";
	public static final String COL_STATUS = "status";
	public static final String COL_UPDATED_AT = "updatedat";

	String assignmentId;
	String courseId;
	String chapter;
	String title;

	String seqNbr;
	String assetId;
	String assetType;
	String locked;
	String version;
	String dueDate;
	String avlDate;
	int points;
	/**
	 * Ordinal of Status, not the enum itself; it must stay within the range of Status.values(), or
	 * getStatus throws ArrayIndexOutOfBoundsException.
	 */
	public int status;
	long updatedAt;

	/**
	 * Not written to the parcel and not filled by AssignmentMapper, so it is null on any instance
	 * built by either of those paths.
	 */
	public List<AssignmentAsset> assignmentAssets;

	public Assignment() {
	}

	/**
	 * Parcelable needs this to rebuild instances; it delegates to the Parcel constructor, which
	 * must read fields in the same order writeToParcel writes them.
	 */
	public static final Creator<Assignment> CREATOR = new Creator<Assignment>() {
		@Override
		public Assignment createFromParcel(Parcel parcel) {
			return new Assignment(parcel);
		}

		@Override
		public Assignment[] newArray(int size) {
			return new Assignment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAssetId() {
		return assetId;
	}

	public String getAssetType() {
		return assetType;
	}

	@Override
	public Date getAssignmentDueDate() {
		Date assignmentDueDate = null;
		try {
			if (!TextUtils.isEmpty(dueDate)) {
				assignmentDueDate = new Date(Long.parseLong(dueDate));
			}
		} catch (NumberFormatException e) {
			// Not a millisecond timestamp; no date is returned.
		}
		return assignmentDueDate;
	}

	@Override
	public String getAssignmentId() {
		return assignmentId;
	}

	public String getAvlDate() {
		return avlDate;
	}

	@Override
	public String getChapter() {
		return chapter;
	}

	@Override
	public String getCourseId() {
		return courseId;
	}

	public String getDueDate() {
		return dueDate;
	}

	public String getLocked() {
		return locked;
	}

	public int getPoints() {
		return points;
	}

	public String getSeqNbr() {
		return seqNbr;
	}

	public Status getStatus() {
		return Status.values()[status];
	}

	public String getTitle() {
		return title;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public String getVersion() {
		return version;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public void setAssignmentId(String assignmentId) {
		this.assignmentId = assignmentId;
	}

	public void setAvlDate(String avlDate) {
		this.avlDate = avlDate;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public void setLocked(String locked) {
		this.locked = locked;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setSeqNbr(String seqNbr) {
		this.seqNbr = seqNbr;
	}

	/**
	 * A null status throws NullPointerException from ordinal().
	 */
	public void setStatus(Status status) {
		this.status = status.ordinal();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(assignmentId);
		parcel.writeString(courseId);
		parcel.writeString(assetId);
		parcel.writeString(title);
		parcel.writeString(seqNbr);
		parcel.writeString(assetType);
		parcel.writeString(locked);
		parcel.writeString(version);
		parcel.writeString(dueDate);
		parcel.writeString(avlDate);
		parcel.writeInt(points);
		parcel.writeString(chapter);
		parcel.writeInt(status);
		parcel.writeLong(updatedAt);
	}

	public Assignment(Parcel parcel) {
		assignmentId = parcel.readString();
		courseId = parcel.readString();
		assetId = parcel.readString();
		title = parcel.readString();
		seqNbr = parcel.readString();
		assetType = parcel.readString();
		locked = parcel.readString();
		version = parcel.readString();
		dueDate = parcel.readString();
		avlDate = parcel.readString();
		points = parcel.readInt();
		chapter = parcel.readString();
		status = parcel.readInt();
		updatedAt = parcel.readLong();
	}
}
