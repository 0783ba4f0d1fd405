/*
 * Receives each sense-of-place highlight, which is declared non-null.
 */
package app.reader.callbacks;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.viewer.model.SenseOfPlaceHighlight;

public interface SenseOfPlaceListener {
    void onSenseOfPlaceHighlighted(@NonNull SenseOfPlaceHighlight senseOfPlaceHighlight);
}
