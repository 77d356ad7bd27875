/*
 * Groups an array of ChoiceItemData with a title, a question id, a source string and a selected
 * index. Each accessor reads or writes one field directly, and the array is kept by reference.
 */
package com.dratetia.assessment.models;

public class ChoicesData {

    private ChoiceItemData[] choiceItemData;
    /**
     * Defaults to 0 until set. Nothing checks it against the length of choiceItemData, so
     * getChoiceSelectIndex can return an index outside the array, or any index while the array is
     * null.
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
