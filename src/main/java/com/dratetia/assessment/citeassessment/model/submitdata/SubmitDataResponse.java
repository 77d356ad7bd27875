/*
 * Groups an AssessmentNextPart, an AssessmentQuestionState and a timestamp string; it is not
 * Serializable.
 */
package com.dratetia.assessment.citeassessment.model.submitdata;

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionState;

public class SubmitDataResponse {

    public AssessmentNextPart nextPart;
    public AssessmentQuestionState state;
    public String timestamp;

}
