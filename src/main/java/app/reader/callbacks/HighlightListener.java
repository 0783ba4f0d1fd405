/*
 * Notified with each highlight as it is added.
 */
package app.reader.callbacks;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

public interface HighlightListener {
  void onHighlightAdded(CITHighlight citHighlight);
}
