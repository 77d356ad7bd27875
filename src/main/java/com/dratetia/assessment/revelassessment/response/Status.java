/*
 * Lists the status values an item can have, plus string constants that hold policy names.
 */
package com.dratetia.assessment.revelassessment.response;

/**
 * Status of a particular item
 */
public enum Status {
  READ,
  UNREAD,
  NOT_AVAILABLE,
  NOT_STARTED,
  IN_PROGRESS,
  INCOMPLETE,
  COMPLETE,
  PAST_DUE,
  UNPUBLISHED;

  /**
   * These constants belong to the enum type but are not enum values, so values() does not return
   * them.
   */
  public static final String CORRECT_ANSWER_POLICY = "CorrectAnswerPolicy";
  public static final String DUE_DATE_PASSED_POLICY = "DueDatePassedPolicy";
  public static final String SHOULD_NEVER_HAPPEN_POLICY = "DueDatePassedCorrectAnswerPolicy";
  public static final String DUE_DATE_PASSED_REATTEMPT_POLICY = "DueDatePassedReattemptPolicy";
}
