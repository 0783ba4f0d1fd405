package app.video.ui;

/**
 * Used by video-related fragments to notify the host activity that the video
 * has completed playback.
 */
public interface EndedListener {
    /**
     * Called when the current video completes playback.
     */
    public void onEnded();
}
