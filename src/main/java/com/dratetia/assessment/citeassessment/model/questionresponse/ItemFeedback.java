/*
 * Serializable pairing of an id with the list of CiteContent entries for that item.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse;

import com.dratetia.assessment.citeassessment.model.table.CiteContent;

import java.io.Serializable;
import java.util.List;

public class ItemFeedback implements Serializable {
    public String id;
    public List<CiteContent> content;

}
