/*
 * Immutable record of one answer choice: its display text, the TdxChoice it came from, its
 * position, the TextMatch that owns it, and whether it is a correct answer. All values are set
 * once in the constructor and exposed only through getters.
 */
package com.dratetia.assessment.attempt;

import com.dratetia.assessment.tdxassessment.response.TdxChoice;

public class ChoiceItem2 {

    private String text;

    private TdxChoice choice;

    private int position;

    private TextMatch owner;

    private boolean correct;

    public ChoiceItem2(String text, TdxChoice choice, int position, TextMatch owner, boolean correct) {
        this.text = text;
        this.choice = choice;
        this.position = position;
        this.owner = owner;
        this.correct = correct;
    }

    public TextMatch getOwner() {
        return owner;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    public TdxChoice getChoice() {
        return choice;
    }

    public boolean isCorrect() {
        return correct;
    }

}
