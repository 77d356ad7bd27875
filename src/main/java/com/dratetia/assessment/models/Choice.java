/*
 * Holds one answer choice as a mutable bean that can carry several kinds of content side by side:
 * a raw value, caption, image source, graph JSON, table data, text runs, a timeline grid and cell
 * components. It also carries selection, correctness and per-text-entry feedback state. Only
 * getSpannableChoiceVal computes anything, by narrowing the untyped value. Every other accessor
 * reads or writes one field directly, with no validation or copying, so lists, maps and arrays are
 * shared with the caller.
 */
package com.dratetia.assessment.models;

import android.text.SpannableStringBuilder;

import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TextData;

import java.util.HashMap;
import java.util.List;

public class Choice {
    /**
     * Accepts any object through setVal. Only getSpannableChoiceVal interprets it, and it
     * recognises only a SpannableStringBuilder, while getVal hands back whatever was stored.
     */
    private Object val;
    private boolean isTextEntry;
    /**
     * These boxed Boolean fields start as false, but setSelected and setCorrect accept null.
     * isSelected or isCorrect then return null, which throws NullPointerException if a caller
     * unboxes it into a boolean.
     */
    private Boolean isSelected = false;
    private Boolean isCorrect = false;
    private String caption;
    private String id;
    private String src;
    private String graphJson;
    private TableData tableData;
    private List<TextData> textDataList;
    private String label;
    private int choiceType;
    private boolean isAnswerCorrect;
    private List<String> textEntryIds;
    /**
     * Feedback is keyed by string and held apart from textEntryIds; nothing here keeps the map's
     * keys and that list in step.
     */
    private HashMap<String, FeedBack> textEntryFeedback;
    /**
     * This field is public as well as reachable through its getter and setter, so it can be
     * replaced without calling setFibFrComponents.
     */
    public List<CellData> fibFrComponents;
    /**
     * The grid is stored by reference, and nothing checks that it is non-null or that its rows
     * have equal length.
     */
    private String[][] timelineData;
    private boolean isCiteQuestion = false;
    /**
     * Stays 0 until setAnsweredStudentPercent is called; no range is enforced, so any float is
     * stored as given.
     */
    private float answeredStudentPercent = 0;

    public float getAnsweredStudentPercent() {
        return answeredStudentPercent;
    }

    public String getCaption() {
        return caption;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public List<CellData> getFibFrComponents() {
        return fibFrComponents;
    }

    public String getGraphJson() {
        return graphJson;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns val cast to SpannableStringBuilder when it is one. For null or any other type, such
     * as a String, it returns a new empty builder, so the result is never null, but edits to that
     * fallback are not kept in the choice. Example: after setVal("A") this returns an empty
     * builder while getVal still returns "A".
     */
    public SpannableStringBuilder getSpannableChoiceVal() {
        return val != null && val instanceof SpannableStringBuilder ? (SpannableStringBuilder) val : new SpannableStringBuilder();
    }

    public String getSrc() {
        return src;
    }

    public TableData getTableData() {
        return tableData;
    }

    public List<TextData> getTextDataList() {
        return textDataList;
    }

    public HashMap<String, FeedBack> getTextEntryFeedback() {
        return textEntryFeedback;
    }

    public List<String> getTextEntryIds() {
        return textEntryIds;
    }

    public String[][] getTimelineData() {
        return timelineData;
    }

    public Object getVal() {
        return val;
    }

    public boolean isAnswerCorrect() {
        return isAnswerCorrect;
    }

    public boolean isCiteQuestion() {
        return isCiteQuestion;
    }

    public Boolean isCorrect() {
        return isCorrect;
    }

    public Boolean isSelected() {
        return isSelected;
    }

    public boolean isTextEntry() {
        return isTextEntry;
    }

    public void setAnswerCorrect(boolean isAnswerCorrect) {
        this.isAnswerCorrect = isAnswerCorrect;
    }

    public void setAnsweredStudentPercent(float answeredStudentPercent) {
        this.answeredStudentPercent = answeredStudentPercent;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public void setCiteQuestion(boolean citeQuestion) {
        isCiteQuestion = citeQuestion;
    }

    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }

    public void setFibFrComponents(List<CellData> fibFrComponents) {
        this.fibFrComponents = fibFrComponents;
    }

    public void setGraphJson(String graphJson) {
        this.graphJson = graphJson;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    public void setTextDataList(List<TextData> textDataList) {
        this.textDataList = textDataList;
    }

    public void setTextEntry(boolean textEntry) {
        isTextEntry = textEntry;
    }

    public void setTextEntryFeedback(HashMap<String, FeedBack> textEntryFeedback) {
        this.textEntryFeedback = textEntryFeedback;
    }

    public void setTextEntryIds(List<String> textEntryIds) {
        this.textEntryIds = textEntryIds;
    }

    public void setTimelineData(String[][] timelineData) {
        this.timelineData = timelineData;
    }

    public void setVal(Object val) {
        this.val = val;
    }
}
