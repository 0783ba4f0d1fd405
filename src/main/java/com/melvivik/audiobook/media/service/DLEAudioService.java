/*
 * Runs a media browser service that plays audiobook tracks through a PlaybackManager and exposes
 * playback through a MediaSessionCompat. Activities call the static playFromPosition or
 * playOrUpdateTrack, which store the playlist metadata and tracks in static fields and then send a
 * transport command to the session. The PlaybackManager calls back through the PlaybackQueue
 * methods to update the session state, notification, foreground status and play/pause timing. A
 * network callback keeps networkAvailable current and posts a playback state when it changes.
 * shutdownInternal, reached from a shutdown intent, task removal or the delayed stop handler,
 * releases the network callback and clears the shared static playlist.
 */
package com.melvivik.audiobook.media.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.media.session.MediaButtonReceiver;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.data.audio.DLEAudioTrack;

import playlist.PlaylistMeta;

import androidx.media.MediaBrowserServiceCompat;

import app.audio.player.LocalPlayback;
import app.audio.player.Playback;
import app.audio.player.PlaybackManager;
import app.audio.player.PlaybackSpeed;
import app.content.ImageLoader;
import media.MediaNotifier;
import app.playback.PlaybackNotificationManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class DLEAudioService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackQueue {
    /**
     * Shared by every caller: written by the static play methods before they send a command, read
     * through getTracks and getPlaylistMeta, and set back to null by shutdownInternal, after which
     * track lookups give null or -1.
     */
    public static PlaylistMeta playlistMeta = null;
    public static List<DLEAudioTrack> playlistTracks = null;

    /**
     * Static and created in onCreate, so it stays null when onCreate returns early; several
     * methods check it for null first.
     */
    private static MediaSessionCompat mediaSession;
    private PlaybackManager playerManager;
    private PlaybackNotificationManager mediaPlayer;
    private NetworkRequest networkRequest;
    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;
    /**
     * False until the network callback's onAvailable runs; both isOnline and hasQueue report it.
     */
    public boolean networkAvailable;
    private Bitmap artworkBitmap;
    /**
     * Epoch seconds, where zero means not yet recorded; setPlaybackState sets both fields and
     * getPauseDuration subtracts them.
     */
    private Long playStartSeconds = 0L;
    private Long pauseStartSeconds  = 0L;
    /**
     * Set by releaseNetwork so that the delayed requestNetwork posted in onCreate does not
     * register a callback after shutdown or destroy.
     */
    private boolean networkReleased = false;

    public static String actionPlay = "dle.audio.ACTION_PLAY_CUSTOM";
    public static String actionPause = "dle.audio.ACTION_PAUSE_CUSTOM";
    public static String actionSkipForward = "dle.audio.ACTION_SKIP_FORWARD_CUSTOM";
    public static String actionSkipBackward = "dle.audio.ACTION_SKIP_BACKWARD_CUSTOM";

    /**
     * Handler that stops the service when the media player is not in use.
     */
    private DelayedStopHandler stopHandler = new DelayedStopHandler(this);

    /**
     * Holds the service only through a weak reference, so a pending message does not keep a
     * destroyed service in memory; if the service is gone the message is ignored.
     */
    private static class DelayedStopHandler extends Handler {
        private final WeakReference<DLEAudioService> serviceRef;

        private DelayedStopHandler(DLEAudioService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            DLEAudioService service = serviceRef.get();
            // Null when the service has been collected or when onCreate returned before creating
            // playerManager, and then nothing is stopped.
            Playback player = service != null && service.playerManager != null ? service.playerManager.getLocalPlayback() : null;
            if (player != null) {
                // It is safe to stop the service if we are not running a player
                if (player.isPlaying()) {
                    // Player is running. Ignore the stop call.
                    Log.d("DLEAudioService", "Ignoring delayed stop since the media player is in use.");
                    return;
                }
                // Stop the service.
                Log.d("DLEAudioService", "Stopping service with delay handler.");
                service.shutdownInternal();
            }
        }
    }

    /**
     * Only starts the load; the bitmap is stored in artworkBitmap when the callback runs,
     * replacing whatever image was there. Skips a null or empty URL, and reads playlistMeta
     * without a null check, so the caller must ensure it is set.
     */
    private void loadArtwork() {
        if (playlistMeta.imageUrl != null && !playlistMeta.imageUrl.equalsIgnoreCase("")) {
            ImageLoader.loadBitmap(getApplicationContext(), playlistMeta.imageUrl, 100, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap result) {
                    artworkBitmap = result;
                }
            });
        }
    }

    /**
     * Fully decodes the bundled logo as RGB_565, two bytes per pixel with no alpha, and dithering;
     * used as the artwork until a loaded image arrives.
     */
    private Bitmap decodeLogoBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        return BitmapFactory.decodeResource(getResources(), R.drawable.ic_audiobook_pearson_logo, options);
    }

    /**
     * Finds the track by indexOf with a probe built from the id alone, so the match depends on
     * DLEAudioTrack equality comparing ids; gives the first match, or null when the list is null
     * or has no match.
     */
    private DLEAudioTrack findTrack (String mediaId) {
        List<DLEAudioTrack> _playlistTracks = getTracks();
        if (_playlistTracks != null) {
            int idx = _playlistTracks.indexOf (
                    DLEAudioTrack.withId (mediaId));
            if (idx >= 0) {
                return _playlistTracks.get(idx);
            }
        }
        return null;
    }

    /**
     * True only if some running process has this package's name and foreground importance; a
     * process reported as merely visible, or a null process list, gives false.
     */
    public static Boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        activityManager.getRunningServices(50);

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    // This app's process is in the foreground
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Called from a runnable posted on the main looper, so the exception is raised there rather
     * than inside onCreate's catch block.
     */
    private static void throwNotificationError (Exception exception) {
        throw new IllegalStateException(
                "Unable to create notification manager: " + exception);
    }

    /**
     * Returns without registering if releaseNetwork already ran, for example when the service shut
     * down within the one-second delay after onCreate.
     */
    private void requestNetwork () {
        if (networkReleased)
            return;
        connectivityManager.requestNetwork(networkRequest, networkCallback);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Starting foreground work from the background is restricted on Android 12 and later, so
        // creation stops here when the app is not in the foreground, leaving the player, session
        // and network callback unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isAppInForeground(getApplicationContext())) {
                return;
            }
        }
        // The service is passed both as the context and as the PlaybackQueue that receives
        // playback callbacks.
        playerManager = new PlaybackManager(this, new LocalPlayback(this, true), this);

        mediaSession = new MediaSessionCompat(this, "DLEAudioService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(playerManager.getMediaSessionCallback());

        // Set the session's token so that client activities can communicate with it.
        setSessionToken(mediaSession.getSessionToken());
        // Publishes an initial state before any track is loaded, so connecting controllers see a
        // state at once.
        playerManager.postPlaybackState(null, null);

        try {
            // Put into the foreground right away so the service is not stopped for missing its
            // foreground deadline after startForegroundService.
            mediaPlayer = PlaybackNotificationManager.create(this);
            mediaPlayer.startTemporaryForeground();
        } catch (Exception e) {

            // Reports the failure to listeners with the exception text, the current track URL ("No
            // Track url" when none matches) and the player state as a string.
            Intent playbackErrorIntent = new Intent();
            playbackErrorIntent.setAction("dle.audio.ERROR_EVENT_ACTION");
            playbackErrorIntent.putExtra("dle.audio.ERROR_EVENT_MESSAGE", e.toString());
            playbackErrorIntent.putExtra("dle.audio.ERROR_EVENT_URL", getCurrentTrackUrl());
            playbackErrorIntent.putExtra("dle.audio.ERROR_EVENT_PLAYER_STATE", Integer.toString(playerManager.getLocalPlayback().getState()));
            sendBroadcast(playbackErrorIntent);

            playerManager.getLocalPlayback().getMetadata();

            // The exception is thrown asynchronously, after the error broadcast.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                throwNotificationError(e);
            }, 500);
        }

        // Requires internet capability on Wi-Fi or cellular; several transport types in one
        // request match a network with any of them.
        networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType (NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType (NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        connectivityManager = getSystemService (ConnectivityManager.class);
        // onAvailable and onLost do the same work apart from the flag value: post a playback state
        // with the network-change extra so clients can react, then refresh the notification from
        // the current state.
        networkCallback = new ConnectivityManager.NetworkCallback () {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);

                Log.i ("DLEAudioService", "onAvailable");

                networkAvailable = true;

                Bundle extra = new Bundle();
                extra.putBoolean("dle.audio.PLAYBACK_NETWORK_STATE_CHANGE", true);
                playerManager.postPlaybackState (null, extra);

                mediaPlayer.loadCurrentState ();
                mediaPlayer.updateNotification ();
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);

                Log.i ("DLEAudioService", "onLost");

                networkAvailable = false;

                Bundle extra = new Bundle();
                extra.putBoolean("dle.audio.PLAYBACK_NETWORK_STATE_CHANGE", true);
                playerManager.postPlaybackState (null, extra);

                mediaPlayer.loadCurrentState ();
                mediaPlayer.updateNotification ();
            }
        };

        // Request network updates after a short delay.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            requestNetwork ();
        }, 1000);
    }

    /**
     * Releases the network callback before the session; releaseNetwork may run a second time here
     * after shutdownInternal, and the failed unregister is only logged.
     */
    @Override
    public void onDestroy() {
        Log.e ("DLEAudioService", "onDestroy");

        releaseNetwork();

        if (mediaSession != null) {
            mediaSession.release();
        }

        super.onDestroy();
    }

    /**
     * A shutdown intent arrives through startForegroundService, so the service enters the
     * foreground briefly before stopping; any other intent is passed to MediaButtonReceiver, which
     * forwards media button events to the session. START_NOT_STICKY keeps the system from
     * restarting the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        if (startIntent != null) {
            if (TextUtils.equals("dle.audio.CMD_SHUTDOWN", startIntent.getAction())) {
                if (mediaPlayer != null) {
                    mediaPlayer.startTemporaryForeground();
                }
                shutdownInternal();
            } else {
                MediaButtonReceiver.handleIntent(mediaSession, startIntent);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * onStopped queues a stop check, but shutdownInternal then stops everything at once and
     * removes pending handler messages, so that check does not run.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e ("DLEAudioService", "onTaskRemoved");

        onStopped();

        shutdownInternal();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        Log.d("DLEAudioService", "onGetRoot: " + clientPackageName + ", " + clientUid);

        // Allow all clients
        return new BrowserRoot("dle.audio.ROOT", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        Log.d("DLEAudioService", "onLoadChildren: " + parentId);

        result.sendResult(Collections.emptyList());
    }

    public String getCurrentMediaId() { return playerManager.getCurrentMediaId (); }
    /**
     * Resolves the current media id to its track URL, returning "No Track url" when the list is
     * null or the id is not in it.
     */
    public String getCurrentTrackUrl() {
        List<DLEAudioTrack> _playlistTracks = getTracks();
        int idx = _playlistTracks != null ? _playlistTracks.indexOf(
                DLEAudioTrack.withId(getCurrentMediaId ())) : -1;
        DLEAudioTrack track = _playlistTracks != null && _playlistTracks.size() > 0 && idx >= 0 ? _playlistTracks.get(idx) : null;
        return track != null ? track.getUriString() : "No Track url";
    }

    public PlaylistMeta getPlaylistMeta() {
        return DLEAudioService.playlistMeta;
    }

    /**
     * With three tracks and the current one at index 2, the size 3 is not greater than 3, so
     * false. If the current id is not found, idx is -1 and any non-empty list gives true through
     * element 0.
     */
    public boolean hasNextTrack () {
        List<DLEAudioTrack> _playlistTracks = getTracks();
        int idx = _playlistTracks != null ? _playlistTracks.indexOf(
                DLEAudioTrack.withId(getCurrentMediaId ())) : -1;
        DLEAudioTrack track = _playlistTracks != null && _playlistTracks.size() > idx + 1 ? _playlistTracks.get(idx + 1) : null;
        return track != null;
    }

    /**
     * True only when the current track is found at index 1 or higher; index 0 or an unknown id
     * gives false.
     */
    public boolean hasPreviousTrack () {
        List<DLEAudioTrack> _playlistTracks = getTracks();
        int idx = _playlistTracks != null ? _playlistTracks.indexOf(
                DLEAudioTrack.withId(getCurrentMediaId ())) : -1;
        DLEAudioTrack track = _playlistTracks != null && _playlistTracks.size() > 0 && idx > 0 ? _playlistTracks.get(idx - 1) : null;
        return track != null;
    }

    public boolean isOnline () {
        return networkAvailable;
    }

    /**
     * Rejects a null or empty track list or metadata without an id, and needs a MediaController
     * already attached to the activity. The statics are written before the command is sent so the
     * service can resolve the media id; an empty id falls back to the first track, and a negative
     * start position is clamped, so -500 becomes 0.
     */
    public static void playFromPosition (@NonNull Activity activity, List<DLEAudioTrack> tracks, @NonNull PlaylistMeta playlistMeta, String mediaId, long startPosition, Boolean isAutoPlayStop) {
        if (tracks == null || tracks.isEmpty() || playlistMeta == null || TextUtils.isEmpty(playlistMeta.id)) {
            Log.e ("DLEAudioService", "Invalid playlist/meta. Aborting.");
            return;
        }

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null) {
            Log.d("DLEAudioService", "No MediaController attached to the Activity. Aborting.");
            return;
        }

        DLEAudioService.playlistMeta = playlistMeta;
        DLEAudioService.playlistTracks = tracks;

        if (TextUtils.isEmpty(mediaId))
            mediaId = tracks.get(0).id();

        Bundle extras = new Bundle();
        extras.putLong ("dle.audio.START_POSITION", Math.max (0, startPosition));
        extras.putBoolean ("dle.audio.ISATUOPLAYSTOP", isAutoPlayStop);
        controller.getTransportControls().playFromMediaId(
                mediaId,
                extras);
    }

    /**
     * Same checks as playFromPosition, and an empty media id is also rejected. With updateMedia
     * false it starts playback from the given id.
     */
    public static void playOrUpdateTrack (
            @NonNull Activity activity,
            List<DLEAudioTrack> tracks,
            @NonNull PlaylistMeta playlistMeta,
            String mediaId,
            long startPosition,
            boolean updateMedia) {

        if (tracks == null || tracks.isEmpty() || playlistMeta == null || TextUtils.isEmpty(playlistMeta.id) || TextUtils.isEmpty(mediaId)) {
            Log.e ("DLEAudioService", "Invalid playlist/meta/media Id. Aborting.");
            return;
        }

        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null) {
            Log.d("DLEAudioService", "No MediaController attached to the Activity. Aborting.");
            return;
        }

        DLEAudioService.playlistMeta = playlistMeta;
        DLEAudioService.playlistTracks = tracks;

        if (TextUtils.isEmpty(mediaId))
            mediaId = tracks.get(0).id();

        Bundle extras = new Bundle();
        extras.putLong ("dle.audio.START_POSITION", Math.max (0, startPosition));

        if (!updateMedia) {
            controller.getTransportControls().playFromMediaId(
                    mediaId,
                    extras);

        } else {
            // With updateMedia true it sends the matching track as a parcelable in a custom update
            // action; when the id is not in the list, no command is sent at all.
            DLEAudioTrack track = null;

            List<DLEAudioTrack> _playlistTracks = DLEAudioService.playlistTracks;
            if (_playlistTracks != null) {
                int idx = _playlistTracks.indexOf (
                        DLEAudioTrack.withId (mediaId));
                if (idx >= 0)
                    track = _playlistTracks.get (idx);
            }

            extras.putParcelable ("dle.audio.PARAM_UPDATE_MEDIA", track);
            if (track != null) {
                controller.getTransportControls().sendCustomAction(
                        "dle.audio.CMD_UPDATE_MEDIA", extras);
            }

        }
    }


    /**
     * findTrack may return null here, for example after the static playlist was cleared.
     */
    private void updateNotification (Bitmap artworkBitmap, String mediaId, long startPosition, PlaybackSpeed speed) {
        MediaNotifier.show(getApplicationContext(), artworkBitmap, findTrack(mediaId), playlistMeta, startPosition, speed, mediaSession);
    }

    /**
     * Sets the flag before unregistering so a still-pending delayed request is skipped; an
     * unregister failure, such as for a callback that was never registered, is logged and ignored.
     */
    private void releaseNetwork () {
        networkReleased = true;
        if (networkCallback != null && connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (Exception e) {
                Log.d ("DLEAudioService", "unregister failed");
            }
        }
    }

    /**
     * Order matters: pending stop messages are removed so the handler cannot call back into a
     * stopped service, the artwork is recycled and nulled so the next updateNowPlaying builds a
     * new one, and stopForeground(true) removes the notification before stopSelf.
     */
    private void shutdownInternal () {
        Log.d ("DLEAudioService", "shutdownInternal");

        releaseNetwork();

        if (playerManager != null)
            playerManager.stopPlayback();

        if (mediaPlayer != null) {
            mediaPlayer.stopNotification();
        }

        if (stopHandler != null) {
            stopHandler.removeCallbacksAndMessages(null);
        }

        DLEAudioService.playlistTracks = null;
        DLEAudioService.playlistMeta = null;
        if (artworkBitmap != null) {
            artworkBitmap.recycle();
            artworkBitmap = null;
        }
        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.setMetadata(null);
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * Skipped on Android 12 and later when the app is in the background, because starting a
     * foreground service from there is refused; otherwise it delivers the shutdown action handled
     * in onStartCommand.
     */
    public static void shutdown (@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!isAppInForeground(context)) {
                return;
            }
        }
        Intent stopIntent = new Intent(context, DLEAudioService.class);
        stopIntent.setAction("dle.audio.CMD_SHUTDOWN");
        context.startForegroundService(stopIntent);
    }

    /**
     * Called through PlaybackQueue; it calls startNotification on the notification manager only if
     * one was created.
     */
    @Override
    public void clearNotification() {
        if (mediaPlayer != null) {
            mediaPlayer.startNotification();
        }
    }

    /**
     * Earlier messages are removed first, so only one stop check is pending; a zero delay still
     * places it in the queue, so it runs after the current main-thread work.
     */
    @Override
    public synchronized void onStopped() {
        Log.e ("DLEAudioService", "onPlaybackStop");

        // Post the stop check right away; it stops the service unless the player is in use.
        if (mediaSession != null)
            mediaSession.setActive(false);

        stopHandler.removeCallbacksAndMessages(null);
        stopHandler.sendEmptyMessageDelayed(0, 0);
    }

    /**
     * Cancels any pending stop check so a paused session keeps the service alive.
     */
    @Override
    public synchronized void onPaused() {
        // Drop any pending stop check.
        stopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each flag defaults to false when the extra is absent. The branches are tested in order and
     * only the first match applies: PLAYING with the play flag records the start time and clears
     * the pause time; PAUSED with the pause flag, or STOPPED with completion plus page or chapter
     * pausing, or STOPPED with the page flag, records the pause time. The state is always
     * forwarded to the session afterwards.
     */
    @Override
    public void setPlaybackState(PlaybackStateCompat state) {
        boolean isPlayStop = false;
        boolean isPauseStop = false;
        boolean autoplayComplited = false;
        boolean isautoPauseonPage = false;
        boolean isautoPauseonChapter = false;
        boolean isFirstOfPage = false;
        if( state.getExtras() != null){
            if(state.getExtras().getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PLAY_DURATION"))
                isPlayStop = true;

            if(state.getExtras().getBoolean("dle.audio.DLE_PLAYBACK_CALCULATE_PAUSE_DURATION"))
                isPauseStop = true;

            if(state.getExtras().getBoolean("dle.audio.DLE_CURRENT_PLAYBACK_COMPLETED"))
                autoplayComplited = true;

            if(state.getExtras().getBoolean("dle.audio.DLE_PAUSE_AT_END_OF_PAGE_ENABLED"))
                isautoPauseonPage = true;

            if(state.getExtras().getBoolean("dle.audio.DLE_PAUSE_AT_END_OF_CHAPTER_ENABLED"))
                isautoPauseonChapter = true;

            if(state.getExtras().getBoolean("dle.audio.PLAYBACK_STATE_EXTRA_EOP"))
                isFirstOfPage = true;
        }

        if (state.getState() == PlaybackStateCompat.STATE_PLAYING && isPlayStop) {
            playStartSeconds = System.currentTimeMillis() / 1000;
            pauseStartSeconds = 0L;
        } else if (state.getState() == PlaybackStateCompat.STATE_PAUSED && isPauseStop ){
            pauseStartSeconds  = System.currentTimeMillis() / 1000;
        }else if (state.getState() == PlaybackStateCompat.STATE_STOPPED && autoplayComplited && isautoPauseonPage){
            pauseStartSeconds  = System.currentTimeMillis() / 1000;
        }else if (state.getState() == PlaybackStateCompat.STATE_STOPPED && autoplayComplited && isautoPauseonChapter){
            pauseStartSeconds  = System.currentTimeMillis() / 1000;
        }else if (state.getState() == PlaybackStateCompat.STATE_STOPPED && isFirstOfPage ){
            pauseStartSeconds  = System.currentTimeMillis() / 1000;
        }

        mediaSession.setPlaybackState(state);
    }

    /**
     * Activates the session, cancels any pending stop, and posts the foreground check to the main
     * looper instead of running it inside this callback.
     */
    @Override
    public synchronized void onPlaying() {
        mediaSession.setActive(true);
        stopHandler.removeCallbacksAndMessages(null);

        new Handler(Looper.getMainLooper()).post(() -> {
            stopIfIdle();
        });
    }

    /**
     * Does nothing while the app is in the background. Otherwise it restarts the service as a
     * foreground service, then uses the temporary foreground notification when the player is not
     * playing, paused or buffering, and resumes the player notification when it is.
     */
    private void stopIfIdle () {
        if (isAppInForeground(this)) {
            startForegroundService(new Intent(getApplicationContext(), DLEAudioService.class));

            Playback player = playerManager != null ? playerManager.getLocalPlayback() : null;
            if (player != null) {
                if (player.getState() != PlaybackStateCompat.STATE_PLAYING && player.getState() != PlaybackStateCompat.STATE_PAUSED && player.getState() != PlaybackStateCompat.STATE_BUFFERING) {
                    if (mediaPlayer != null) {
                        mediaPlayer.startTemporaryForeground();
                    }
                } else {
                    // The player is in use, so keep its notification in the foreground.
                    Log.d("DLEAudioService", "Ignoring delayed stop since the media player is in use.");
                    if (mediaPlayer != null) {
                        mediaPlayer.resumeForeground();
                    }
                }
            }
        }
    }

    /**
     * While playing, the pause time is still zero, so the current time is stored and used: a start
     * of 1000 and a current time of 1090 give 90. That stored value stays until the next PLAYING
     * update clears it, so repeated calls return the same result. With both fields zero the result
     * is 0.
     */
    @Override
    public Long getPauseDuration() {
        if(pauseStartSeconds == 0 && playStartSeconds!= 0) {
            pauseStartSeconds = System.currentTimeMillis() / 1000;
        }
        return pauseStartSeconds - playStartSeconds;
    }

    /**
     * Does nothing until a playlist is set. When no artwork exists it starts the load and assigns
     * the logo at once so the notification has an image; a bitmap delivered later by the loader
     * callback replaces it for the following updates.
     */
    @Override
    public synchronized void updateNowPlaying (String mediaId, long startPosition, PlaybackSpeed speed) {
        if (DLEAudioService.playlistMeta == null)
            return;

        if (artworkBitmap == null) {
            loadArtwork ();
            artworkBitmap = decodeLogoBitmap();
        }

        updateNotification (artworkBitmap, mediaId, startPosition, speed);
    }

    /**
     * The static list, null before any play call and after shutdown.
     */
    @Override
    public List<DLEAudioTrack> getTracks () {
        return DLEAudioService.playlistTracks;
    }

    /**
     * Returns network availability rather than whether any tracks are loaded.
     */
    @Override
    public boolean hasQueue() {
        return this.networkAvailable;
    }
}
