/*
 * Playback controls: query playing state, seek, mute and release.
 */
package chatbot.listeners;

public interface PlayerControls {
   boolean isPlaying();

   void seekTo(int position);

   void setMuted(boolean muted);

   void release();
}
