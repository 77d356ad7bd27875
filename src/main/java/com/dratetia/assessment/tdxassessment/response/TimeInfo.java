/*
 * Plain holder for a set of timing values (a limit, time spent, time left, expiry and warning
 * fields, and an expiration type), all kept as strings with no parsing or arithmetic. Unlike its
 * neighbours it is not Parcelable.
 */
package com.dratetia.assessment.tdxassessment.response;

public class TimeInfo {
    private String expirationType;
    private String timeExpired;
    private String timeLeft;
    private String timeLimit;
    private String timeSpent;
    private String warningExpired;
    private String warningLimit;

    public String getExpirationType() {
        return this.expirationType;
    }

    public String getTimeExpired() {
        return this.timeExpired;
    }

    public String getTimeLeft() {
        return this.timeLeft;
    }

    public String getTimeLimit() {
        return this.timeLimit;
    }

    public String getTimeSpent() {
        return this.timeSpent;
    }

    public String getWarningExpired() {
        return this.warningExpired;
    }

    public String getWarningLimit() {
        return this.warningLimit;
    }

    public void setExpirationType(String expirationType) {
        this.expirationType = expirationType;
    }

    public void setTimeExpired(String timeExpired) {
        this.timeExpired = timeExpired;
    }

    public void setTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setWarningExpired(String warningExpired) {
        this.warningExpired = warningExpired;
    }

    public void setWarningLimit(String warningLimit) {
        this.warningLimit = warningLimit;
    }

    /**
     * Builds a debug string listing every field in a fixed order that differs from the field
     * order; null fields print as "null".
     */
    public String toString() {
        return "TimeInfo [timeLimit = " + this.timeLimit + ", warningExpired = " + this.warningExpired + ", warningLimit = " + this.warningLimit + ", timeExpired = " + this.timeExpired + ", expirationType = " + this.expirationType + ", timeLeft = " + this.timeLeft + ", timeSpent = " + this.timeSpent + "]";
    }
}
