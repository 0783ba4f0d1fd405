package analytics;

/**
 * Graph tools that the TDX submit event reports as graph_type.
 */
public enum GraphType {
    SD_GRAPH_MATH("SD Graph Math"),
    XY_CURSOR("XY Cursor"),
    INTERACTIVE_XY_GRAPH("Interactive XY Graph");

    /** Label sent with analytics events. */
    public final String label;

    GraphType(String label) {
        this.label = label;
    }

    public String getName() {
        return label;
    }
}
