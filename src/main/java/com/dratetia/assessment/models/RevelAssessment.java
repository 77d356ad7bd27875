/*
 * Extends Assessment with course and assessment ids, book and assessment status, the current
 * question number, due-passed and embedded-quiz flags, and a list of QuizActivity entries, and
 * implements Parcelable. writeToParcel and the Parcel constructor handle only these fields. The
 * constructor implicitly runs Assessment's no-arg constructor rather than reading Assessment's
 * state from the parcel.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RevelAssessment extends Assessment implements Parcelable {

	private String courseId;
	private String assessmentId;
	private String bookStatus;
	/**
	 * Defaults to 0 until set.
	 */
	private int currentQuestionNo;
	/**
	 * Public fields that also have accessors, so they can be changed without going through the
	 * setters.
	 */
	public String assessmentStatus;
	public boolean isDuePassed;
	private boolean isEmbeddedQuiz;
	private List<QuizActivity> quizActivities;

	public RevelAssessment() {
	}


	/**
	 * Named differently from the field; returns the quizActivities list itself, which may be null.
	 */
	public List<QuizActivity> getActivities() {
		return this.quizActivities;
	}

	public String getAssessmentId() {
		return this.assessmentId;
	}

	public String getAssessmentStatus() {
		return this.assessmentStatus;
	}

	public String getBookStatus() {
		return this.bookStatus;
	}

	public String getCourseId() {
		return this.courseId;
	}

	public int getCurrentQuestionNo() {
		return this.currentQuestionNo;
	}


	public boolean isDuePassed() {
		return isDuePassed;
	}

	public void setActivities(List<QuizActivity> quizActivities) {
		this.quizActivities = quizActivities;
	}

	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}

	public void setAssessmentStatus(String assessmentStatus) {
		this.assessmentStatus = assessmentStatus;
	}

	public void setBookStatus(String bookStatus) {
		this.bookStatus = bookStatus;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setCurrentQuestionNo(int currentQuestionNo) {
		this.currentQuestionNo = currentQuestionNo;
	}

	public void setDuePassed(boolean duePassed) {
		isDuePassed = duePassed;
	}

	public boolean isEmbeddedQuiz() {
		return isEmbeddedQuiz;
	}

	public void setEmbeddedQuiz(boolean embeddedQuiz) {
		isEmbeddedQuiz = embeddedQuiz;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Unlike MediaShareAssessment, this does not call super.writeToParcel, so the parcel
		// starts directly with courseId.
		dest.writeString(this.courseId);
		dest.writeString(this.assessmentId);
		dest.writeString(this.bookStatus);
		dest.writeInt(this.currentQuestionNo);
		// Both flags are written as bytes 1 or 0 in this order, and the constructor reads them in
		// the same order.
		dest.writeByte(isDuePassed ? (byte) 1 : (byte) 0);
		dest.writeByte(isEmbeddedQuiz ? (byte) 1 : (byte) 0);
		// A null list is written as a null marker and comes back as null; each element is written
		// with QuizActivity's own writeToParcel.
		dest.writeTypedList(this.quizActivities);
		dest.writeString(this.assessmentStatus);
	}

	/**
	 * The implicit super() call leaves Assessment's fields at their no-arg defaults.
	 */
	private RevelAssessment(Parcel in) {
		this.courseId = in.readString();
		this.assessmentId = in.readString();
		this.bookStatus = in.readString();
		this.currentQuestionNo = in.readInt();
		this.isDuePassed = in.readByte() != 0;
		this.isEmbeddedQuiz = in.readByte() != 0;
		// Uses QuizActivity.CREATOR to rebuild each element, so it depends on QuizActivity's write
		// and read order staying in step.
		this.quizActivities = in.createTypedArrayList(QuizActivity.CREATOR);
		// assessmentStatus is written last and so must be read last.
		this.assessmentStatus = in.readString();
	}

	public static final Parcelable.Creator<RevelAssessment> CREATOR = new Parcelable.Creator<RevelAssessment>() {
		@Override
		public RevelAssessment createFromParcel(Parcel source) {
			return new RevelAssessment(source);
		}

		@Override
		public RevelAssessment[] newArray(int size) {
			return new RevelAssessment[size];
		}
	};
}
