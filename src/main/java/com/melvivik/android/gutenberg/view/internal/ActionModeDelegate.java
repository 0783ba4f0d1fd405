package com.melvivik.android.gutenberg.view.internal;

/**
 * The page view that a text selection's action menu acts on: it highlights the selection in a
 * colour or takes a note on it.
 */
public interface ActionModeDelegate {
    void takeHighlight(String colorKey);

    void takeNote();

    void clearSelection();
}
