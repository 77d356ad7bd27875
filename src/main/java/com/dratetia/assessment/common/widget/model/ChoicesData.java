/*
 * Carries a choices widget's question id, title, selected index and option items as plain fields
 * with getters and setters. The mapper in this document fills every field except source, which is
 * only ever set through its own setter.
 */
package com.dratetia.assessment.common.widget.model;

public class ChoicesData {

    private ChoiceItemData[] choiceItemData;
    /**
     * Stays 0 when never set, for example when the mapper gets a label with no data.
     */
    private int choiceSelectIndex;
    private String choiceTitle;
    private String questionId;
    private String source;

    public ChoiceItemData[] getChoiceItemData() {
        return choiceItemData;
    }

    public int getChoiceSelectIndex() {
        return choiceSelectIndex;
    }

    public String getChoiceTitle() {
        return choiceTitle;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSource() {
        return source;
    }

    public void setChoiceItemData(ChoiceItemData[] choiceItemData) {
        this.choiceItemData = choiceItemData;
    }

    public void setChoiceSelectIndex(int choiceSelectIndex) {
        this.choiceSelectIndex = choiceSelectIndex;
    }

    public void setChoiceTitle(String choiceTitle) {
        this.choiceTitle = choiceTitle;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
