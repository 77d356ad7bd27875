/*
 * Holds four previous/next navigation flags, showing and enabling each button, as Strings with
 * getters, setters and a debug string. Callers read each flag as text, and get null when it is
 * unset.
 */
package com.dratetia.assessment.tdxassessment.response;

public class NavigationInfo {

    /**
     * show controls whether a button appears and enabled controls whether it can be used; both are
     * text, so "false" and null are different values.
     */
    private String showPrev, showNext, prevEnabled, nextEnabled;


    public String getNextEnabled() {
        return nextEnabled;
    }

    public String getPrevEnabled() {
        return prevEnabled;
    }

    public String getShowNext() {
        return showNext;
    }

    public String getShowPrev() {
        return showPrev;
    }

    public void setNextEnabled(String nextEnabled) {
        this.nextEnabled = nextEnabled;
    }

    public void setPrevEnabled(String prevEnabled) {
        this.prevEnabled = prevEnabled;
    }

    public void setShowNext(String showNext) {
        this.showNext = showNext;
    }

    public void setShowPrev(String showPrev) {
        this.showPrev = showPrev;
    }

    @Override
    public String toString() {
        return "NavigationInfo [showPrev = " + showPrev + ", showNext = " + showNext + ", prevEnabled = " + prevEnabled + ", nextEnabled = " + nextEnabled + "]";
    }
}
