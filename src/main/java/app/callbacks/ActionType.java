package app.callbacks;

/**
 * What the user did in an assessment, as logged with its events.
 */
public enum ActionType {
    STARTED("Started"),
    COMPLETED("Completed"),
    SUBMIT("Submit"),
    SUBMIT_PART("Submit Part"),
    REVIEWED("Reviewed"),
    FAILED("Failed"),
    EDIT("Edit"),
    DELETE("Delete"),
    OPEN("Open"),
    CLOSE("Close"),
    VIEW("View"),
    POSTS_COMMENT("Posts Comment"),
    LOAD_ITEM("Load Item"),
    EXIT_ITEM("Exit Item"),
    DISCUSSION_BUTTON("Discussion Button");

    /** Label sent with analytics events. */
    public final String label;

    ActionType(String label) {
        this.label = label;
    }

    public String getValue() {
        return label;
    }

    public String getName() {
        return label;
    }
}
