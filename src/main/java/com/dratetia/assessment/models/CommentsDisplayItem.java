/*
 * Extends SingleDisplayItem with the text, author and age of one comment, a flag for whether the
 * current user wrote it, and an option-menu state. The state is stored as an enum ordinal and
 * turned back into the enum on read.
 */
package com.dratetia.assessment.models;

public class CommentsDisplayItem extends SingleDisplayItem {
    private String userName;
    private String commentMessage;
    private String commentedAgo;
    private String commentID;
    private boolean isCurrentUser;
    /**
     * Holds OptionMenuState.ordinal(), so the int default of 0 makes getButtonState return NONE
     * before setButtonState is called.
     */
    private int buttonState;

    /**
     * Indexes values() with the stored ordinal; for example, 1 gives VISIBLE. Reordering or
     * inserting constants changes which state a stored number maps to.
     */
    public OptionMenuState getButtonState() {
        return OptionMenuState.values()[buttonState];
    }

    public String getCommentID() {
        return commentID;
    }

    public String getCommentMessage() {
        return commentMessage;
    }

    public String getCommentedAgo() {
        return commentedAgo;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCurrentUser() {
        return isCurrentUser;
    }

    /**
     * Passing null throws NullPointerException from ordinal() before the field changes.
     */
    public void setButtonState(CommentsDisplayItem.OptionMenuState optionMenuState) {
        this.buttonState = optionMenuState.ordinal();
    }

    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }

    public void setCommentMessage(String commentMessage) {
        this.commentMessage = commentMessage;
    }

    public void setCommentedAgo(String commentedAgo) {
        this.commentedAgo = commentedAgo;
    }

    public void setCurrentUser(boolean currentUser) {
        isCurrentUser = currentUser;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public enum OptionMenuState {
        NONE,
        VISIBLE,
        RESET
    }
}
