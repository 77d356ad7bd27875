/*
 * Holds one labelled line of an assessment summary, with its score, counts, description and unit.
 * It moves through Android Parcels so it can travel in bundles or inside an
 * AssessmentSummaryResponse item list. Only the label is readable from outside.
 */
package com.dratetia.altair.sdk.interactive.view.journal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AssessmentSummaryItems implements Parcelable {

  private String label;
  private int score;
  private String description;
  private int correctCount;
  private int totalCount;
  private String unit;

  public static final Parcelable.Creator<AssessmentSummaryItems> CREATOR =
      new Parcelable.Creator<AssessmentSummaryItems>() {
        @Override
        public AssessmentSummaryItems createFromParcel(Parcel in) {
          return new AssessmentSummaryItems(in);
        }

        @Override
        public AssessmentSummaryItems[] newArray(int size) {
          return new AssessmentSummaryItems[size];
        }
      };

  /**
   * Reads in exactly the order writeToParcel writes, score first and then label, which is not the
   * order the fields are declared in. Changing one order without the other shifts every later
   * value.
   */
  protected AssessmentSummaryItems(Parcel in) {
    score = in.readInt();
    label = in.readString();
    description = in.readString();
    correctCount = in.readInt();
    totalCount = in.readInt();
    unit = in.readString();
  }

  public String getLabel() {
    return label;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(score);
    dest.writeString(label);
    dest.writeString(description);
    dest.writeInt(correctCount);
    dest.writeInt(totalCount);
    dest.writeString(unit);
  }
}
