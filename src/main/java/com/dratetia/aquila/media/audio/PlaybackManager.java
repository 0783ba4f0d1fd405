/*
 * Connects an AudioPlayer to a media session: the MediaSessionCompat.Callback turns controller
 * commands into player calls, and the player listener handles completion, errors and state
 * changes. Both paths end in updatePlaybackState, which builds a PlaybackStateCompat and hands it
 * to the PlaybackCallback. The current track is only an id, currentMediaId, which each queue
 * operation looks up in the list returned by callback.getQueue(). The selected speed is kept here
 * and reapplied to the player whenever a track starts.
 */
package com.dratetia.aquila.media.audio;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;

import app.audio.player.PlaybackSpeed;
import app.log.Logger;
import app.playback2.NoOpPlayerListener;

import java.util.List;

/**
 * A class that manages all the playback of the current track and the music
 * queue. It wraps functionality around an {@link AudioPlayer} and
 * {@link PlaybackCallback}. When playback state changes, callback methods will
 * be called.
 */
public class PlaybackManager {

   private AudioPlayer player;
   private PlaybackCallback callback;
   /**
    * Id of the track in play; set by onPlayFromMediaId and cleared by stop(), and used to find the
    * queue position for next/previous.
    */
   private String currentMediaId;

   /**
    * Kept separately from the player so that play() can reapply it after loading a new track.
    */
   private PlaybackSpeed speed = PlaybackSpeed.NORMAL;

   public PlaybackManager(@NonNull Context context,
                          @NonNull AudioPlayer player,
                          @NonNull PlaybackCallback callback) {

      this.player = player;
      this.callback = callback;

      // The two callback fields below are assigned by their initializers before this constructor
      // body runs, so playerListener is not null here.
      player.addListener(playerListener);
   }

   private AudioPlayer.Listener playerListener =
         new NoOpPlayerListener() {
            @Override
            public void onError(Throwable throwable) {
               // update ERROR playback state on other controllers
               updatePlaybackState(throwable, null);
            }

            @Override
            public void onPlaybackComplete() {

               // Queue step: indexOf returns -1 when the current id is not in the queue, so the
               // pre-increment gives 0 and playback restarts from the first item.
               List<Track> queue = callback.getQueue();
               int currIndex = queue != null
                     ? queue.indexOf(Track.ofId(currentMediaId))
                     : -1;
               // Example: a 3-track queue with the current track at index 2 makes currIndex 3, 3
               // is not less than the size, so the playlist ends; at index 0 it becomes 1 and
               // onSkipToNext plays the second track.
               if (queue != null && queue.size() > ++currIndex) {
                  // play next track
                  sessionCallback.onSkipToNext();
               } else {
                  // end of queue
                  onEndOfPlaylist();
               }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
               // update new playback state on other controllers
               callback.onPlaybackInfoChanged(currentMediaId,
                     player.getDuration(),
                     speed);
               updatePlaybackState(null, null);
            }
         };

   private MediaSessionCompat.Callback sessionCallback =
         new MediaSessionCompat.Callback() {

            @Override
            public void onFastForward() {
               // Acts only when getRepeatMode() returns the playing or paused state constant;
               // otherwise nothing happens.
               if (player.getRepeatMode() == PlaybackStateCompat.STATE_PLAYING
                     || player.getRepeatMode()
                     == PlaybackStateCompat.STATE_PAUSED) {
                  player.skipToNext();
                  updatePlaybackState(null, null);
               }
            }

            @Override
            public void onCustomAction(String action, Bundle extras) {
               if ("aquila.audio.CMD_CHANGE_SPEED"
                     .equals(action)) {
                  // A null extras Bundle falls back to NORMAL; otherwise the value under the speed
                  // key is cast to PlaybackSpeed.
                  PlaybackSpeed newSpeed =
                        extras != null
                              ? (PlaybackSpeed)
                              extras
                                    .getSerializable(
                                          "aquila.audio.PARAM_SPEED")
                              : PlaybackSpeed.NORMAL;

                  setSpeed(newSpeed);
               }
            }

            @Override
            public void onPause() {
               pause();
            }

            @Override
            public void onPlay() {
               Logger.debug("PlaybackManager",
                     "onPlay");
               // -1 tells play() to load the track without seeking.
               play(-1);
            }

            @Override
            public void onPlayFromMediaId(String mediaId, Bundle extras) {
               // Must be set before play(), which finds the track by currentMediaId.
               currentMediaId = mediaId;
               // Stays -1 when extras is null or lacks the start-position key, so play() loads the
               // track without seeking.
               long playPosition = -1;
               if (extras != null) {
                  playPosition = extras
                        .getLong("aquila.audio.START_POSITION",
                              -1);
               }
               play(playPosition);
               // Duration is sent as -1 here; the listener sends the player's duration on the next
               // state change.
               callback.onPlaybackInfoChanged(mediaId, -1,
                     speed);
            }

            @Override
            public void onRewind() {
               if (player.getRepeatMode() == PlaybackStateCompat.STATE_PLAYING
                     || player.getRepeatMode()
                     == PlaybackStateCompat.STATE_PAUSED) {
                  player.seekTo(0);
                  updatePlaybackState(null, null);
               }
            }

            @Override
            public void onSeekTo(long position) {
               player.seekTo(position);
               updatePlaybackState(null, null);
            }

            @Override
            public void onSkipToNext() {
               // The queue lookup repeats onPlaybackComplete's, but picks the item and goes
               // through onPlayFromMediaId, which clears the start position so the next track
               // loads without a seek.
               List<Track> queue = callback.getQueue();
               int currIndex = queue != null
                     ? queue.indexOf(Track.ofId(currentMediaId))
                     : -1;
               Track trackToSet =
                     queue != null && queue.size() > ++currIndex
                           ? queue.get(currIndex) : null;
               if (trackToSet != null) {
                  onPlayFromMediaId(trackToSet.id(), null);
               } else {
                  // end of queue
                  onEndOfPlaylist();
               }
            }

            @Override
            public void onSkipToPrevious() {
               List<Track> queue = callback.getQueue();
               int currIndex = queue != null
                     ? queue.indexOf(Track.ofId(currentMediaId))
                     : -1;
               // Needs currIndex > 0, so both the first track (index 0) and an id missing from the
               // queue (-1) fall through to rewinding the current track.
               Track trackToSet =
                     queue != null && queue.size() > 0
                           && currIndex > 0
                           ? queue.get(--currIndex) : null;
               if (trackToSet != null) {
                  onPlayFromMediaId(trackToSet.id(), null);
               } else {
                  Logger.debug("PlaybackManager",
                        "Unable to " +
                              "onSkipToPrevious: Beginning of "
                              + "queue!");
                  // just rewind the current track
                  onSeekTo(0);
               }
            }

            @Override
            public void onSkipToQueueItem(long queueId) {
            }

            @Override
            public void onStop() {
               stop();
            }
         };

   private long getAvailableActions() {
      // The fixed set is advertised whatever the player is doing; only the single play or pause
      // action below depends on isPlaying().
      long actions = PlaybackStateCompat.ACTION_FAST_FORWARD |
            PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
            PlaybackStateCompat.ACTION_REWIND |
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
            PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID |
            PlaybackStateCompat.ACTION_PLAY_PAUSE;
      actions |= player.isPlaying() ?
            PlaybackStateCompat.ACTION_PAUSE : PlaybackStateCompat.ACTION_PLAY;
      return actions;
   }

   /**
    * Returns null when the queue is null or has no match; the match depends on how Track compares
    * a Track.ofId instance with the queued items.
    */
   private Track findTrack(String mediaId) {
      List<Track> queue = callback.getQueue();
      Track track = null;
      if (queue != null) {
         int idx = queue.indexOf(Track.ofId(mediaId));
         track = idx >= 0 ? queue.get(idx) : null;
      }

      return track;
   }

   private void onEndOfPlaylist() {
      Logger.debug("PlaybackManager", "onEndOfPlaylist");
      // Speed is reset before stop() so the info callback inside setSpeed still receives the
      // finishing track's id.
      setSpeed(PlaybackSpeed.NORMAL);
      stop();

      // send the end of playlist message to other controllers
      Bundle bundle = new Bundle();
      // Controllers receive this flag in the state extras, next to the stopped state, to tell the
      // end of the queue apart from a plain stop.
      bundle.putBoolean("aquila.audio.PLAYBACK_STATE_EXTRA_EOP", true);
      updatePlaybackState(null, bundle);
   }

   /**
    * Set the latest playback state, performing relevant callbacks to update
    * the UI.
    *
    * @param error        if not null, it implies a user-facing error message
    *                     corresponding to an error
    *                     resulting in an error state.
    * @param extraMessage an (optional) extra state message to transmit, or
    *                     null.
    */
   public void updatePlaybackState(Throwable error, Bundle extraMessage) {

      long position = player.getCurrentPosition();
      // Zero or negative positions are sent as PLAYBACK_POSITION_UNKNOWN rather than as a real
      // offset.
      if (position <= 0) {
         position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
      }

      PlaybackStateCompat.Builder stateBuilder =
            new PlaybackStateCompat.Builder()
                  .setActions(getAvailableActions());
      // The state code is the value of player.getRepeatMode(), replaced by STATE_ERROR when an
      // error is given.
      int state = player.getRepeatMode();

      if (error != null) {
         // Error code is always 0; only the throwable's message reaches controllers.
         stateBuilder.setErrorMessage(0, error.getMessage());
         state = PlaybackStateCompat.STATE_ERROR;
      }

      // The elapsedRealtime timestamp lets controllers extrapolate the position from the reported
      // speed fraction.
      stateBuilder.setState(state, position,
            player.getPlaybackSpeed().getFraction(),
            SystemClock.elapsedRealtime());

      // set any "extra" messages to go to all controllers
      stateBuilder.setExtras(extraMessage);

      // send updated playback info to controllers
      callback.updatePlaybackState(stateBuilder.build());

      // onPlaybackActive fires only for playing, paused or buffering; stopped, error and other
      // states publish the state without it.
      if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_PAUSED ||
            state == PlaybackStateCompat.STATE_BUFFERING) {
         callback.onPlaybackActive();
      }
   }

   private void setSpeed(PlaybackSpeed speed) {
      // The speed is stored even when player is null, so the next play() still applies it.
      this.speed = speed;
      if (player != null) {
         player.setPlaybackSpeed(speed);
         updatePlaybackState(null, null);

         if (callback != null) {
            callback.onPlaybackInfoChanged(currentMediaId,
                  player.getDuration(), this.speed);
         }
      }
   }

   /**
    * Get the current MediaSessionCallback object.
    *
    * @return MediaSessionCompat.Callback object
    */
   public MediaSessionCompat.Callback getMediaSessionCallback() {
      return sessionCallback;
   }

   /**
    * Get the current AudioPlayer object.
    *
    * @return AudioPlayer object
    */
   public AudioPlayer getPlayer() {
      return player;
   }

   /**
    * Pause the audio player, if active.
    */
   public void pause() {

      // Guarded so onPaused is reported only when playback was actually running.
      if (player.isPlaying()) {
         player.pause();
         callback.onPaused();
      }
   }

   /**
    * Play the current Track.
    *
    * @param seekTo position in the Track to seek to, or -1 to play from the
    *               beginning.
    */
   public void play(long seekTo) {

      // Does nothing, not even a callback, when the current id is not found in the queue.
      Track track = findTrack(currentMediaId);

      if (track != null) {
         if (seekTo >= 0) {
            player.playTrack(track, true, seekTo);
         } else {
            player.setTrack(track, true);
         }

         final PlaybackSpeed sp = speed;
         // Reapplied after loading, since a new track is given the stored speed explicitly here.
         player.setPlaybackSpeed(sp);
         callback.onPlayStarted();
      }
   }

   /**
    * Stop the audio player and notify the callback.
    */
   public void stop() {

      if (player != null) {
         player.stop();
      }

      if (callback != null) {
         callback.onStopped();
      }

      // Cleared last, after the player and callback have been told, so next/previous no longer
      // find a position in the queue.
      currentMediaId = null;
   }

   /**
    * Callbacks through which the PlaybackManager reports playback changes.
    */
   public interface PlaybackCallback {
      void onPaused();

      void onStopped();

      void onPlayStarted();

      void onPlaybackActive();

      void onPlaybackInfoChanged(String mediaId, long duration, PlaybackSpeed speed);

      void updatePlaybackState(PlaybackStateCompat state);

      /**
       * May return null; every caller here treats null as an empty queue.
       */
      List<Track> getQueue();
   }
}
