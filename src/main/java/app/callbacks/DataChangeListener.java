package app.callbacks;

/**
 * Told when an interactive graph control (slider, option spinner) changes the value of a graph variable.
 */
public interface DataChangeListener {
    void onDataChanged(String id, String value);
}
