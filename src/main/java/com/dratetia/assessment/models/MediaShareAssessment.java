/*
 * Extends Assessment with course, assessment, submission and item ids, a due date, a quiz status
 * and a list of media metadata, and carries them across process boundaries as a Parcelable. The
 * parent's state is parcelled first by delegating to Assessment, and this class's own fields
 * follow in a fixed order. The private Parcel constructor, reached only through CREATOR, reads
 * them back in that same order.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;

import java.util.ArrayList;

public class MediaShareAssessment extends Assessment implements Parcelable {

	private String courseId;
	private String assessmentId;
	/**
	 * Two String fields share one declaration.
	 */
	private String quizStatus,mediaId;
    private ArrayList<MediaMetaData> mediaMetaDatas;
	/**
	 * Held as a plain String; no date parsing happens here.
	 */
	private String dueDate;
	private String submissionId;
	private String assessmentTitle;
	private String assignmentId;
	private String itemId;

	public MediaShareAssessment() {
		
	}
	public String getAssessmentId() {
		return this.assessmentId;
	}
	public String getAssessmentTitle() {
		return this.assessmentTitle;
	}
	public String getAssignmentId() {
		return this.assignmentId;
	}
	public String getCourseId() {
		return this.courseId;
	}
	public String getDueDate() {
		return this.dueDate;
	}
	public String getItemId() {
		return this.itemId;
	}
	public String getMediaId() {
		return this.mediaId;
	}
	/**
	 * Returns the stored list itself, so changes by the caller alter this object's state.
	 */
	public ArrayList<MediaMetaData> getMediaMetaDatas() {
		return this.mediaMetaDatas;
	}

	public String getQuizStatus() {
		return this.quizStatus;
	}

	public String getSubmissionId() {
		return this.submissionId;
	}

	
	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}
	public void setAssessmentTitle(String assessmentTitle) {
		this.assessmentTitle = assessmentTitle;
	}
	public void setAssignmentId(String assignmentId) {
		this.assignmentId = assignmentId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public void setMediaMetaDatas(ArrayList<MediaMetaData> mediaMetaDatas) {
		this.mediaMetaDatas = mediaMetaDatas;
	}

	public void setQuizStatus(String quizStatus) {
		this.quizStatus = quizStatus;
	}

	public void setSubmissionId(String submissionId) {
		this.submissionId = submissionId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent's fields must be written first, because the Parcel constructor calls
		// super(in) before reading anything of its own.
		super.writeToParcel(dest, flags);
		dest.writeString(this.courseId);
		dest.writeString(this.assessmentId);
		dest.writeString(this.quizStatus);
		dest.writeString(this.mediaId);
		dest.writeString(this.dueDate);
		dest.writeString(this.submissionId);
		dest.writeString(this.assessmentTitle);
		dest.writeString(this.assignmentId);
		// writeTypedList records a null list as a marker, and createTypedArrayList then returns
		// null, so a null list survives the round trip as null.
		dest.writeTypedList(this.mediaMetaDatas);
		dest.writeString(this.itemId);
	}


	/**
	 * super(in) consumes the parent's portion of the parcel, so the reads below start right after
	 * it.
	 */
	private MediaShareAssessment(Parcel in) {
		super(in);
		this.courseId = in.readString();
		this.assessmentId = in.readString();
		this.quizStatus = in.readString();
		this.mediaId = in.readString();
		this.dueDate = in.readString();
		this.submissionId = in.readString();
		this.assessmentTitle = in.readString();
		this.assignmentId = in.readString();
		// Placed between assignmentId and itemId, mirroring the write order; moving it in only one
		// place shifts every later read.
		this.mediaMetaDatas = in.createTypedArrayList(MediaMetaData.CREATOR);
		this.itemId = in.readString();
	}

	public static final Parcelable.Creator<MediaShareAssessment> CREATOR = new Parcelable.Creator<MediaShareAssessment>() {
		@Override
		public MediaShareAssessment createFromParcel(Parcel source) {
			return new MediaShareAssessment(source);
		}

		@Override
		public MediaShareAssessment[] newArray(int size) {
			return new MediaShareAssessment[size];
		}
	};
}
