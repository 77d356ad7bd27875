/*
 * Holds a list of Inputs entries, each an id with its string values.
 */
package com.dratetia.assessment.citeassessment.model.submitdata;

import java.util.List;

public class SubmitDataRequest {
    public List<Inputs> inputs;
}
