package app.callbacks;

/**
 * Kinds of interactive question content that the TDX submit event reports.
 */
public enum ContentKind {
    MCQ("MCQ"),
    MULTI_SELECT("Multi Select"),
    FIB("FIB"),
    FREE_RESPONSE("Free Response"),
    SD_GRAPH("SD Graph"),
    XY_CURSOR("XY Cursor"),
    RICH_VIEW_TABLE("Rich View Table"),
    ACCOUNTING_TABLE("Accounting Table");

    /** Label sent with analytics events. */
    public final String label;

    ContentKind(String label) {
        this.label = label;
    }

    public String getValue() {
        return label;
    }
}
