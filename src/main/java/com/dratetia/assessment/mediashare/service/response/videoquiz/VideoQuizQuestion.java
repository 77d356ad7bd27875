/*
 * One quiz question with its choices, cue point, order and points; points is a float, so it can
 * hold fractional scores.
 */
package com.dratetia.assessment.mediashare.service.response.videoquiz;

import java.util.ArrayList;

public class VideoQuizQuestion {
    public ArrayList<VideoQuizChoice> answers;
    public boolean answered;
    public int cuepoint;
    public int order;
    public float points;
    public String questionId;
    public String title;
    public String type;
}
