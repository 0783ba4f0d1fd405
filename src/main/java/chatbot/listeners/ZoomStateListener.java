/*
 * Receives an integer zoom state through a single callback.
 */
package chatbot.listeners;

import androidx.annotation.NonNull;

public interface ZoomStateListener {
   void onZoomStateChanged(@NonNull int zoomState);
}
