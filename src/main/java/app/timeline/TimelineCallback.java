/*
 * Receives a loaded Timeline, with error reporting inherited from ErrorCallback.
 */
package app.timeline;

import androidx.annotation.NonNull;

import com.dratetia.aquila.basics.timeline.data.Timeline;

import ml.ErrorCallback;

public interface TimelineCallback extends ErrorCallback {
	void onTimelineLoaded(@NonNull Timeline timeline);
}
