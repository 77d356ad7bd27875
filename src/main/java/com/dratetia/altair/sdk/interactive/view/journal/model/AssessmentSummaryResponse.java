/*
 * Carries an assessment result across Android Parcels, made up of identity, grade, counts, score
 * and a list of AssessmentSummaryItems. Only the name, grade and item list are readable from
 * outside.
 */
package com.dratetia.altair.sdk.interactive.view.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AssessmentSummaryResponse implements Parcelable {

  private String id;
  private String name;
  private String summary;
  private String grade;
  private String date;
  private String type;
  private int correctCount;
  private int totalCount;
  private int score;
  private List<AssessmentSummaryItems> items;

  public static final Parcelable.Creator<AssessmentSummaryResponse> CREATOR =
      new Parcelable.Creator<AssessmentSummaryResponse>() {
        @Override
        public AssessmentSummaryResponse createFromParcel(Parcel in) {
          return new AssessmentSummaryResponse(in);
        }

        @Override
        public AssessmentSummaryResponse[] newArray(int size) {
          return new AssessmentSummaryResponse[size];
        }
      };

  /**
   * Fields are read in the same sequence writeToParcel writes them, ending with the item list. Any
   * mismatch corrupts everything read after it.
   */
  protected AssessmentSummaryResponse(Parcel in) {
    id = in.readString();
    name = in.readString();
    summary = in.readString();
    grade = in.readString();
    date = in.readString();
    type = in.readString();
    correctCount = in.readInt();
    totalCount = in.readInt();
    score = in.readInt();
    // Each item is rebuilt through its own CREATOR. A list that was written as null comes back as
    // null rather than empty.
    items = in.createTypedArrayList(AssessmentSummaryItems.CREATOR);
  }

  public String getName() {
    return name;
  }

  public String getGrade() {
    return grade;
  }

  public List<AssessmentSummaryItems> getItems() {
    // Returns the stored list itself, so changes made by a caller show up in this object.
    return items;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(summary);
    dest.writeString(grade);
    dest.writeString(date);
    dest.writeString(type);
    dest.writeInt(correctCount);
    dest.writeInt(totalCount);
    dest.writeInt(score);
    // Each item is written with its own writeToParcel, in the order the item constructor expects.
    dest.writeTypedList(items);
  }
}
