package app.audio.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;

import app.analytics2.InteractionAction;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.melvivik.audiobook.R;
import com.melvivik.audiobook.data.audio.DLEAudioTrack;
import com.melvivik.audiobook.media.service.DLEAudioService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Playback queue management and control logic. PlaybackManager is responsible
 * for managing playback states and reacting to media session callback events.
 */

public class PlaybackManager {
    private static final String TAG = "PlaybackManager";


    /**
     * Applied to every track started by playCurrentTrack and reset to NORMAL when the playlist
     * ends.
     */
    private PlaybackSpeed speed = PlaybackSpeed.NORMAL;
    /**
     * When set, finishing any track pauses instead of advancing.
     */
    private boolean pauseAtEndOfPage = false;
    /**
     * When set, finishing a track pauses only if the next track begins a new chapter.
     */
    private boolean pauseAtEndOfChapter = false;


    private PlaybackQueue queue;
    private Playback localPlayback;

    private String currentMediaId;
    public DLEAudioTrack currentTrack = null;

    /**
     * Set when a track finishes. It is cleared by the next play or play-from-id. While it is set
     * and neither pause mode is on, a play request skips to the next track instead of restarting
     * the finished one.
     */
    private boolean trackCompleted= false;

    private Context context;

    private void setPauseAtEndOfChapter(boolean pauseAtEndOfChapter) {
        this.pauseAtEndOfChapter = pauseAtEndOfChapter;
    }

    private void setPauseAtEndOfPage(boolean pauseAtEndOfPage) {
        this.pauseAtEndOfPage = pauseAtEndOfPage;
    }

    /**
     * The speed is stored even without a player, so the next started track picks it up.
     */
    private void setSpeed(PlaybackSpeed speed) {
        this.speed = speed;
        if (localPlayback != null) {
            localPlayback.setSpeed(speed);
            postPlaybackState(null, null);
            if (queue != null) {
                queue.updateNowPlaying(currentMediaId, localPlayback.getDuration(), this.speed);
            }
        }

    }

    /**
     * Precondition: currentTrack and localPlayback are non-null. The track's id also becomes the
     * id used for queue lookups.
     */
    private void setCurrentTrack(DLEAudioTrack currentTrack) {
        this.currentTrack = currentTrack;
        this.currentMediaId = currentTrack.id();
        localPlayback.updateTrack(currentTrack);



    }


    /**
     * Implemented by the owner of the track list. getTracks may return null, and every caller here
     * checks for that. hasQueue decides which controls are enabled and gates the play and skip
     * actions handled in onCustomAction().
     */
    public interface PlaybackQueue {
        void onPlaying();
        void onPaused();
        void onStopped();
        void clearNotification();
        List<DLEAudioTrack> getTracks();
        boolean hasQueue();
        Long getPauseDuration();
        void setPlaybackState(PlaybackStateCompat state);
        void updateNowPlaying(String mediaId, long duration, PlaybackSpeed speed);

    }

    /**
     * Field initializers run before this body, so localPlaybackCallback already exists when it is
     * registered as the listener.
     */
    public PlaybackManager(@NonNull Context context, @NonNull Playback localPlayback, @NonNull PlaybackQueue queue) {
        this.context = context;
        this.localPlayback = localPlayback;
        this.queue = queue;
        this.localPlayback.setListener(localPlaybackCallback);


    }

    private Playback.PlaybackListener localPlaybackCallback = new NoOpPlaybackCallback() {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            Log.d(TAG, "onPlayerStateChanged (from LocalPlayback): "  + state);
            // currentTrack is cleared on every play and skip, so the id kept in currentMediaId is
            // the fallback.
            if(currentTrack!=null){
                queue.updateNowPlaying(currentTrack.id(), localPlayback.getDuration(),  speed);
            }else{
                queue.updateNowPlaying(currentMediaId, localPlayback.getDuration(),  speed);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION",localPlayback.isSeeking());
            bundle.putBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION",localPlayback.isReady());
            postPlaybackState(null, bundle);
        }

        @Override
        public void onPlaybackComplete() {
            // Recorded so a later play request can advance instead of replaying this track.
            trackCompleted = true;
            // Page mode takes precedence over chapter mode when both are on.
            if (pauseAtEndOfPage) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("dle.audio.DLE_CURRENT_PLAYBACK_COMPLETED", true);
                bundle.putBoolean("dle.audio.DLE_PAUSE_AT_END_OF_PAGE_ENABLED", pauseAtEndOfPage);
                postPlaybackState(null, bundle);
                sessionCallback.onPause();
            } else {
                if (pauseAtEndOfChapter) {
                    List<DLEAudioTrack> trackList = queue.getTracks();
                    // Stays -1 when the current id is not in the list; the chapter check then
                    // fails and playback advances.
                    int currentIndex = -1;
                    if (trackList != null) {
                        currentIndex = trackList.indexOf(DLEAudioTrack.withId(currentMediaId));
                    }


                    // Pause only when the next track starts a new chapter
                    if (trackList != null && currentIndex >= 0 && trackList.size() > currentIndex + 1 &&
                            !(trackList.get(currentIndex).getDescription().equals(trackList.get(currentIndex + 1)
                                    .getDescription())) &&
                            trackList.get(currentIndex + 1).id().trim().toLowerCase(Locale.ROOT)
                                    .contains(trackList.get(currentIndex + 1).getSubtitle().trim()
                                            .toLowerCase(Locale.ROOT))) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("dle.audio.DLE_CURRENT_PLAYBACK_COMPLETED", true);
                        bundle.putBoolean("dle.audio.DLE_PAUSE_AT_END_OF_CHAPTER_ENABLED", pauseAtEndOfChapter);
                        postPlaybackState(null, bundle);
                        sessionCallback.onPause();
                    } else {
                        sessionCallback.onSkipToNext();
                    }
                } else {
                    List<DLEAudioTrack> trackList = queue.getTracks();
                    int currentIndex = -1;
                    if (trackList != null) {
                        currentIndex = trackList.indexOf(DLEAudioTrack.withId(currentMediaId));
                    }
                    // With index -1 (id not found), any non-empty list continues at its first
                    // track. An empty or null list ends the playlist.
                    if (trackList != null && trackList.size() > currentIndex + 1) {
                        sessionCallback.onSkipToNext();
                    } else {
                        handlePlaylistEnd();
                    }
                }
            }
        }
        @Override
        public void onPlaybackError(Throwable th, int errorCode) {

            postPlaybackState(th, null);
        }
    };

    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {

        // Set by the UI command in onCustomAction() and consumed by the next transport call. This keeps actions
        // started from the UI from being broadcast again as notification-panel actions.
        Boolean fromUi = false;

        private void clearFromUi(){
            fromUi = false;
        }

        @Override
        public void onPlay() {

            // The current track is cleared and the player released before every start.
            // Play-from-id and both skips use the same order.
            currentTrack = null;
            if(!fromUi) {
                broadcastAction("com.melvivik.audiobook.audio.PLAY", 0L);
            }
            // Cleared after the check, so the flag covers exactly one call.
            clearFromUi();

            if(localPlayback != null){
                localPlayback.release2();
            }

            Log.d(TAG, "onPlay");
            // A finished track with no pause mode on makes play move to the next track. Otherwise
            // the current id is started again with no start position.
            if (!pauseAtEndOfPage && !pauseAtEndOfChapter && trackCompleted) {
                localPlayback.setPlayDuration(false);
                onSkipToNext();
            } else {
                localPlayback.setPlayDuration(localPlayback.getState() != PlaybackStateCompat.STATE_PLAYING);
                localPlayback.setPauseAtEndOfPage(false);
                playCurrentTrack(-1,false);
            }
            trackCompleted = false;
        }

        @Override
        public void onPlayFromMediaId(String id, Bundle extra) {

            currentTrack = null;
            if(localPlayback != null){
                localPlayback.release2();
            }

            currentMediaId = id;
            // -1 means no start position was given; playCurrentTrack then uses start() instead of
            // startTrackAt().
            long position = -1L;
            boolean isAtuoPlayStop = false;

            if (extra != null){
                position =  extra.getLong("dle.audio.START_POSITION", -1L);
            }
            if (extra != null){
                isAtuoPlayStop= extra.getBoolean("dle.audio.ISATUOPLAYSTOP", false);
            }

            Log.d(TAG, "onPlayFromMediaId: "  + id + ", "+ position);

            localPlayback.setPlayDuration(localPlayback.getState() != PlaybackStateCompat.STATE_PLAYING);
            localPlayback.setPauseAtEndOfPage(false);
            playCurrentTrack(position,isAtuoPlayStop);

            queue.updateNowPlaying(id, -1, speed);
            trackCompleted = false;
        }


        @Override
        public void onPause() {
            Log.d(TAG, "onPause");
            if(!fromUi) {
                broadcastAction("com.melvivik.audiobook.audio.PAUSE", 0L);
            }
            clearFromUi();

            localPlayback.setPlayDuration(false);
            localPlayback.setPauseAtEndOfPage(true);
            pausePlayback();

        }

        @Override
        public void onStop() {
            Log.d(TAG, "onStop");
            stopPlayback();
        }

        @Override
        public void onSeekTo(long position) {
            Log.d(TAG, "onSeekTo: "  + position);
            // The broadcast must go out before seekTo, because it compares the target with the
            // current position to report direction and distance.
            if(!fromUi) {
                broadcastAction("com.melvivik.audiobook.audio.SEEK_TO", position);
            }
            clearFromUi();
            localPlayback.seekTo(position);
            postPlaybackState(null, null);
        }

        @Override
        public void onSkipToQueueItem(long speed) {

        }

        @Override
        public void onFastForward() {
            Log.d(TAG, "onFastForward");
            clearFromUi();

            // Only acts while playing or paused; in other states nothing happens and no state is
            // posted.
            if(localPlayback.getState()==PlaybackStateCompat.STATE_PLAYING
                    || localPlayback.getState()==PlaybackStateCompat.STATE_PAUSED
                    ){
                localPlayback.skipToNext();
                postPlaybackState(null, null);

            }

        }

        @Override
        public void onRewind() {
            Log.d(TAG, "onRewind");
            clearFromUi();

            if(localPlayback.getState()==PlaybackStateCompat.STATE_PLAYING
                    || localPlayback.getState()==PlaybackStateCompat.STATE_PAUSED
                    ){
                localPlayback.skipToPrevious();
                postPlaybackState(null, null);

            }



        }

        @Override
        public void onSkipToNext() {
            Log.d(TAG, "onSkipToNext");
            if(!fromUi) {
                broadcastAction("com.melvivik.audiobook.audio.NEXT", 0L);
            }

            clearFromUi();

            currentTrack = null;
            if(localPlayback != null){
                localPlayback.release2();
            }

            // An id missing from the list gives index -1, so the first track is picked. A null
            // list or no later track ends the playlist.
            List<DLEAudioTrack> trackList = queue.getTracks();
            int currentIndex = -1;
            if (trackList != null) {
                currentIndex = trackList.indexOf(DLEAudioTrack.withId(currentMediaId));
            }
            DLEAudioTrack track = null;
            if (trackList != null && trackList.size() > currentIndex + 1) {
                track = trackList.get(currentIndex + 1);
            }
            if (track != null) {
                // Plays through onPlayFromMediaId(), which resets trackCompleted and reports the new id to the
                // queue.
                onPlayFromMediaId(track.id(), null);
            } else {

                handlePlaylistEnd();


            }
        }

        @Override
        public void onSkipToPrevious() {
            Log.d(TAG, "onSkipToPrevious");
            if(!fromUi) {
                broadcastAction("com.melvivik.audiobook.audio.PREVIOUS", 0L);
            }
            clearFromUi();

            currentTrack = null;
            if(localPlayback != null){
                localPlayback.release2();
            }

            List<DLEAudioTrack> trackList = queue.getTracks();
            int currentIndex = -1;
            if (trackList != null) {
                currentIndex = trackList.indexOf(DLEAudioTrack.withId(currentMediaId));
            }

            DLEAudioTrack track = null;
            // Index 0, or an id not in the list, has no previous track.
            if (trackList != null && trackList.size() > 0 && currentIndex > 0) {
                track = trackList.get(currentIndex - 1);
            }
            if (track != null) {
                onPlayFromMediaId(track.id(), null);
            } else {
                Log.d(TAG,"Unable to onSkipToPrevious: Beginning of queue!");
                // At the start of the queue the position goes back to 0 instead of moving to
                // another track.
                onSeekTo(0);
            }
        }

        @Override
        public void onCustomAction(String command, Bundle extras) {

            if ("dle.audio.CMD_TOKEN".equals(command)) {
                ArrayList<String> tokenList = extras.getStringArrayList("dle.audio.TOKEN");
                if (tokenList != null && !tokenList.isEmpty()) {
                    Map<String, String> tokens = new HashMap<>();
                    // The list holds alternating keys and values
                    for (int i = 0; i < tokenList.size(); i = i + 2) {
                        tokens.put(tokenList.get(i), tokenList.get(i + 1));
                    }
                    if(localPlayback != null) {
                        localPlayback.sendToken(tokens);
                    }
                    Log.e("Test","VR-> onCustomAction Token: " +  tokens.keySet());
                }
            } else if ("dle.audio.CMD_CHANGE_SPEED".equals(command)) {
                // Falls back to NORMAL only when extras is null.
                PlaybackSpeed playbacSpeed = PlaybackSpeed.NORMAL;
                if (extras != null) {
                    playbacSpeed = (PlaybackSpeed) extras.getSerializable("dle.audio.PARAM_SPEED");
                }
                setSpeed(playbacSpeed);
            } else if ("dle.audio.CMD_PAUSE_AT_END_OF_PAGE".equals(command)) {
                boolean pauseAtEndOfPage = false;
                if (extras != null) {
                    pauseAtEndOfPage =  ((Boolean)extras.getSerializable("dle.audio.PAUSE_AT_END_OF_PAGE")).booleanValue() ? true : false;
                }
                setPauseAtEndOfPage(pauseAtEndOfPage);
            } else if ("dle.audio.CMD_PAUSE_AT_END_OF_CHAPTER".equals(command)) {
                boolean pauseAtEndOfChapter = false;
                if (extras != null) {
                    pauseAtEndOfChapter =  ((Boolean)extras.getSerializable("dle.audio.PAUSE_AT_END_OF_CHAPTER")).booleanValue()? true : false;
                }
                setPauseAtEndOfChapter(pauseAtEndOfChapter);
            } else if ("dle.audio.CMD_UPDATE_MEDIA".equals(command)) {
                if (extras != null) {
                    DLEAudioTrack currentTrack = extras.getParcelable("dle.audio.PARAM_UPDATE_MEDIA");
                    // Prefers the queue's own instance with the same id, so the stored track is
                    // the one lookups return.
                    if (currentTrack.id() != null && findTrack(currentTrack.id()) != null) {
                        currentTrack = findTrack(currentTrack.id());
                    }
                    setCurrentTrack(currentTrack);
                }
            } else if (command.equalsIgnoreCase("com.melvivik.audiobook.audio.action.triggered.from.UI")) {
                // Only sets the flag; the following transport call consumes it.
                fromUi = true;

            } else if(DLEAudioService.actionSkipForward.equals(command) && queue.hasQueue()){

                // These action names match the ones passed in updatePlaybackState. Play,
                // skip-forward and skip-backward do nothing without a queue; pause is always
                // handled.
                Log.d(TAG, "onSkipToNext");
                currentTrack = null;
                if(localPlayback != null){
                    localPlayback.release2();
                }

                List<DLEAudioTrack> trackList = queue.getTracks();
                int currentIndex = -1;
                if (trackList != null) {
                    currentIndex = trackList.indexOf(DLEAudioTrack.withId(currentMediaId));
                }
                DLEAudioTrack track = null;
                if (trackList != null && trackList.size() > currentIndex + 1) {
                    track = trackList.get(currentIndex + 1);
                }
                if (track != null) {
                    onPlayFromMediaId(track.id(), null);
                    // Unlike onSkipToNext(), the broadcast goes out after the new track starts, and only when
                    // one exists.
                    broadcastAction("com.melvivik.audiobook.audio.NEXT", 0L);
                } else {
                    handlePlaylistEnd();
                }

            }else if(DLEAudioService.actionPlay.equals(command) && queue.hasQueue()){
                currentTrack = null;
                if(localPlayback != null){
                    localPlayback.release2();
                }

                Log.d(TAG, "onPlay");
                // Same rule as onPlay(): a finished track with no pause mode on advances to the next
                // one.
                if (!pauseAtEndOfPage && !pauseAtEndOfChapter && trackCompleted) {

                    sessionCallback.onSkipToNext();
                } else {
                    playCurrentTrack(-1,false);
                    // Sent only on this path; onSkipToNext() sends its own NEXT broadcast unless the UI flag
                    // is set.
                    broadcastAction("com.melvivik.audiobook.audio.PLAY", 0L);
                }
                trackCompleted = false;
            }else if(DLEAudioService.actionPause.equals(command)){
                pausePlayback();
                broadcastAction("com.melvivik.audiobook.audio.PAUSE", 0L);
            }else if(DLEAudioService.actionSkipBackward.equals(command) && queue.hasQueue()){
                Log.d(TAG, "onSkipToPrevious");

                currentTrack = null;
                if(localPlayback != null){
                    localPlayback.release2();
                }

                List<DLEAudioTrack> trackList = queue.getTracks();
                int currentIndex = -1;
                if (trackList != null) {
                    currentIndex = trackList.indexOf(DLEAudioTrack.withId(currentMediaId));
                }
                DLEAudioTrack track = null;
                if (trackList != null && trackList.size() > 0 && currentIndex > 0) {
                    track = trackList.get(currentIndex - 1);
                }
                if (track != null) {
                    onPlayFromMediaId(track.id(), null);
                    broadcastAction("com.melvivik.audiobook.audio.PREVIOUS", 0L);
                } else {
                    Log.d(TAG,"Unable to onSkipToPrevious: Beginning of queue!");
                    onSeekTo(0);
                }

            }

        }

    };

    /**
     * Returns the list element equal to DLEAudioTrack.withId(mediaId). Returns null when the list
     * is null or has no match.
     */
    private DLEAudioTrack findTrack(String mediaId) {
        List<DLEAudioTrack> trackList = queue.getTracks();
        DLEAudioTrack track = null;
        if (trackList != null) {
            int index = trackList.indexOf(DLEAudioTrack.withId(mediaId));
            if (index >= 0) {
                track = trackList.get(index);
            }
        }
        return track;
    }


    public MediaSessionCompat.Callback getMediaSessionCallback() {

        return sessionCallback;
    }

    public Playback getLocalPlayback() {

        return localPlayback;
    }

    /**
     * True from 95% of the duration onward. For example, 57,000 of 60,000 ms gives 95 and counts;
     * 56,999 gives 94 and does not. A zero duration returns false to avoid dividing by zero.
     */
    public Boolean isNearlyComplete() {
        if (localPlayback == null) {
            return false;
        }
        long currentPos = localPlayback.getPosition();
        long duration = localPlayback.getDuration();
        if (duration == 0) {
            return false;
        }
        return currentPos * 100 / duration >= 95;
    }
    // Action flags advertised in the playback state
    private long getAvailableActions() {
            long actions = 1352L;
            return actions;

    }

    /**
     * Builds the session state and the three control entries from the player's current state.
     * Always runs on the main thread through postPlaybackState.
     */
    private void updatePlaybackState(Throwable th, Bundle extras) {

        String skipForwardControlAction = DLEAudioService.actionSkipForward;
        String skipBackwardControlAction = DLEAudioService.actionSkipBackward;
        int exoPlayBtnSrc = 0;
        int exoForwardBtnSrc = 0;
        int exoBackwardBtnSrc = 0;
        String exoPlayControlAction = DLEAudioService.actionPlay;

        // Zero or negative positions are reported as PLAYBACK_POSITION_UNKNOWN.
        long position = localPlayback.getPosition();
        if (position <= 0) {
            position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        }
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();


        // With a queue, the available actions are always set and the enabled icons are used.
        // Without one, the actions are set only while playing and the skip icons are the disabled
        // ones.
        if (queue.hasQueue()) {
            stateBuilder.setActions(getAvailableActions());
            exoForwardBtnSrc = R.drawable.ic_audiobook_exo_controls_next;
            if (!localPlayback.isPlaying()) {
                exoPlayBtnSrc = R.drawable.ic_audiobook_notification_play_36dp;
                exoPlayControlAction = DLEAudioService.actionPlay;
            } else {
                   exoPlayControlAction = DLEAudioService.actionPause;
                    exoPlayBtnSrc = R.drawable.ic_audiobook_notification_pause_36dp;
            }
            exoBackwardBtnSrc = R.drawable.ic_audiobook_exo_controls_previous;
        } else {
            exoForwardBtnSrc = R.drawable.ic_audiobook_exo_controls_next_disabled;
            if (!localPlayback.isPlaying()) {
                exoPlayBtnSrc = R.drawable.ic_audiobook_notification_play_disable_36dp;
                exoPlayControlAction = DLEAudioService.actionPlay;
            } else {
                exoPlayControlAction = DLEAudioService.actionPause;
                stateBuilder.setActions(getAvailableActions());
                exoPlayBtnSrc = R.drawable.ic_audiobook_notification_pause_36dp;
            }
            exoBackwardBtnSrc = R.drawable.ic_audiobook_exo_controls_previous_disabled;
        }

        stateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder(skipBackwardControlAction,
                "SkipBackwardCheck", exoBackwardBtnSrc).build());

        stateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder(exoPlayControlAction, "playPauseCheck", exoPlayBtnSrc).build());

        stateBuilder.addCustomAction(new PlaybackStateCompat.CustomAction.Builder(skipForwardControlAction, "SkipForwardCheck", exoForwardBtnSrc).build());


        int state = localPlayback.getState();

        // Any throwable forces STATE_ERROR. The status code stays 0 unless the cause is an
        // InvalidResponseCodeException, and no message is attached when there is no cause.
        if (th != null) {
            int statusCode = 0;
            if (th.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                statusCode = ((HttpDataSource.InvalidResponseCodeException) th.getCause()).responseCode;
            }
            if (th.getCause() != null) {
                stateBuilder.setErrorMessage(statusCode, th.getCause().toString());
            }
            state = PlaybackStateCompat.STATE_ERROR;
        }

        stateBuilder.setState(state, position, localPlayback.getSpeed().getFraction(), SystemClock
                .elapsedRealtime());
        stateBuilder.setExtras(extras);
        queue.setPlaybackState(stateBuilder.build());
        boolean resetNotification = extras != null ? extras.getBoolean("dle.audio.PLAYBACK_NETWORK_STATE_CHANGE", false) : false;
        if (resetNotification || (state != PlaybackStateCompat.STATE_PLAYING && state != PlaybackStateCompat.STATE_PAUSED && state != PlaybackStateCompat.STATE_BUFFERING)) {

        } else {
            queue.clearNotification();
        }
    }

    private void handlePlaylistEnd() {
        Log.d(TAG, "onEndOfPlaylist");
        // When reach end of playlist, reset playback speed to normal
        setSpeed(PlaybackSpeed.NORMAL);
        // setSpeed must run first, because stopPlayback clears currentMediaId, which setSpeed
        // reports to the queue.
        stopPlayback();
        Bundle bundle = new Bundle();
        bundle.putBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP", true);
        postPlaybackState(null, bundle);
    }

    /**
     * Can be called with no track loaded; it leaves no current id or track behind.
     */
    public void stopPlayback() {
        if(localPlayback != null) {
            localPlayback.stop();
        }
        if(queue != null) {
            queue.onStopped();
        }
        currentMediaId = null;
        currentTrack = null;
    }

    /**
     * Does nothing unless playing, so onPaused fires only for an actual pause.
     */
    public void pausePlayback() {
        if (localPlayback.isPlaying()) {
            localPlayback.pause();
            queue.onPaused();
        }
    }

    /**
     * Does nothing when currentMediaId is not in the queue. A position of 0 or more starts there;
     * a negative one uses start(). Speed is applied after each start, so every new track keeps the
     * chosen speed.
     */
    public void playCurrentTrack(long position, boolean isAtuoPlayStop) {
        DLEAudioTrack track = findTrack(currentMediaId);
        if (track != null) {
            if (position >= 0) {
                localPlayback.startTrackAt(track, true, position,isAtuoPlayStop);
            } else {
                localPlayback.start(track, true,isAtuoPlayStop);
            }
            localPlayback.setSpeed(speed);
            queue.onPlaying();
        }
    }

    public void postPlaybackState(Throwable th, Bundle extras) {
        // Always deferred to the main looper, even when called from the main thread. Position and
        // state are read when the task runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(() -> updatePlaybackState(th, extras));
    }

    public String getCurrentMediaId() {
        return currentMediaId;
    }

    /**
     * The intent is limited to this app's package. Nothing is sent if the context, player or queue
     * is missing.
     */
    public void broadcastAction(String action,Long position) {
        if (context == null || localPlayback == null || queue == null) {
            return;
        }

        final Intent transactionIntent = new Intent("com.melvivik.audiobook.audio.NOTIFICATION_CONTROL");
        transactionIntent.setPackage(context.getPackageName());

        transactionIntent.putExtra("com.melvivik.audiobook.audio.extra.ACTION", action);
        transactionIntent.putExtra("com.melvivik.audiobook.audio.extra.location_in_APP", "Notification-panel");
        if(action.equals("com.melvivik.audiobook.audio.PAUSE")){
            Long pauseDurationForPlayerController = queue.getPauseDuration();
            transactionIntent.putExtra("dle.audio.DLE_AUDIO_PAUSE_EVENT_DURATION", pauseDurationForPlayerController);
        }
        if(action.equalsIgnoreCase("com.melvivik.audiobook.audio.SEEK_TO")) {
            // Distance is sent in whole seconds. From 10,000 ms to 40,000 ms is 30,000 ms, sent as
            // 30 forward. Equal positions count as backward with 0.
            long skipDuration;
            InteractionAction interactionAction;
            if(localPlayback.getPosition()<position){
                skipDuration = position - localPlayback.getPosition();
                interactionAction = InteractionAction.SEEK_FORWARD;
            }else{
                skipDuration =  localPlayback.getPosition()- position;
                interactionAction = InteractionAction.SEEK_BACKWARD;
            }
            transactionIntent.putExtra("com.melvivik.audiobook.audio.extra.seek.ACTION", interactionAction.label);
            transactionIntent.putExtra("com.melvivik.audiobook.audio.extra.seek.DURATION", skipDuration / 1000L);
        }

        Boolean isNearlyComplete = isNearlyComplete();
        transactionIntent.putExtra("com.melvivik.audiobook.audio.extra.completion.STATUS", isNearlyComplete);
        long currentPlaybackPosition = localPlayback.getPosition();
        transactionIntent.putExtra("com.melvivik.audiobook.audio.extra.current.POSITION", currentPlaybackPosition);
        context.sendBroadcast(transactionIntent);
    }


}
