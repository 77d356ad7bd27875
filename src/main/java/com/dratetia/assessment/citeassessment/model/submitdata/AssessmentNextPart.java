/*
 * Holds a list of AssessmentQuestionPartsContent entries; unlike most neighbouring models it is
 * not Serializable.
 */
package com.dratetia.assessment.citeassessment.model.submitdata;

import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionPartsContent;

import java.util.List;

public class AssessmentNextPart {

    public List<AssessmentQuestionPartsContent> content;

}
