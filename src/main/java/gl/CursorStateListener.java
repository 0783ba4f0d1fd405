/*
 * Receives selection-handle drags with both view and raw positions, and changes in whether a
 * handle is moving.
 */
package gl;

import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;

public interface CursorStateListener {
  void onSelectionHandleMoved(SelectableTextView textView, int x, int y, int rawX, int rawY);
  void onSelectionHandleStateChanged(SelectableTextView textView, int x, int y, boolean moving);
}
