/*
 * Serializable holder for a list of correct choice strings.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse;

import java.io.Serializable;
import java.util.List;

public class AssessmentValidation implements Serializable {
    public List<String> correctChoices;
}
