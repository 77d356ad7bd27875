package com.dratetia.altair.sdk.model;

import com.dratetia.assessment.citeassessment.model.EmbeddedAssessmentData;

import java.util.HashMap;

/**
 * Wraps one child element together with the assessment data keyed by string id.
 */
public class EmbeddedAssessmentElement extends BaseElement {

    private BaseElement child;
    /**
     * Has no setter; entries are added through getAssessments. Adding an existing key replaces the
     * earlier value.
     */
    private HashMap<String, EmbeddedAssessmentData> assessments = new HashMap<>();
    /**
     * False unless setInteractive(true) is called.
     */
    private boolean interactive;

    /**
     * Gets assessments.
     *
     * @return the assessments
     */
    public HashMap<String, EmbeddedAssessmentData> getAssessments() {
        return assessments;
    }

    /**
     * Gets child.
     *
     * @return the child
     */
    public BaseElement getChild() {
        return child;
    }

    /**
     * Is interactive boolean.
     *
     * @return the boolean
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Sets child.
     *
     * @param child the child
     */
    public void setChild(BaseElement child) {
        this.child = child;
    }

    /**
     * Sets unused; the value is ignored.
     *
     * @param unused2 the unused 2
     */
    public void setUnused(BaseElement unused2) {
    }

    /**
     * Sets interactive.
     *
     * @param interactive the interactive
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public int getElementType() {
        // Type code 1037 identifies an EmbeddedAssessmentElement.
        return 1037;
    }

}
