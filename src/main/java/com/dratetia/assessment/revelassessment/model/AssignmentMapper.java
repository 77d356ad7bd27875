/*
 * Converts between Assignment and SQLite: MAPPER turns the current cursor row into a new
 * Assignment, and ContentValuesBuilder assembles the column-to-value map for an insert or update,
 * using the same Assignment column constants. MAPPER is an RxJava Func1, so it can be handed to an
 * operator that maps rows; it reads only the current row and does not move the cursor. The builder
 * is reached only through contentValues(), since its constructor is private.
 */
package com.dratetia.assessment.revelassessment.model;

import android.content.ContentValues;
import android.database.Cursor;

import rx.functions.Func1;

public final class AssignmentMapper {

	/**
	 * Looks up all fourteen column indexes on every call, so each row pays for the lookups.
	 * getColumnIndexOrThrow throws IllegalArgumentException if the query did not select any one of
	 * them, so the projection must include every column.
	 */
	public static final Func1<Cursor, Assignment> MAPPER = new Func1<Cursor, Assignment>() {
		@Override
		public Assignment call(Cursor cursor) {
			int chapterIndex = cursor.getColumnIndexOrThrow(Assignment.COL_CHAPTER);
			int titleIndex = cursor.getColumnIndexOrThrow(Assignment.COL_TITLE);
			int assignmentIdIndex = cursor.getColumnIndexOrThrow(Assignment.COL_ASSIGNMENT_ID);
			int versionIndex = cursor.getColumnIndexOrThrow(Assignment.COL_VERSION);
			int pointsIndex = cursor.getColumnIndexOrThrow(Assignment.COL_POINTS);
			int assetIdIndex = cursor.getColumnIndexOrThrow(Assignment.COL_ASSET_ID);
			int duedateIndex = cursor.getColumnIndexOrThrow(Assignment.COL_DUE_DATE);
			int lockedIndex = cursor.getColumnIndexOrThrow(Assignment.COL_LOCKED);
			int avldateIndex = cursor.getColumnIndexOrThrow(Assignment.COL_AVL_DATE);
			int courseIdIndex = cursor.getColumnIndexOrThrow(Assignment.COL_COURSE_ID);
			int seqnbrIndex = cursor.getColumnIndexOrThrow(Assignment.COL_SEQ_NBR);
			int assettypeIndex = cursor.getColumnIndexOrThrow(Assignment.COL_ASSET_TYPE);
			int statusIndex = cursor.getColumnIndexOrThrow(Assignment.COL_STATUS);
			int updatedAtIndex = cursor.getColumnIndexOrThrow(Assignment.COL_UPDATED_AT);
			// Fields are assigned directly, which relies on their package-private access from this
			// package; assignmentAssets is left null.
			Assignment assignment = new Assignment();
			if (chapterIndex >= 0) {
				assignment.chapter = cursor.getString(chapterIndex);
			}
			if (titleIndex >= 0) {
				assignment.title = cursor.getString(titleIndex);
			}
			if (assignmentIdIndex >= 0) {
				assignment.assignmentId = cursor.getString(assignmentIdIndex);
			}
			if (versionIndex >= 0) {
				assignment.version = cursor.getString(versionIndex);
			}
			if (pointsIndex >= 0) {
				assignment.points = cursor.getInt(pointsIndex);
			}
			if (assetIdIndex >= 0) {
				assignment.assetId = cursor.getString(assetIdIndex);
			}
			if (duedateIndex >= 0) {
				// The due date is copied as text; getAssignmentDueDate later expects it to hold
				// epoch milliseconds.
				assignment.dueDate = cursor.getString(duedateIndex);
			}
			if (lockedIndex >= 0) {
				assignment.locked = cursor.getString(lockedIndex);
			}
			if (avldateIndex >= 0) {
				assignment.avlDate = cursor.getString(avldateIndex);
			}
			if (courseIdIndex >= 0) {
				assignment.courseId = cursor.getString(courseIdIndex);
			}
			if (seqnbrIndex >= 0) {
				assignment.seqNbr = cursor.getString(seqnbrIndex);
			}
			if (assettypeIndex >= 0) {
				assignment.assetType = cursor.getString(assettypeIndex);
			}
			if (statusIndex >= 0) {
				// The status int is stored unchecked and is only validated when getStatus indexes
				// Status.values().
				assignment.status = cursor.getInt(statusIndex);
			}
			if (updatedAtIndex >= 0) {
				assignment.updatedAt = cursor.getLong(updatedAtIndex);
			}
			return assignment;
		}
	};

	/**
	 * The private constructor keeps this class a holder of static members only.
	 */
	private AssignmentMapper() {
		// Non-instantiable
	}

	public static ContentValuesBuilder contentValues() {
		return new ContentValuesBuilder();
	}

	/**
	 * Collects values into one ContentValues; each setter returns the builder for chaining, and
	 * setting the same column twice keeps the last value.
	 */
	public static class ContentValuesBuilder {

		private ContentValues contentValues;

		private ContentValuesBuilder() {
			this.contentValues = new ContentValues();
		}

		/**
		 * Returns the builder's own ContentValues rather than a copy, so later setter calls on
		 * this builder also change the returned map.
		 */
		public ContentValues build() {
			return contentValues;
		}

		public ContentValuesBuilder assignmentId(String assignmentId) {
			contentValues.put(Assignment.COL_ASSIGNMENT_ID, assignmentId);
			return this;
		}

		/**
		 * Puts an explicit NULL, whereas never calling assignmentId leaves the key out, so an
		 * update does not touch that column.
		 */
		public ContentValuesBuilder assignmentIdAsNull() {
			contentValues.putNull(Assignment.COL_ASSIGNMENT_ID);
			return this;
		}

		public ContentValuesBuilder courseId(String courseId) {
			contentValues.put(Assignment.COL_COURSE_ID, courseId);
			return this;
		}

		public ContentValuesBuilder courseIdAsNull() {
			contentValues.putNull(Assignment.COL_COURSE_ID);
			return this;
		}

		public ContentValuesBuilder chapter(String chapter) {
			contentValues.put(Assignment.COL_CHAPTER, chapter);
			return this;
		}

		public ContentValuesBuilder chapterAsNull() {
			contentValues.putNull(Assignment.COL_CHAPTER);
			return this;
		}

		public ContentValuesBuilder title(String title) {
			contentValues.put(Assignment.COL_TITLE, title);
			return this;
		}

		public ContentValuesBuilder titleAsNull() {
			contentValues.putNull(Assignment.COL_TITLE);
			return this;
		}

		public ContentValuesBuilder seqNbr(String seqNbr) {
			contentValues.put(Assignment.COL_SEQ_NBR, seqNbr);
			return this;
		}

		public ContentValuesBuilder seqNbrAsNull() {
			contentValues.putNull(Assignment.COL_SEQ_NBR);
			return this;
		}

		public ContentValuesBuilder assetId(String assetId) {
			contentValues.put(Assignment.COL_ASSET_ID, assetId);
			return this;
		}

		public ContentValuesBuilder assetIdAsNull() {
			contentValues.putNull(Assignment.COL_ASSET_ID);
			return this;
		}

		public ContentValuesBuilder assetType(String assetType) {
			contentValues.put(Assignment.COL_ASSET_TYPE, assetType);
			return this;
		}

		public ContentValuesBuilder assetTypeAsNull() {
			contentValues.putNull(Assignment.COL_ASSET_TYPE);
			return this;
		}

		public ContentValuesBuilder locked(String locked) {
			contentValues.put(Assignment.COL_LOCKED, locked);
			return this;
		}

		public ContentValuesBuilder lockedAsNull() {
			contentValues.putNull(Assignment.COL_LOCKED);
			return this;
		}

		public ContentValuesBuilder version(String version) {
			contentValues.put(Assignment.COL_VERSION, version);
			return this;
		}

		public ContentValuesBuilder versionAsNull() {
			contentValues.putNull(Assignment.COL_VERSION);
			return this;
		}

		/**
		 * Expects epoch milliseconds in text form, so that Assignment.getAssignmentDueDate can
		 * parse it.
		 */
		public ContentValuesBuilder dueDate(String duedate) {
			contentValues.put(Assignment.COL_DUE_DATE, duedate);
			return this;
		}

		public ContentValuesBuilder dueDateAsNull() {
			contentValues.putNull(Assignment.COL_DUE_DATE);
			return this;
		}

		public ContentValuesBuilder avlDate(String avldate) {
			contentValues.put(Assignment.COL_AVL_DATE, avldate);
			return this;
		}

		public ContentValuesBuilder avlDateAsNull() {
			contentValues.putNull(Assignment.COL_AVL_DATE);
			return this;
		}

		public ContentValuesBuilder points(int points) {
			contentValues.put(Assignment.COL_POINTS, points);
			return this;
		}

		public ContentValuesBuilder pointsAsNull() {
			contentValues.putNull(Assignment.COL_POINTS);
			return this;
		}

		/**
		 * Pass Status.ordinal() here so that getStatus maps the stored int back to the same enum
		 * constant; for example, the first constant is stored as 0.
		 */
		public ContentValuesBuilder status(int status) {
			contentValues.put(Assignment.COL_STATUS, status);
			return this;
		}

		public ContentValuesBuilder statusAsNull() {
			contentValues.putNull(Assignment.COL_STATUS);
			return this;
		}

		public ContentValuesBuilder updatedAt(long updatedAt) {
			contentValues.put(Assignment.COL_UPDATED_AT, updatedAt);
			return this;
		}

		public ContentValuesBuilder updatedAtAsNull() {
			contentValues.putNull(Assignment.COL_UPDATED_AT);
			return this;
		}
	}
}
