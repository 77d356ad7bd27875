/*
 * Mutable pair of strings, a label and a type, for one choice item; unlike Choice, the type here
 * is a String rather than an int.
 */
package com.dratetia.assessment.models;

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
