package com.dratetia.assessment.common.widget.model;

/**
 * One option of a graph label choice.
 */
public class LabelOptions {
    /**
     * Readable and writable, unlike the fields of LabelInfo and DeleteInfo.
     */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
