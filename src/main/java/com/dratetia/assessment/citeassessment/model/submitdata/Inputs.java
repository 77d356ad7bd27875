/*
 * Serializable pairing of an input id with its list of string values.
 */
package com.dratetia.assessment.citeassessment.model.submitdata;

import java.io.Serializable;
import java.util.List;

public class Inputs implements Serializable {
    public String id;
    public List<String> value;
}
