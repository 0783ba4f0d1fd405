/*
 * Builds the media-style playback notification for DLEAudioService, keeps it current and turns its
 * buttons back into session commands. The constructor binds a MediaControllerCompat to the
 * service's session token and prepares one broadcast PendingIntent per button action.
 * startNotification then caches metadata and playback state, posts the notification, registers
 * controllerCallback and this receiver, and moves the service into the foreground. After that,
 * callback events rebuild the notification through createNotification, onReceive forwards taps to
 * the transport controls, and stopNotification undoes the registrations. The isForeground flag
 * links these steps and decides whether a newly bound controller gets the callback.
 */
package app.playback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.media.service.DLEAudioService;

import playlist.PlaylistMeta;

public class PlaybackNotificationManager extends BroadcastReceiver {

    private static final String LOG_TAG = "NotificationManager";
    /**
     * Every notify, startForeground and cancel call uses this id, so each post replaces the single
     * notification in place instead of adding another.
     */
    private static final int NOTIFICATION_ID = 432;
    /**
     * All PendingIntents share one request code and still stay distinct, because their Intents
     * differ by action, which PendingIntent matching compares.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * These are the broadcast actions carried by the button PendingIntents and matched in
     * onReceive; startNotification registers the receiver for exactly these six.
     */
    private static final String ACTION_PAUSE = "com.melvivik.audiobook.audio.PAUSE";
    private static final String ACTION_PLAY = "com.melvivik.audiobook.audio.PLAY";
    private static final String ACTION_PREVIOUS = "com.melvivik.audiobook.audio.PREVIOUS";
    private static final String ACTION_NEXT = "com.melvivik.audiobook.audio.NEXT";
    private static final String ACTION_REWIND = "com.melvivik.audiobook.audio.REWIND";
    private static final String ACTION_FAST_FORWARD = "com.melvivik.audiobook.audio.FAST_FORWARD";

    private DLEAudioService service;
    private MediaSessionCompat.Token sessionToken;
    private MediaControllerCompat mediaController;
    private MediaControllerCompat.TransportControls transportControls;
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;
    private Notification notification;
    private final NotificationManagerCompat notificationManager;
    /**
     * Set only by a successful startNotification; it is cleared by stopNotification, by a stop
     * state in the callback or by updateForegroundState. It also decides whether
     * updateMediaController registers the callback on a new controller.
     */
    private boolean isForeground = false;

    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent previousIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent rewindIntent;
    private final PendingIntent fastForwardIntent;

    /**
     * Registered only while the notification is shown; each event refreshes the cached state or
     * metadata and reposts under NOTIFICATION_ID.
     */
    private MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            playbackState = state;
            // STOPPED with no current media id, NONE and ERROR count as the end of playback.
            // STOPPED while a media id is still set falls to the else branch and keeps the
            // notification updated.
            if ((state.getState() == PlaybackStateCompat.STATE_STOPPED && service.getCurrentMediaId() == null) || state.getState() == PlaybackStateCompat.STATE_NONE || state.getState() == PlaybackStateCompat.STATE_ERROR) {
                //stop foreground
                if (isForeground) {
                    // Passing false lets the service leave the foreground while the notification
                    // stays visible; the isForeground check stops this from repeating on later
                    // state changes.
                    service.stopForeground(false);
                    isForeground = false;
                }
            } else {
                notification = createNotification();
                if (notification != null ) {
                    notificationManager.notify(NOTIFICATION_ID, notification);
                }
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat newMetadata) {
            metadata = newMetadata;
            notification = createNotification();
            if (notification != null) {
                notificationManager.notify(NOTIFICATION_ID, notification);
            }
        }

        // Reconnect to the service's current session
        @Override
        public void onSessionDestroyed() {
            try {
                // updateMediaController rebinds only if the service now hands out a different
                // token, and it re-registers this callback when isForeground is set.
                updateMediaController();
            } catch (RemoteException e) {
                Log.e(LOG_TAG, "onSessionDestroyed: couldn't connect to MediaController", e);
            }
        }
    };

    /**
     * Called only from createNotification after its null check, so playbackState is set here; the
     * action added becomes index 1 in the compact view.
     */
    private void addPlayPauseAction(NotificationCompat.Builder builder) {
        String label;
        int icon;
        PendingIntent intent;
        // While playing, pause stays available even offline; only the play button depends on
        // connectivity.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            //pause
            label = service.getString(R.string.pause);
            icon = R.drawable.ic_audiobook_notification_pause_36dp;
            intent = pauseIntent;
        } else {
            label = service.getString(R.string.play);
            if (service.isOnline()){
                icon = R.drawable.ic_audiobook_notification_play_36dp;
                intent = playIntent;
            } else {
                icon = R.drawable.ic_audiobook_notification_play_disable_36dp;
                // With a null PendingIntent the greyed play button does nothing when tapped.
                intent = null;
            }
        }
        builder.addAction(new NotificationCompat.Action(icon, label, intent));
    }

    public static PlaybackNotificationManager create(DLEAudioService service) throws RemoteException {
        return new PlaybackNotificationManager(service);
    }

    private PlaybackNotificationManager(@NonNull DLEAudioService service) throws RemoteException {
        this.service = service;
        // The controller is bound first; isForeground is still false, so no callback is registered
        // yet.
        updateMediaController();
        String pkg = service.getPackageName();
        int flags;
        // From S onward every PendingIntent must declare mutability, so the buttons are immutable;
        // older releases cancel any earlier matching intent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        // setPackage keeps each button broadcast inside this app's package.
        pauseIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_PAUSE).setPackage(pkg), flags);
        playIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_PLAY).setPackage(pkg), flags);
        previousIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_PREVIOUS).setPackage(pkg), flags);
        nextIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_NEXT).setPackage(pkg), flags);
        rewindIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_REWIND).setPackage(pkg), flags);
        fastForwardIntent = PendingIntent.getBroadcast(service, REQUEST_CODE,
                new Intent(ACTION_FAST_FORWARD).setPackage(pkg), flags);

        notificationManager = NotificationManagerCompat.from(service);
        // Removes any notification this app has already posted before a new one is built.
        notificationManager.cancelAll();
    }

    private Notification createNotification() {
        // Both caches must first be filled by loadCurrentState, startNotification or the callback;
        // callers treat null as nothing to post.
        if (metadata == null || playbackState == null) {
            return null;
        }
        String contentTitle = "";
        String subText = null;
        Log.d(LOG_TAG, "createNotification: " + playbackState.getState());

        PlaylistMeta playlistMeta = service.getPlaylistMeta();
        if (playlistMeta != null) {
            contentTitle = playlistMeta.channelId;
        }
        // A missing playlist meta and a null channelId both end up as the empty string.
        if (contentTitle == null) {
            contentTitle = "";
        }

        // The playlist value is used as the notification channel id
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, contentTitle);

        // Skip to previous action
        if (!service.isOnline()){
            // Offline, the button is greyed out but keeps its intent; a tap then makes onReceive
            // only refresh the notification instead of skipping.
            builder.addAction(R.drawable.ic_audiobook_exo_controls_previous_disabled,
                    service.getString(R.string.a11y_audiobook_previous_track),
                    previousIntent);
        } else {
            if(service.hasPreviousTrack()){
                builder.addAction(R.drawable.exo_controls_previous,
                        service.getString(R.string.a11y_audiobook_previous_track),
                        previousIntent);
            } else {
                // With no previous track the intent is still attached, and onReceive ignores the
                // tap while hasPreviousTrack stays false.
                builder.addAction(R.drawable.ic_audiobook_exo_controls_previous_disabled,
                        service.getString(R.string.a11y_audiobook_previous_track),
                        previousIntent);
            }
        }

        // Add an appropriate "Play/Pause" action
        addPlayPauseAction(builder);

        // Skip to next action
        if (!service.isOnline()){
            // Works like the previous button: offline or with no next track the icon is greyed out
            // but nextIntent stays attached, and onReceive decides what a tap does.
            builder.addAction(R.drawable.ic_audiobook_exo_controls_next_disabled,
                    service.getString(R.string.a11y_audiobook_next_track),
                    nextIntent);
        } else {
            if(service.hasNextTrack()){
                builder.addAction(R.drawable.exo_controls_next,
                        service.getString(R.string.a11y_audiobook_next_track),
                        nextIntent);
            } else {
                builder.addAction(R.drawable.ic_audiobook_exo_controls_next_disabled,
                        service.getString(R.string.a11y_audiobook_next_track),
                        nextIntent);
            }
        }

        // Only PLAYING and PAUSED get a subtitle; any other state, such as BUFFERING, leaves
        // subText null.
        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                subText = service.getString(R.string.audiobook_notification_now_playing);
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                subText = service.getString(R.string.audiobook_notification_paused);
                break;
        }

        MediaDescriptionCompat description = metadata.getDescription();

        // Actions were added in the order previous, play/pause, next, so compact indices 0 to 2
        // cover all three. Linking the session token lets system media controls reach the session.
        androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();

        // In a compact view, show the actions at positions 0, 1 and 2
        mediaStyle.setShowActionsInCompactView(0, 1, 2)
                .setMediaSession(sessionToken);

        // setWhen combined with setShowWhen(false) stamps a time without displaying it, and no
        // chronometer is drawn.
        builder.setStyle(mediaStyle)
                .setSmallIcon(R.drawable.ic_audiobook_notification_book_48dp)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)

                .setContentIntent(createContentIntent())

                .setContentTitle(description.getTitle())
                .setContentText(description.getSubtitle())
                .setSubText(subText)

                .setWhen(System.currentTimeMillis())

                .setShowWhen(false)

                .setUsesChronometer(false);

        // Only the ongoing flag is set here: playing makes the notification non-dismissable, and
        // any other state lets the user swipe it away.
        updateForegroundState(builder);

        if (description.getIconBitmap() != null) {
            builder.setLargeIcon(description.getIconBitmap());
        } else {
            // no artwork: fall back to the app logo
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four, and dithering softens the colour
            // banding this causes.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = true;
            builder.setLargeIcon(BitmapFactory.decodeResource(service.getResources(), R.drawable.ic_audiobook_pearson_logo, options));
        }

        return builder.build();

    }

    /**
     * The tap intent is a broadcast to this package with the SHOW_PLAYER action, which the filter
     * registered in startNotification does not include. It carries the playlist id when
     * DLEAudioService.playlistMeta is set.
     */
    private PendingIntent createContentIntent() {
        String ACTION_AUDIOBOOK_PLAYER = "com.melvivik.audiobook.audio.SHOW_PLAYER";
        final String DLEAUDIO_PLAYLIST_ID = "dle.audio.PLAYLIST_ID";
        String packageName = service.getPackageName();
        Intent openUI = new Intent(ACTION_AUDIOBOOK_PLAYER);
        openUI.setPackage(packageName);
        PlaylistMeta playlistMeta = DLEAudioService.playlistMeta;
        if (playlistMeta != null) {
            openUI.putExtra(DLEAUDIO_PLAYLIST_ID, playlistMeta.id);
        }
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // UPDATE_CURRENT lets a newer playlist id replace the extra in the existing
            // PendingIntent.
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flags = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        return PendingIntent.getBroadcast(service, REQUEST_CODE, openUI, flags);
    }

    /**
     * Public entry that rebuilds from the cached state and metadata; it posts nothing until both
     * are loaded.
     */
    public void updateNotification() {
        notification = createNotification();
        if (notification != null) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Fills the caches without posting anything; mediaController must be non-null.
     */
    public void loadCurrentState() {
        metadata = mediaController.getMetadata();
        playbackState = mediaController.getPlaybackState();
    }

    /**
     * The null branch also takes the service out of the foreground and removes its notification.
     */
    private void updateForegroundState(NotificationCompat.Builder builder) {
        if (playbackState == null) {
            service.stopForeground(true);
            isForeground = false;
            return;
        }
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            builder.setOngoing(true);
        } else {
            builder.setOngoing(false);
        }
    }

    private void updateMediaController() throws RemoteException {
        MediaSessionCompat.Token token = service.getSessionToken();
        // The controller is rebound only when the token really changes: from null to a token, or
        // from a token to a different one or to null. An equal token keeps the existing controller
        // and callback.
        if ((sessionToken == null && token != null) ||
                (sessionToken != null && !sessionToken.equals(token))) {
            // Detaches the callback from the old controller so events are not delivered twice.
            if (mediaController != null) {
                mediaController.unregisterCallback(controllerCallback);
            }
            sessionToken = token;
            // When the new token is null, the old controller and transport controls stay
            // referenced but no longer have the callback.
            if (token != null) {
                mediaController = new MediaControllerCompat(service, token);
                transportControls = mediaController.getTransportControls();
                // If we are already foreground (meaning notification already showing), register to
                // receive updates
                if (isForeground) {
                    mediaController.registerCallback(controllerCallback);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            final String action = intent.getAction();
            Log.d(LOG_TAG, "Received intent with action " + action);
            // A null action makes the string switch throw NullPointerException, which the generic
            // catch logs.
            switch (action) {
                case ACTION_PAUSE:
                    transportControls.pause();
                    break;
                case ACTION_PLAY:
                    transportControls.play();
                    break;
                case ACTION_NEXT:
                    // A tap on a greyed skip button ends here: with no next track nothing happens,
                    // and offline it only rebuilds the notification so the icons match the current
                    // state.
                    if(service.hasNextTrack()){
                        if(service.isOnline()){
                            transportControls.skipToNext();
                        } else {
                            updateNotification();
                        }
                    }
                    break;
                case ACTION_PREVIOUS:
                    if(service.hasPreviousTrack()){
                        if(service.isOnline()){
                            transportControls.skipToPrevious();
                        } else {
                            updateNotification();
                        }
                    }
                    break;
                case ACTION_REWIND:
                    transportControls.rewind();
                    break;
                case ACTION_FAST_FORWARD:
                    transportControls.fastForward();
                    break;
                default:
                    Log.e(LOG_TAG, "Received unknown action: " + action);
                    break;
            }
        } catch (SecurityException se) {
            // Failures are logged and not rethrown, so a failing command does not propagate out of
            // onReceive.
            Log.e(LOG_TAG, "SecurityException try-catch onReceive: " + se);
        } catch (Exception e) {
            Log.e(LOG_TAG, "try-catch onReceive: " + e);
        }
    }

    /**
     * Puts the service back in the foreground with the last built notification. It does nothing if
     * none has been built, and it leaves isForeground unchanged.
     */
    public synchronized void resumeForeground() {
        if (notification != null && service!= null) {
            // From UPSIDE_DOWN_CAKE onward the media-playback foreground service type is passed
            // explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                service.startForeground(NOTIFICATION_ID, notification);
            }
        }
    }

    public synchronized void startNotification() {
        if (!isForeground) {
            // Show the notification, then listen for session changes and notification buttons
            metadata = mediaController.getMetadata();
            // Reads state directly from the controller so the first notification matches the
            // session as it is now.
            playbackState = mediaController.getPlaybackState();

            notification = createNotification();
            if (notification != null) {
                // Registration happens only once a notification exists. When createNotification
                // returns null, nothing is registered and isForeground stays false, so a later
                // call tries again.
                mediaController.registerCallback(controllerCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_NEXT);
                filter.addAction(ACTION_PAUSE);
                filter.addAction(ACTION_PLAY);
                filter.addAction(ACTION_PREVIOUS);
                filter.addAction(ACTION_REWIND);
                filter.addAction(ACTION_FAST_FORWARD);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
                    // RECEIVER_NOT_EXPORTED stops other apps from delivering these actions to this
                    // runtime-registered receiver.
                    service.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
                    service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                }
                else{
                    service.registerReceiver(this, filter);
                    service.startForeground(NOTIFICATION_ID, notification);
                }
                isForeground = true;
            }
        }
    }

    /**
     * Enters the foreground at once with a blank notification on a fixed channel, reusing
     * NOTIFICATION_ID so a later startNotification or resumeForeground replaces it. isForeground
     * is not set, so startNotification still runs its full setup.
     */
    public synchronized void startTemporaryForeground() {
        String NOTIFICATION_CHANNEL_ID = "DLE_Audiobook_notification_channel_1";
        String channelName = "DLE Audiobook Media Channel";

        // Creating a channel whose id already exists does not add a second channel.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        Notification temporaryNotification = new NotificationCompat.Builder(service, NOTIFICATION_CHANNEL_ID)
                .setContentTitle("")
                .setContentText("")
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            service.startForeground(NOTIFICATION_ID, temporaryNotification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        }
        else{
            service.startForeground(NOTIFICATION_ID, temporaryNotification);
        }
    }

    public synchronized void stopNotification() {
        // Cleared first so a controller rebound afterwards does not register the callback again.
        isForeground = false;
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
        try {
            service.unregisterReceiver(this);
        } catch (Exception e) {
            // the receiver may not be registered
        }
        // Passing true removes the notification together with the foreground status, unlike the
        // false used in the playback callback.
        service.stopForeground(true);
    }

}
