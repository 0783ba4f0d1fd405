/*
 * Callbacks for a playback control: enabled and empty checks, start, seek, stop, and choosing a
 * Side.
 */
package assessment.playback;

import assessment.model.Side;

public interface PlaybackCallback {
    boolean isEnabled();

    boolean isEmpty();

    void onStart();

    void onSeek(int value);

    void onStop();

    void onSelect(Side side);
}
