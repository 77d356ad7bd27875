/*
 * Records only whether the grade was released; a missing value reads as false.
 */
package com.dratetia.assessment.mediashare.service.response.videoquiz;

public class VideoQuizGrade {
    public boolean released;
}
