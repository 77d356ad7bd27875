/*
 * Plain holder for the current question's title, index, score and points, with getters, setters
 * and a toString that prints all four; unlike its neighbours it is not Parcelable.
 */
package com.dratetia.assessment.tdxassessment.response;

public class CurrentQuestion {
    private String title;
    private int index;
    /**
     * score and points are kept as strings, not numbers, so any arithmetic on them needs parsing
     * first.
     */
    private String score;
    private String points;

    public int getIndex() {
        return index;
    }

    public String getPoints() {
        return points;
    }

    public String getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return
                "CurrentQuestion [title = " + title + ", index = " + index
                        + ", score = " + score + ", points = " + points + "]";
    }
}
