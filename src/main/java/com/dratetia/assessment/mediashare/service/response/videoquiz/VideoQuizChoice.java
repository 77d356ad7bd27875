/*
 * One answer choice; the JSON keys correctAnswer and studentAnswered fill the boolean fields
 * prefixed with "is".
 */
package com.dratetia.assessment.mediashare.service.response.videoquiz;

import com.google.gson.annotations.SerializedName;

public class VideoQuizChoice {
    public String answerId;
    @SerializedName("correctAnswer")
    public boolean isCorrectAnswer;
    @SerializedName("studentAnswered")
    public boolean isStudentAnswered;
    public int order;
    public String title;
}
