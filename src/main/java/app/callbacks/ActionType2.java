package app.callbacks;

/**
 * Media player actions logged with video events.
 */
public enum ActionType2 {
    OPENED("Opened"),
    PAUSED("Paused"),
    COMPLETED("Completed"),
    CLOSED("Closed");

    /** Label sent with analytics events. */
    public final String label;

    ActionType2(String label) {
        this.label = label;
    }

    public String getValue() {
        return label;
    }

    public String getName() {
        return label;
    }

    public String getActionType() {
        return label;
    }
}
