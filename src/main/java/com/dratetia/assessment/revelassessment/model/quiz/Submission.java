/*
 * Builds a quiz submission whose body nests one StudentSubmission. The setters write key and entry
 * into it and return this, so calls chain, as in new Submission(nodeId).setKey(k).setEntry(e).
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import java.util.Date;

public class Submission {

  /**
   * Set to the time the object is constructed.
   */
  public Date timestamp = new Date();

  public String type = "submission";

  public String nodeId;

  /**
   * Created eagerly so that setEntry and setKey never find a null body.
   */
  public Body body = new Body();

  public Submission() {
  }

  public Submission(String nodeId) {
    this.nodeId = nodeId;
  }

  public Submission setEntry(String entry) {
    body.studentSubmission.entry = entry;

    return this;
  }

  public Submission setKey(String answerKey) {
    body.studentSubmission.key = answerKey;

    return this;
  }

  public static class Body {
    public StudentSubmission studentSubmission = new StudentSubmission();
  }

  public static class StudentSubmission {
    public String key;
    public String entry;
  }
}
