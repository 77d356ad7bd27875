/*
 * Maps a JSON object whose "data" member holds the scoring and attempt details for an activity.
 * The attempt count and the policy are read from renamed keys.
 */
package com.dratetia.assessment.revelassessment.response;

import com.google.gson.annotations.SerializedName;

public class ActivityStatus {

  @SerializedName("data")
  public Data response;

  public static class Data {

    public int pointsEarned;

    public boolean closed;

    @SerializedName("attemptNbr")
    public int attempts;

    public int points;

    public int pointsAvailable;

    @SerializedName("policy")
    public ItemPolicy itemPolicy;

    public boolean furtherAttemptRestricted;

    public boolean isClosed() {
      return closed;
    }

    public int maxAttempts() {
      // Falls back to 0 when the policy object is absent.
      return itemPolicy != null ? itemPolicy.maxAttempts : 0;
    }
  }
}
