/*
 * Names the kinds of user interaction that can be logged, each paired with the label string used
 * to report it. Labels are free text, and some have spaces, lowercase or underscores, so anything
 * matching on them must use the exact string. The enum constant name and its label can differ,
 * e.g. CC_TOGGLE reports "Toggle CC" and INPUT_CHANGE reports "VariableChange".
 */
package app.analytics2;

import androidx.annotation.NonNull;

public enum InteractionAction {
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
    SEEK_FORWARD("Seek_forward"),
    SEEK_BACKWARD("Seek_backward"),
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
    INPUT_CHANGE("VariableChange");


    /**
     * This field is public and not final, so any code can reassign a constant's label at runtime,
     * and every user of that constant then sees the new value.
     */
    public String label;

    InteractionAction(@NonNull String lbl) {
        label = lbl;
    }
}
