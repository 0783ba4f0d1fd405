/*
 * Enumerates user actions, each tied to a fixed string label that differs from the constant's
 * name; ZOOM_IN.name() is "ZOOM_IN" while its label is "ZoomIn".
 */
package app.content;

import androidx.annotation.NonNull;

/**
 * Types of actions a user can perform, each with its label.
 */
public enum ActionType {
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

    // Video actions
    CC_TOGGLE("Toggle CC"),
    VIDEO_OPEN("Open Video Player"),
    VIDEO_CLOSE("Close Video Player"),
    VIDEO_SCRUB_FORWARD("Scrub Forward"),
    VIDEO_SCRUB_REWIND("Scrub Rewind"),
    VIDEO_SPEED("Playback Rate"),
    VIDEO_FULL_SCREEN("Open Full Screen"),
    VIDEO_CLOSE_FULL_SCREEN("Close Full Screen"),
    CHANGE_VOLUME("Change Volume"),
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
    /**
     * The constant is spelled PRACTISE, but its label is "PracticeMore".
     */
    PRACTISE_MORE("PracticeMore"),
    ANSWER_ATTEMPT_KNOW_IT("Answer attempt-know-it"),
    ANSWER_ATTEMPT_DO_NOT_KNOW_IT("Answer attempt-do-not-know-it"),
    ANSWER("Answer"),
    VIEW_ALL_TERMS("ViewAllTerms"),
    /**
     * The label starts with a space, and that space is part of the stored value.
     */
    VIEW_SAVED_TERMS(" ViewSavedTerms"),
    TERM_SAVED("TermSaved"),
    TERM_UNSAVED("TermUnsaved"),
    FLIP("Flip"),
    FLIP_ALL("FlipAll"),

    AUDIO("Play Audio"),

    MISTYPED("Mistyped"),
    CHECKBOX("checkbox"),
    RADIO("radio"),
    INPUT_CHANGE("VariableChange"), ;


    /**
     * Label representing the ActionType.
     */
    public String label;

    /**
     * The label field is public and not final, so a reassignment after construction is seen by
     * every user of that constant.
     */
    ActionType(@NonNull String label) {
        this.label = label;
    }
}
