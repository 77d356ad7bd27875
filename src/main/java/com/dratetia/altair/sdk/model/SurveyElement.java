package com.dratetia.altair.sdk.model;

/**
 * Survey widget: headings, question paragraph, image, caption and the id of its survey.
 */
public class SurveyElement extends WidgetElement {

    private BaseElement question;

    public BaseElement getQuestion() {
        return question;
    }

    public void setQuestion(BaseElement question) {
        this.question = question;
    }

    @Override
    public int getElementType() {
        return 1015;
    }
}
