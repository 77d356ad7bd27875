/*
 * Read-only view of an assignment's id, course, chapter and due date that can also travel through
 * a Parcel.
 */
package com.dratetia.assessment.revelassessment.model;

import android.os.Parcelable;

import java.util.Date;

public interface AssignmentData extends Parcelable {
	public Date getAssignmentDueDate();
	public String getAssignmentId();
	public String getChapter();
	public String getCourseId();
}
