/*
 * Enumerates the kinds of user interaction on a card, each constant carrying a free-text label
 * fixed at construction. The labels follow no single pattern: some are the constant name in camel
 * case, others are spaced phrases such as "Toggle CC" or lower case such as "checkbox". Code that
 * needs the label text must read label rather than derive it from name().
 */
package com.dratetia.aquila.common;

/**
 * events associated with the interactions on the card
 * for tracking user interactions on the card
 */
public enum InteractionEvent {
    OPEN("Open"),
    BEGIN("Begin"),
    CLOSE("Close"),
    END("End"),
    PLAY("Play"),
    PAUSE("Pause"),
    SHUFFLE("Shuffle"),
    REPEAT("Repeat"),
    MOVE("Move"),
    NEXT("Next"),
    PREVIOUS("Previous"),
    SKIP("Skip"),
    ATTEMPT("Attempt"),
    ZOOM_IN("ZoomIn"),
    ZOOM_OUT("ZoomOut"),
    MOVE_NEXT("MoveNext"),
    MOVE_PREVIOUS("MovePrevious"),
    SELECT("Select"),
    MATCH("Match"),
    TAB_CHANGE("TabChange"),
    SCROLL("Scroll"),
    SUMMARY("Summary"),
    RESULTS("Results"),
    CC_TOGGLE("Toggle CC"),
    VIDEO_OPEN("Open Video Player"),
    VIDEO_CLOSE("Close Video Player"),
    VIDEO_SCRUB_FORWARD("Scrub Forward"),
    VIDEO_SCRUB_REWIND("Scrub Rewind"),
    VIDEO_SPEED("Playback Rate"),
    VIDEO_FULL_SCREEN("Open Full Screen"),
    VIDEO_CLOSE_FULL_SCREEN("Close Full Screen"),
    FAST_FORWARD("FastForward"),
    REWIND("Rewind"),
    TRACK_STARTED("Track Started"),
    TRACK_COMPLETED("Track Completed"),
    COMPLETED("Completed"),
    VARIABLE_SPEED("VariableSpeed"),
    REPLAY("Replay"),
    CONTINUE("Continue"),
    SUBMIT("Submit"),
    TRY_AGAIN("TryAgain"),
    PRACTISE_MORE("PracticeMore"),
    ANSWER_ATTEMPT_KNOW_IT("Answer attempt-know-it"),
    ANSWER_ATTEMPT_DO_NOT_KNOW_IT("Answer attempt-do-not-know-it"),
    ANSWER("Answer"),
    VIEW_ALL_TERMS("ViewAllTerms"),
    VIEW_SAVED_TERMS(" ViewSavedTerms"),
    TERM_SAVED("TermSaved"),
    TERM_UNSAVED("TermUnsaved"),
    FLIP("Flip"),
    FLIP_ALL("FlipAll"),
    AUDIO("Play Audio"),
    MISTYPED("Mistyped"),
    CHECKBOX("checkbox"),
    RADIO("radio"),
    INPUT_CHANGE("VariableChange")
    ;

    /**
     * Public and not final; within this enum only the constructor sets it, once per constant.
     */
    public String label;

    InteractionEvent(String label) {
        this.label = label;
    }
}
