/*
 * Receives highlight events: taps carrying selected and editable flags, updates, selection
 * changes, and switching highlight visibility on or off.
 */
package app.reader.callbacks;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

public interface HighlightEventListener {
    void onHighlightTapped(CITHighlight citHighlight, boolean selected, boolean editable);

    void onHighlightUpdated(CITHighlight citHighlight);

    void onHighlightSelected(CITHighlight citHighlight, boolean selected);

    void onShowHighlightsChanged(boolean showHighlights);
}
