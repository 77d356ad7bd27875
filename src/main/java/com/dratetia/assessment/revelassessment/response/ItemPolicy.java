/*
 * Carries per-item scoring rules read from JSON keys: points per item, maximum attempts and
 * penalty per attempt. As a Parcelable it crosses Android component boundaries by writing the
 * three ints in a fixed order.
 */
package com.dratetia.assessment.revelassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ItemPolicy implements Parcelable {
  @SerializedName("points_per_item")
  public int points;

  @SerializedName("maxNbrOfAttempts")
  public int maxAttempts;

  @SerializedName("penaltyPerAttempt")
  public int attemptPenalty;

  /**
   * Reads the ints in the same order writeToParcel writes them. Changing one side without the
   * other moves values into the wrong fields, for example points would receive the maxAttempts
   * value.
   */
  protected ItemPolicy(Parcel in) {
    points = in.readInt();
    maxAttempts = in.readInt();
    attemptPenalty = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(points);
    dest.writeInt(maxAttempts);
    dest.writeInt(attemptPenalty);
  }

  @Override
  public String toString() {
    return "ItemPolicy{" +
            "points=" + points +
            ", maxAttempts=" + maxAttempts +
            ", attemptPenalty=" + attemptPenalty +
            '}';
  }

  public static final Creator<ItemPolicy> CREATOR = new Creator<ItemPolicy>() {
    @Override
    public ItemPolicy createFromParcel(Parcel in) {
      return new ItemPolicy(in);
    }

    @Override
    public ItemPolicy[] newArray(int size) {
      return new ItemPolicy[size];
    }
  };
}
