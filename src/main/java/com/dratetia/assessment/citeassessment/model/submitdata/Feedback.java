/*
 * Serializable pairing of a condition string with the list of CiteContent entries attached to it.
 */
package com.dratetia.assessment.citeassessment.model.submitdata;

import com.dratetia.assessment.citeassessment.model.table.CiteContent;

import java.io.Serializable;
import java.util.List;

public class Feedback implements Serializable {

    public String condition;

    public List<CiteContent> content;

}
