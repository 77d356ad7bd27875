package com.dratetia.assessment.models;

/**
 * Raw data of one answer or action sent from an assessment card (an MCQ answer, a comment, a
 * deletion), typed by its kind and the id of what it concerns.
 */
public class Data {

    /**
     * QuizPresenter decides by subclass, taking only McqAnswerData, and does not read this type.
     */
    private String type;
    private String id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
