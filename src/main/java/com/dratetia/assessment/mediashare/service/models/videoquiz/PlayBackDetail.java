/*
 * Plain holder pairing a question id with an integer cue point.
 */
package com.dratetia.assessment.mediashare.service.models.videoquiz;

/**
 * VideoPlayback Questions Details
 */
public class PlayBackDetail {
    public int cuepoint;
    public String questionId;
}
