/*
 * Holds the JSON-mapped state of a quiz activity: a lifecycle state, a reason, a correctness value
 * and the last submission's details. Activity reads lastSubmission.key from here when marking
 * choices.
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class QuizStatus {

  public Type state;

  public String stateReason;

  public int correctness;

  public SubmissionDetails lastSubmission;

  public boolean isCorrect() {
    // Only the exact value 1 counts as correct; 0 or any other number returns false.
    return correctness == 1;
  }

  public QuizStatus() {
  }

  public QuizStatus(Type type) {
    this.state = type;
  }

  public enum Type {
    @SerializedName("not-started") NOT_STARTED,
    @SerializedName("in-progress") IN_PROGRESS,
    @SerializedName("completed") COMPLETED
  }

  public class SubmissionDetails {
    public String key;
    public String entry;
    public String topicId;
    public String postId;
    public int attemptNumber;
    public Date timestamp;
  }
}
