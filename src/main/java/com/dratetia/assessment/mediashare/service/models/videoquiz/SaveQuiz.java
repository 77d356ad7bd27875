/*
 * Holds an assignment id, a user id and a list of answers, each pairing answer text with a
 * question id.
 */
package com.dratetia.assessment.mediashare.service.models.videoquiz;

import java.util.ArrayList;

public class SaveQuiz {
    public String assignmentId;
    public String userId;
    public ArrayList<VideoQuizAnswer> answers;

    public static class VideoQuizAnswer {
        public String answer;
        public String questionId;
    }
}
