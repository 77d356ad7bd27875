/*
 * Serializable holder pairing one item's feedback with a list of per-interactive ItemFeedback
 * entries.
 */
package com.dratetia.assessment.citeassessment.model.questionresponse;

import java.io.Serializable;
import java.util.List;

public class AssessmentFeedback implements Serializable {

    public ItemFeedback itemFeedback;
    public List<ItemFeedback> interactivesFeedback;
}
