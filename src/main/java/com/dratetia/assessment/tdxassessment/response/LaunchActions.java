/*
 * Holds one action entry from a launch or load-question response, bundling display flags, mode
 * switches, labels and nested objects for the current sequence node, timing, question and node
 * result. LoadQuestionResponse keeps an array of these and picks one out by its action string.
 * Every flag is kept as a String, not a boolean, so readers compare text and get null when the
 * value was never set. Apart from its getters and setters, the class only builds a debug string.
 */
package com.dratetia.assessment.tdxassessment.response;

public class LaunchActions {

    /**
     * Flag-like values such as hideClose or isQuiz stay as raw strings, so "true", "false" and
     * null are three separate states that callers must handle.
     */
    private String hideAssignmentControls, hideClose, theme, showTime,
            oneAttemptMode, isAdaptive, reviewMode, title, stopAndResume,
            isQuiz, overview, action, playMode, closeButtonLabel, postOverviewCommand;
    /**
     * These nested objects are null until set, so callers must null-check before reading into
     * them.
     */
    private SequenceNode sequenceNode;
    private TimeInfo timeInfo;
    private CurrentQuestion currentQuestion;
    private String previewMode;
    private NodeResultResponse nodeResultResponse;
    /**
     * Action name for a stats update, meant to be compared with the value returned by getAction().
     */
    public static final String ACTION_UPDATE_STATS = "updatestats";
    private String isAdaptiveHW;
    public String getIsAdaptiveHW() {
        return isAdaptiveHW;
    }

    public void setIsAdaptiveHW(String isAdaptiveHW) {
        this.isAdaptiveHW = isAdaptiveHW;
    }

    public String getAction() {
        return action;
    }

    public String getCloseButtonLabel() {
        return closeButtonLabel;
    }

    public CurrentQuestion getCurrentQuestion() {
        return currentQuestion;
    }

    public String getHideAssignmentControls() {
        return hideAssignmentControls;
    }

    public String getHideClose() {
        return hideClose;
    }

    public String getIsAdaptive() {
        return isAdaptive;
    }

    public String getIsQuiz() {
        return isQuiz;
    }

    public NodeResultResponse getNodeResultResponse() {
        return nodeResultResponse;
    }

    public String getOneAttemptMode() {
        return oneAttemptMode;
    }

    public String getOverview() {
        return overview;
    }

    public String getPlayMode() {
        return playMode;
    }

    public String getPostOverviewCommand() {
        return postOverviewCommand;
    }

    public String getPreviewMode() {
        return previewMode;
    }

    public String getReviewMode() {
        return reviewMode;
    }

    public SequenceNode getSequenceNode() {
        return sequenceNode;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getStopAndResume() {
        return stopAndResume;
    }

    public String getTheme() {
        return theme;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCloseButtonLabel(String closeButtonLabel) {
        this.closeButtonLabel = closeButtonLabel;
    }

    public void setCurrentQuestion(CurrentQuestion currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    public void setHideAssignmentControls(String hideAssignmentControls) {
        this.hideAssignmentControls = hideAssignmentControls;
    }

    public void setHideClose(String hideClose) {
        this.hideClose = hideClose;
    }

    public void setIsAdaptive(String isAdaptive) {
        this.isAdaptive = isAdaptive;
    }

    public void setIsQuiz(String isQuiz) {
        this.isQuiz = isQuiz;
    }

    public void setNodeResultResponse(NodeResultResponse nodeResultResponse) {
        this.nodeResultResponse = nodeResultResponse;
    }

    public void setOneAttemptMode(String oneAttemptMode) {
        this.oneAttemptMode = oneAttemptMode;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    /**
     * The parameter is called status, and toString labels this field "status" rather than
     * playMode.
     */
    public void setPlayMode(String status) {
        this.playMode = status;
    }

    public void setPostOverviewCommand(String postOverviewCommand) {
        this.postOverviewCommand = postOverviewCommand;
    }

    public void setPreviewMode(String previewMode) {
        this.previewMode = previewMode;
    }

    public void setReviewMode(String reviewMode) {
        this.reviewMode = reviewMode;
    }

    public void setSequenceNode(SequenceNode sequenceNode) {
        this.sequenceNode = sequenceNode;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setStopAndResume(String stopAndResume) {
        this.stopAndResume = stopAndResume;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Covers the String fields and timeInfo, but not sequenceNode, currentQuestion or
        // nodeResultResponse.
        return "LaunchActions [hideAssignmentControls = " + hideAssignmentControls + ", hideClose = " + hideClose + ", timeInfo = " + timeInfo + ", theme = " + theme + ", showTime = " + showTime + ", isAdaptive = " + isAdaptive + ", reviewMode = " + reviewMode + ", oneAttemptMode = " + oneAttemptMode + ", title = " + title + ", stopAndResume = " + stopAndResume + ", isQuiz = " + isQuiz + ", overview = " + overview + ", isAdaptiveHW = " + isAdaptiveHW + ", action = " + action + ", status = " + playMode + ", postOverviewCommand = " + postOverviewCommand + ", closeButtonLabel = " + closeButtonLabel + ", previewMode = " + previewMode + "]";
    }
}
