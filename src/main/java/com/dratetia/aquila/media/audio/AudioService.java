/*
 * Runs a media-browser service that owns the media session, passes session callbacks to a
 * PlaybackManager, and keeps the foreground notification and a delayed self-stop timer in step
 * with playback. Activities start playback through the static play method. It stores the playlist
 * metadata and tracks in static fields and sends playFromMediaId through the activity's media
 * controller, and the service later reads those statics for the queue and session metadata.
 * PlaybackManager reports back through the PlaybackCallback methods. Starting play cancels the
 * stop timer and moves into the foreground, while pause, stop and each start command re-arm a
 * five-minute timer whose handler releases everything if the player is not playing. Notification
 * actions and media buttons arrive as start commands and are routed to the player or to the
 * session's transport controls.
 */
package com.dratetia.aquila.media.audio;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import app.audio.player.PlaybackSpeed;
import app.content.ImageLoader;
import app.log.Logger;
import app.ui2.ContextExtensionsKt;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.PlaylistMeta;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Hosts the media session and provides all service run-time interactivity with the AudioPlayer.
 */
public class AudioService extends MediaBrowserServiceCompat implements PlaybackManager.PlaybackCallback {
    /**
     * Sent by shutdown and matched in onStartCommand to release the player and stop the service.
     */
    static final String ACTION_SHUTDOWN = "aquila.audio.CMD_SHUTDOWN";
    /**
     * Delay before StopHandler checks for idle playback: 300000 ms is five minutes.
     */
    private static final long STOP_DELAY = 300000L;

    /**
     * Set on the first onPlayStarted and cleared in onDestroy; NotificationController reads it
     * through isRunning to skip a second startForeground call.
     */
    private static boolean running;

    /**
     * Every place that arms this timer first removes pending messages, so at most one delayed stop
     * is queued at a time.
     */
    private StopHandler stopHandler = new StopHandler(this);

    /**
     * Static so the static play method can hand the playlist to the running service instance;
     * release sets both back to null.
     */
    static PlaylistMeta currentMeta;
    static List<Track> tracks;

    private PlaybackManager player;
    private MediaSessionCompat mediaSession;
    private Bitmap artwork;
    private NotificationController notifier;

    /**
     * Plays the track from the current playlist that has the id specified by {@param trackId}. Call this method
     * to change the music track.
     * @param trackId  the id of the track to play
     */
    public static void play(@NonNull Activity activity, List<Track> tracks, @NonNull PlaylistMeta meta, String trackId, long startPosition) {
        // Invalid input is rejected before any static state changes, so a bad call leaves the
        // current playlist in place.
        if (tracks == null || tracks.isEmpty() || meta == null || TextUtils.isEmpty(meta.b)) {
            Logger.error("AudioService", "Invalid playlist/meta. Aborting.");
            return;
        }

        // Playback is driven through the session, so nothing happens unless the activity already
        // has a controller attached.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(activity);
        if (controller == null) {
            Logger.debug("AudioService", "No MediaController attached to the Activity. Aborting.");
            return;
        }

        AudioService.currentMeta = meta;
        AudioService.tracks = tracks;
        // An empty trackId selects the first track: with trackId "" and tracks [a, b], track a is
        // requested.
        String mediaId = TextUtils.isEmpty(trackId) ? tracks.get(0).id() : trackId;
        Bundle extras = new Bundle();
        // Negative positions are clamped, so -500 is sent as 0.
        extras.putLong("aquila.audio.START_POSITION", Math.max(0, startPosition));
        controller.getTransportControls().playFromMediaId(mediaId, extras);
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Asks the service to release the player and stop itself.
     */
    public static void shutdown(@NonNull Context context) {
        Intent intent = new Intent(context, AudioService.class);
        intent.setAction(ACTION_SHUTDOWN);
        // Without foreground-service permission the request is dropped silently and the service
        // keeps running.
        if (!ContextExtensionsKt.isForegroundServicePermitted(context)) {
            return;
        }
        context.startForegroundService(intent);
    }

    private static class StopHandler extends Handler {
        private final WeakReference<AudioService> service;

        @Override
        public void handleMessage(Message msg) {
            // The weak reference may already be cleared, in which case the message does nothing.
            AudioService audioService = service.get();

            AudioPlayer player = null;
            if (audioService != null && audioService.player != null) {
                player = audioService.player.getPlayer();
            }

            if (player != null) {
                // A timer that fires during playback is not re-armed here; the next pause, stop or
                // start command schedules another check.
                if (player.isPlaying()) {
                    Logger.debug("AudioService", "Ignoring delayed stop since the media player is in use.");
                } else {
                    Logger.debug("AudioService", "Stopping service with delay handler.");
                    audioService.release();
                }
            }
        }

        private StopHandler(AudioService service) {
            // Bound to the main looper so handleMessage and release run on the main thread,
            // whichever thread sent the message.
            super(Looper.getMainLooper());
            this.service = new WeakReference<>(service);
        }
    }

    /**
     * Replaces only the queue; currentMeta is left unchanged.
     */
    public static void setTracks(LinkedList<Track> tracks) {
        AudioService.tracks = tracks;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is passed as the PlaybackCallback, so the overrides below receive the
        // manager's state reports.
        player = new PlaybackManager(this, new LocalPlayback(this, true), this);

        // Start a new MediaSession
        mediaSession = new MediaSessionCompat(this, "AudioService");
        mediaSession.setFlags(3);
        mediaSession.setActive(true);
        mediaSession.setCallback(player.getMediaSessionCallback());
        // NotificationController reads this token in its constructor, so the token must be set
        // before the controller is created below.
        setSessionToken(mediaSession.getSessionToken());

        player.updatePlaybackState(null, null);

        // Exceptions from creating the controller or entering the foreground are logged instead of
        // failing onCreate.
        try {
            notifier = NotificationController.create(this);
            notifier.startForegroundWithChannel();
        } catch (Exception e) {
            Logger.errorWithThrowable("AudioService", "Exception", e);
        }
    }

    @Override
    public void onDestroy() {
        Logger.error("AudioService", "onDestroy");
        // Cleared so a newly created instance calls startForeground again on its first play.
        running = false;
        if (mediaSession != null) {
            mediaSession.release();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent startIntent, int flags, int startId) {
        // A null intent comes from a sticky restart; then only the stop timer is re-armed.
        if (startIntent != null) {
            String action = startIntent.getAction();
            if (TextUtils.equals(ACTION_SHUTDOWN, action)) {
                release();
                // shutdown starts the service with startForegroundService, which requires a
                // startForeground call, so the placeholder notification is posted even though
                // release has just left the foreground.
                notifier.startForegroundWithChannel();
            } else if (TextUtils.equals(NotificationController.ACTION_PLAY, action)) {
                // Play and pause go straight to the player, while next and previous go through the
                // session so the PlaybackManager's session callback handles them.
                player.getPlayer().play();
            } else if (TextUtils.equals(NotificationController.ACTION_PAUSE, action)) {
                player.getPlayer().pause();
            } else if (TextUtils.equals(NotificationController.ACTION_NEXT, action)) {
                mediaSession.getController().getTransportControls().skipToNext();
            } else if (TextUtils.equals(NotificationController.ACTION_PREVIOUS, action)) {
                mediaSession.getController().getTransportControls().skipToPrevious();
            } else {
                // Any other action, such as a media button intent, is handed to the session.
                MediaButtonReceiver.handleIntent(mediaSession, startIntent);
            }
        }

        // Every start command, shutdown included, restarts the five-minute idle check.
        stopHandler.removeCallbacksAndMessages(null);
        stopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);

        // START_STICKY lets the system recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.error("AudioService", "onTaskRemoved");
        // Removing the task is handled as a playback stop: the foreground ends and the idle timer
        // starts, but the service is not released immediately.
        onStopped();
    }

    private static final String ROOT_ID = "aquila.audio.ROOT";

    /**
     * Every client gets the same root and onLoadChildren returns an empty list, so browsing
     * exposes no items; clients still control playback through the session token.
     */
    @Override
    public BrowserRoot onGetRoot(
            @NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId,
            @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(Collections.emptyList());
    }

    @Override
    public List<Track> getQueue() {
        return tracks;
    }

    /**
     * Order: stop the player, remove the notification and its controller callback, cancel the
     * timer, clear the static playlist, free the artwork, deactivate the session and clear its
     * metadata, then leave the foreground and stop. The session is released only in onDestroy.
     */
    private void release() {
        if (player != null) {
            player.stop();
        }

        if (notifier != null) {
            notifier.stopForegroundNotification();
        }

        if (stopHandler != null) {
            stopHandler.removeCallbacksAndMessages(null);
        }

        tracks = null;
        currentMeta = null;
        if (artwork != null) {
            // recycle frees the pixel memory, and nulling the field makes onPlaybackInfoChanged
            // load or create artwork again.
            artwork.recycle();
            artwork = null;
        }

        if (mediaSession != null) {
            mediaSession.setActive(false);
            mediaSession.setMetadata(null);
        }

        stopForeground(true);
        stopSelf();
    }

    public PlaylistMeta getPlaylistMeta() {
        return currentMeta;
    }

    private void loadArtwork() {
        // Skips loading when meta.e is null or empty; the callback stores the loaded bitmap in the
        // artwork field.
        if (currentMeta.e != null && !currentMeta.e.equalsIgnoreCase("")) {
            ImageLoader.loadBitmap(getApplicationContext(), currentMeta.e, 100, (bitmap) -> artwork = bitmap);
        }
    }

    public static PlaylistMeta currentPlaylistMeta() {
        return currentMeta;
    }

    private Bitmap createDefaultArtwork() {
        // Decodes the fallback drawable in RGB_565, which uses two bytes per pixel instead of
        // four.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        return BitmapFactory.decodeResource(getResources(), R.drawable.pearson_logo, options);
    }

    /**
     * Track.ofId builds a probe that has only the id, and Track.equals compares ids alone, so
     * indexOf finds the queued track with that id. Returns null when the queue is null or the id
     * is absent, and MetadataUpdater then writes nothing.
     */
    private Track findTrack(String mediaId) {
        List<Track> tracks = getQueue();
        if (tracks != null) {
            int index = tracks.indexOf(Track.ofId(mediaId));
            if (index >= 0) {
                return tracks.get(index);
            }
        }
        return null;
    }

    private void updateMetadata(Bitmap artwork, String mediaId, long duration, PlaybackSpeed speed) {
        MetadataUpdater.updateSessionMetadata(getApplicationContext(), artwork, findTrack(mediaId), getPlaylistMeta(), duration, speed, mediaSession);
    }

    @Override
    public void onPlaybackActive() {
        notifier.startForegroundIfNeeded();
    }

    /**
     * Synchronized with onStopped and onPaused so updates to the timer and the running flag do not
     * interleave.
     */
    @Override
    public synchronized void onPlayStarted() {
        mediaSession.setActive(true);
        stopHandler.removeCallbacksAndMessages(null);

        // Only the first start in a service lifetime posts the foreground notification, because
        // running stays true until onDestroy.
        if (!running) {
            running = true;
            new Handler(Looper.getMainLooper()).post(this::startForegroundNotification);
        }
    }

    private void startForegroundNotification() {
        // The resulting onStartCommand has no action, so it falls through to MediaButtonReceiver
        // and re-arms the idle timer, whose check ignores a player that is playing.
        startForegroundService(new Intent(getApplicationContext(), AudioService.class));

        Notification notification = notifier.buildNotification();
        // buildNotification returns null until the controller has seen both metadata and playback
        // state, and then nothing is posted here.
        if (notification != null) {
            if (ContextExtensionsKt.isForegroundServicePermitted(getApplicationContext())) {
                startForeground(NotificationController.NOTIFICATION_ID, notification);
            }
        }
    }

    /**
     * Leaves the foreground and removes its notification but keeps the service alive until the
     * idle timer runs out.
     */
    @Override
    public synchronized void onStopped() {
        Logger.error("AudioService", "onPlaybackStop");
        mediaSession.setActive(false);
        stopHandler.removeCallbacksAndMessages(null);
        stopForeground(true);

        stopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
    }

    /**
     * Unlike onStopped, this keeps the foreground and its notification; only the session is
     * deactivated and the idle timer re-armed.
     */
    @Override
    public synchronized void onPaused() {
        stopHandler.removeCallbacksAndMessages(null);
        mediaSession.setActive(false);
        stopHandler.sendEmptyMessageDelayed(0, STOP_DELAY);
    }

    @Override
    public void updatePlaybackState(PlaybackStateCompat state) {
        mediaSession.setPlaybackState(state);
    }

    @Override
    public synchronized void onPlaybackInfoChanged(String id, long duration, PlaybackSpeed speed) {
        // Without playlist metadata, for example after release, no session metadata is published.
        if (currentMeta == null) {
            return;
        }

        if (artwork == null) {
            // The loaded image replaces the default artwork once it arrives
            loadArtwork();

            artwork = createDefaultArtwork();
        }
        // The session passes the metadata on to NotificationController's controller callback,
        // which rebuilds the notification.
        updateMetadata(artwork, id, duration, speed);
    }
}
