/*
 * Kinds of user or playback action that QuizActionListener.onAction receives together with a
 * Bundle of extras.
 */
package com.dratetia.assessment.mediashare.videoquiz.data;

public enum VideoAction {
    /**
     * The constants cover playback and navigation, answering, term cards and input changes; each
     * is declared with a label string.
     */
    OPEN("Open"), BEGIN("Begin"), CLOSE("Close"), END("End"),
    PLAY("Play"), PAUSE("Pause"), SHUFFLE("Shuffle"), REPEAT("Repeat"), MOVE("Move"), NEXT("Next"), PREVIOUS("Previous"), SKIP("Skip"),
    ATTEMPT("Attempt"), ZOOM_IN("ZoomIn"), ZOOM_OUT("ZoomOut"), MOVE_NEXT("MoveNext"), MOVE_PREVIOUS("MovePrevious"), SELECT("Select"),
    MATCH("Match"), TAB_CHANGE("TabChange"), SCROLL("Scroll"),
    SUMMARY("Summary"), RESULTS("Results"), CC_TOGGLE("CCToggle"), FAST_FORWARD("FastForward"), REWIND("Rewind"),
    TRACK_STARTED("Track Started"), TRACK_COMPLETED("Track Completed"), COMPLETED("Completed"),
    VARIABLE_SPEED("VariableSpeed"), REPLAY("Replay"),
    CONTINUE("Continue"), SUBMIT("Submit"), TRY_AGAIN("TryAgain"), PRACTISE_MORE("PracticeMore"),
    ANSWER_ATTEMPT_CORRECT("Answer attempt-correct"), ANSWER_ATTEMPT_INCORRECT("Answer attempt-incorrect"),
    ANSWER("Answer"), VIEW_ALL_TERMS("ViewAllTerms"), VIEW_SAVED_TERMS(" ViewSavedTerms"),
    TERM_SAVED("TermSaved"), TERM_UNSAVED("TermUnsaved"), FLIP("Flip"), FLIP_ALL("FlipAll"),
    MISTYPED("Mistyped"),
    /**
     * CHECKBOX and RADIO take lowercase labels, and INPUT_CHANGE's label differs from its constant
     * name.
     */
    CHECKBOX("checkbox"), RADIO("radio"), INPUT_CHANGE("VariableChange")
    ;

    @SuppressWarnings("UnusedParameters")
    VideoAction(String label) {
    }
}
