/*
 * Groups a quiz status with an answer key and feedback text, with no behaviour of its own.
 */
package com.dratetia.assessment.revelassessment.model.quiz;

public class Response {

  public QuizStatus status;

  public String answerKey;

  public String feedback;
}
