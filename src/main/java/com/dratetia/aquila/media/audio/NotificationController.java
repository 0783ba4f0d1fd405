/*
 * Maintains the media-style playback notification for AudioService by watching the service's own
 * session through a MediaControllerCompat. The constructor connects to the session token and makes
 * PendingIntents that send play, pause, next and previous back to the service's onStartCommand.
 * Until startForegroundIfNeeded runs, only the placeholder from startForegroundWithChannel is
 * shown. That method reads the current metadata and state, registers the controller callback and
 * sets foreground, and afterwards each state or metadata change rebuilds and reposts the
 * notification under one id. stopForegroundNotification removes the callback registration and the
 * notification.
 */
package com.dratetia.aquila.media.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.NotificationCompat;

import app.log.Logger;
import app.ui2.ContextExtensionsKt;

import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.audio.data.PlaylistMeta;

/**
 * Controls and updates the Media Session notifier.
 */
public class NotificationController {
    /**
     * The placeholder and the media notification share this id, so each post replaces the one
     * before it.
     */
    static final int NOTIFICATION_ID = 432;

    /**
     * Actions carried by the PendingIntents below and matched in AudioService.onStartCommand.
     */
    static final String ACTION_PAUSE = "com.dratetia.aquila.audio.PAUSE";
    static final String ACTION_PLAY = "com.dratetia.aquila.audio.PLAY";
    static final String ACTION_NEXT = "com.dratetia.aquila.audio.NEXT";
    static final String ACTION_PREVIOUS = "com.dratetia.aquila.audio.PREVIOUS";

    private AudioService service;
    private final NotificationManagerCompat notificationManager;

    private final PendingIntent playIntent;
    private final PendingIntent pauseIntent;
    private final PendingIntent previousIntent;
    private final PendingIntent nextIntent;

    /**
     * Last state and metadata seen; buildNotification needs both to be non-null.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    private MediaControllerCompat controller;
    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat.TransportControls transportControls;

    /**
     * True once startForegroundIfNeeded succeeds; it also decides whether updateController
     * registers the callback on a new controller.
     */
    private boolean foreground = false;

    private NotificationController(@NonNull AudioService service) throws RemoteException {
        this.service = service;
        // Runs before the intents are made; if the service has no session token yet, no controller
        // is created.
        updateController();

        String pkg = service.getPackageName();
        // From S on the intents are immutable; before S, FLAG_CANCEL_CURRENT cancels any matching
        // earlier intent and creates a new one.
        int privateFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;

        // All four share request code 1000 but differ in action, so the system keeps them as
        // distinct PendingIntents.
        pauseIntent = PendingIntent.getService(service, 1000, new Intent(ACTION_PAUSE).setPackage(pkg), privateFlag);
        playIntent = PendingIntent.getService(service, 1000, new Intent(ACTION_PLAY).setPackage(pkg), privateFlag);
        previousIntent = PendingIntent.getService(service, 1000, new Intent(ACTION_PREVIOUS).setPackage(pkg), privateFlag);
        nextIntent = PendingIntent.getService(service, 1000, new Intent(ACTION_NEXT).setPackage(pkg), privateFlag);

        notificationManager = NotificationManagerCompat.from(service);
        // Cancels every notification this app has posted before the new ones appear.
        notificationManager.cancelAll();
    }

    public static NotificationController create(AudioService service) throws RemoteException {
        return new NotificationController(service);
    }

    private NotificationCompat.Action buildPlayPauseAction() {
        String label;
        int icon;
        PendingIntent intent;

        // Any state other than playing, such as paused or buffering, shows Play; only playing
        // shows Pause.
        if (playbackState.getState() != PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(R.string.play);
            icon = R.drawable.ic_notification_play_36dp;
            intent = playIntent;
        } else {
            label = service.getString(R.string.pause);
            icon = R.drawable.ic_notification_pause_36dp;
            intent = pauseIntent;
        }
        return new NotificationCompat.Action(icon, label, intent);
    }

    private MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                // When the session is destroyed, a new controller is made only if the service's
                // token has changed.
                @Override
                public void onSessionDestroyed() {
                    try {
                        updateController();
                    } catch (RemoteException e) {
                        Logger.errorWithThrowable("NotificationManager", "onSessionDestroyed: couldn't connect to MediaController", e);
                    }
                }

                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    playbackState = state;
                    // For none or error the notification is kept but the foreground ends
                    // (stopForeground(false)), and only when foreground was set; other states
                    // repost it.
                    if (state.getState() == PlaybackStateCompat.STATE_NONE || state.getState() == PlaybackStateCompat.STATE_ERROR) {
                        if (foreground) {
                            service.stopForeground(false);
                            foreground = false;
                        }
                    } else {
                        Notification notification = buildNotification();
                        if (notification != null) {
                            // Without notification permission nothing is posted, but the state and
                            // metadata are still stored.
                            if (ContextExtensionsKt.getHasNotificationPermission(service)) {
                                notificationManager.notify(NOTIFICATION_ID, notification);
                            }
                        }
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat md) {
                    metadata = md;
                    Notification notification = buildNotification();
                    if (notification != null) {
                        if (ContextExtensionsKt.getHasNotificationPermission(service)) {
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }
                    }
                }
            };

    private void updateController() throws RemoteException {
        MediaSessionCompat.Token token = service.getSessionToken();
        // Rebuilds only when the token differs from the stored one, either newly set or replaced
        // by another; the same token as before changes nothing.
        if ((sessionToken == null && token != null) || (sessionToken != null && !sessionToken.equals(token))) {
            if (controller != null) {
                controller.unregisterCallback(controllerCallback);
            }
            sessionToken = token;

            if (token != null) {
                controller = new MediaControllerCompat(service, token);
                transportControls = controller.getTransportControls();
                // Registers the callback here only while in the foreground; otherwise
                // startForegroundIfNeeded registers it.
                if (foreground) {
                    controller.registerCallback(controllerCallback);
                }
            }
        }
    }

    Notification buildNotification() {
        if (metadata == null || playbackState == null) {
            return null;
        }

        PlaylistMeta meta = service.getPlaylistMeta();
        // Without playlist metadata the channel made by startForegroundWithChannel is used;
        // otherwise meta.c supplies the channel id.
        String channelId = "aquila_audio_notification_channel_1";
        if (meta != null) {
            channelId = meta.c;
        }

        // Actions are added as previous, play/pause and next, matching compact-view indices 0, 1
        // and 2, so all three show when the notification is collapsed.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, channelId)
                .addAction(R.drawable.exo_controls_previous, service.getString(R.string.a11y_previous_track), previousIntent)
                .addAction(buildPlayPauseAction())
                .addAction(R.drawable.exo_controls_next, service.getString(R.string.a11y_next_track), nextIntent)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(sessionToken))
                .setSmallIcon(R.drawable.ic_notification_book_48dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle(metadata.getDescription().getTitle())
                .setContentText(metadata.getDescription().getSubtitle())
                .setWhen(System.currentTimeMillis())
                .setShowWhen(false)
                .setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);

        // The icon comes from the session description, that is, the artwork set by
        // MetadataUpdater.
        Bitmap icon = metadata.getDescription().getIconBitmap();
        if (icon != null) {
            notificationBuilder.setLargeIcon(icon);
        }

        return notificationBuilder.build();
    }

    /**
     * Dummy notification. Must be called in order to start the service into the foreground.
     */
    public synchronized void startForegroundWithChannel() {
        // At IMPORTANCE_NONE, with no sound, the placeholder channel neither shows nor sounds its
        // notifications.
        NotificationChannel channel = new NotificationChannel("aquila_audio_notification_channel_1", "aquila_audio_media_channel", NotificationManager.IMPORTANCE_NONE);
        channel.setSound(null, null);
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

        Notification notification = new NotificationCompat.Builder(service, "aquila_audio_notification_channel_1")
                .setSmallIcon(R.drawable.pearson_logo)
                .build();

        // The channel is created even without permission; only the foreground start is skipped.
        if (!ContextExtensionsKt.isForegroundServicePermitted(service)) {
            return;
        }

        // From Q on, the media-playback foreground service type is passed explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Reached through AudioService.onPlaybackActive; does nothing once foreground is true.
     */
    synchronized void startForegroundIfNeeded() {
        if (!foreground) {
            // Reads the session's current values directly, because the callback that would deliver
            // them is registered only below.
            metadata = controller.getMetadata();
            playbackState = controller.getPlaybackState();

            Notification notification = buildNotification();
            if (notification != null) {
                controller.registerCallback(controllerCallback);

                // When AudioService's running flag is set, its own startForegroundNotification
                // handles startForeground, so this only marks the controller as foreground.
                boolean notificationExists = AudioService.isRunning();
                if (!notificationExists) {
                    if (!ContextExtensionsKt.isForegroundServicePermitted(service)) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                    } else {
                        service.startForeground(NOTIFICATION_ID, notification);
                    }
                }
                // If buildNotification returned null, foreground stays false and the next call
                // tries again.
                foreground = true;
            }
        }
    }

    synchronized void stopForegroundNotification() {
        // Cleared first so that a controller rebuilt later by updateController does not get the
        // callback.
        foreground = false;
        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }

        // stopForeground(true) also removes the foreground notification.
        service.stopForeground(true);
    }
}
