package com.dratetia.assessment.models;

/**
 * One option of an interactive graph spinner: the label shown and the value reported.
 */
public class Options {
    private String label;
    /**
     * What the selection reports; the label is only for display, so two options may share a label.
     */
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
