/*
 * Holds one choice's label and its display type, which the mapper sets to "eqlabel" for formula
 * display and to "text" otherwise.
 */
package com.dratetia.assessment.common.widget.model;

public class ChoiceItemData {
    private String choiceLabel;
    private String choiceType;

    public String getChoiceLabel() {
        return choiceLabel;
    }

    public String getChoiceType() {
        return choiceType;
    }

    public void setChoiceLabel(String choiceLabel) {
        this.choiceLabel = choiceLabel;
    }

    public void setChoiceType(String choiceType) {
        this.choiceType = choiceType;
    }
}
