/*
 * Play, pause and stop commands for media playback.
 */
package app.reader.callbacks;

public interface PlaybackControls {
  void play();

  void pause();

  void stop2();
}
