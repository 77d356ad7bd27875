/*
 * An Assessment subtype for shared-writing work that holds an AssignmentAsset, a book status, a
 * WritingMode and three ids, and can pass through an Android Parcel. writeToParcel writes the six
 * fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Only the asset, book status and writer type have getters.
 */
package com.dratetia.assessment.citesharedwritingassessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.writing.presenter.WritingMode;

public class CiteSharedWritingAssessment extends Assessment implements Parcelable {

    private AssignmentAsset assignmentAsset;
    private String bookStatus;
    private WritingMode writerType;
    private String courseId;
    private String assessmentId;
    private String activityId;

    public AssignmentAsset getAssignmentAsset() {
        return assignmentAsset;
    }

    public String getBookStatus() {
        return bookStatus;
    }

    public WritingMode getWriterType() {
        return writerType;
    }

    @Override
    public int describeContents() {
        // No contents flags are reported, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(assignmentAsset, flags);
        dest.writeString(bookStatus);
        // writerType must be non-null at this point. Its constant name is written so that
        // WritingMode.valueOf in the Parcel constructor can rebuild the same constant.
        dest.writeString(writerType.name());
        dest.writeString(courseId);
        dest.writeString(assessmentId);
        dest.writeString(activityId);
    }

    public CiteSharedWritingAssessment() {

    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel and to
     * allocate typed arrays of them.
     */
    public static final Creator<CiteSharedWritingAssessment> CREATOR = new Creator<CiteSharedWritingAssessment>() {
        @Override
        public CiteSharedWritingAssessment createFromParcel(Parcel source) {
            return new CiteSharedWritingAssessment(source);
        }

        @Override
        public CiteSharedWritingAssessment[] newArray(int size) {
            return new CiteSharedWritingAssessment[size];
        }
    };

    /**
     * Each read must match the write order in writeToParcel. For example, if bookStatus and
     * courseId were swapped in one method only, each would receive the other's value.
     */
    private CiteSharedWritingAssessment(Parcel in) {
        assignmentAsset = in.readParcelable(AssignmentAsset.class.getClassLoader());
        bookStatus = in.readString();
        // If the written name matches no WritingMode constant, valueOf throws an
        // IllegalArgumentException.
        writerType = WritingMode.valueOf(in.readString());
        courseId = in.readString();
        assessmentId = in.readString();
        activityId = in.readString();
    }
}
