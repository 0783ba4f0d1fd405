/*
 * Plays a video on top of CiteVideoPlayerActivity and reports player actions to analytics with
 * book and page context. createIntent converts the clip times, adds book, page and video details
 * and marks the intent clear-top and single-top. onCreate reads those details back and builds an
 * AnalyticsEvent from the video id and title. Each playback callback first lets the base class
 * handle it, then calls sendEvent. sendEvent joins fixed fields with any passed params and
 * serializes extra properties into the event string. onNewIntent relaunches the screen for a newly
 * delivered intent, and defers the start while in picture-in-picture.
 */
package com.dratetia.altair.sdk.interactive.view.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import analytics2.AnalyticsEvent;

import app.content.ActionType;
import app.content.ComponentVersion;
import app.content.view.ContentType2;
import app.content.view.OrientationLock;
import app.di.AppSession;
import app.player.ExoPlayerManager;
import app.reader.callbacks.BookNavigator;

import com.dratetia.altair.mmi.sdk.interactives.CiteVideoPlayerActivity;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.reader.cite.model.CITBook;
import com.dratetia.altair.sdk.reader.cite.model.CITBookPage;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.common.data.VideoChapter;
import com.dratetia.aquila.media.gallery.data.AudioDescription;
import com.dratetia.aquila.media.gallery.data.Transcript;
import com.dratetia.aquila.media.novy.pip.NVPPIPWindowService;

import java.util.ArrayList;

import app.model2.InteractiveBookPage;

import org.jetbrains.annotations.NotNull;

public class VideoPlayerActivity extends CiteVideoPlayerActivity {
    private BookNavigator presenter;
    private AnalyticsEvent analyticsSession;
    private boolean inPictureInPicture;
    private CITBook citBook;
    private CITBookPage citBookPage;
    private String mediaUrl;
    private String videoId;
    private String videoTitle;

    public static Intent createIntent(@NonNull Context context, @NonNull String mediaUrl, @NonNull Content videoTitle,
                                      String videoId, @NonNull String source, CITBook citBook, CITBookPage citBookPage,
                                      String startTime, String endTime, String duration, long initialPosition,
                                      ArrayList<AudioDescription> audioDescription, ArrayList<Transcript> transcripts,
                                      VideoChapter videoCheckData, boolean isNeedToFinishOnCompletion, boolean isPreviewThumbnail) {
        Intent intent;

        // When all three times are given, each is parsed and multiplied by 1000. For example,
        // startTime "30", endTime "90" and duration "120" give 30000, 90000 and 120000. If any is
        // missing, the clip starts at 0 with no end, and duration is still converted when present.
        // Long.valueOf throws NumberFormatException on non-numeric text.
        if (startTime != null && endTime != null && duration != null) {
            intent = CiteVideoPlayerActivity.createVideoIntent(context, mediaUrl, videoTitle, source, null,
                    Long.valueOf(startTime) * 1000, Long.valueOf(endTime) * 1000, initialPosition,
                    Long.valueOf(duration) * 1000, audioDescription, transcripts, videoCheckData, isNeedToFinishOnCompletion, isPreviewThumbnail);
        } else {
            // -9223372036854775807L marks an unset time
            intent = CiteVideoPlayerActivity.createVideoIntent(context, mediaUrl, videoTitle, source, null,
                    0, -9223372036854775807L, initialPosition, duration != null ? Long.valueOf(duration) * 1000L : -9223372036854775807L, audioDescription,
                    transcripts, videoCheckData, isNeedToFinishOnCompletion, isPreviewThumbnail);
        }

        // Retargets the base intent to this subclass and keeps the extras that createVideoIntent
        // set.
        intent.setClass( context, VideoPlayerActivity.class);

        intent.putExtra( "citBook", citBook);
        intent.putExtra( "citBookPage", citBookPage);
        intent.putExtra( "mediaUrl", mediaUrl);
        intent.putExtra("videoId", TextUtils.isEmpty(videoId) ? "" : videoId);
        // The title is taken from Content.toString, and an empty result is stored as an empty
        // string.
        intent.putExtra("videoTitle", !TextUtils.isEmpty(videoTitle.toString()) ? videoTitle.toString() : "");
        intent.putExtra("VideoPlayerActivity.VIDEO_CHECK", videoCheckData);
        intent.putExtra("VideoPlayerActivity.PREVIEW_THUMBNAIL", isPreviewThumbnail);

        // With these flags, if this screen is already on top, the intent goes to onNewIntent
        // instead of creating a second instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return intent;
    }

    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * Fixed fields are added first, so params passed in override any of them that share a key.
     * properties do not go into subfields. The AnalyticsEvent serializes them into the event
     * string, which is null if onCreate has not yet created the session.
     */
    private void sendEvent(ActionType actionType, Bundle params, Bundle properties) {
        Bundle subfields = new Bundle();

        subfields.putString("content_title", videoTitle);
        subfields.putString("content_id", videoId);
        subfields.putString("screen_name", "Video");
        ComponentVersion v = ComponentVersion.COMPONENT_VERSION;
        subfields.putString(v.getTag(),v.getValue());

        if ( params != null ) subfields.putAll(params);

        String event = analyticsSession != null ? analyticsSession.toJson(properties) : null;

        // Unlike the image screen, this uses openReader with the serialized string rather than the
        // AnalyticsEvent object.
        if ( presenter != null ) {
            if ( citBook != null && citBookPage != null) {
                presenter.openReader(ContentType2.VIDEO, actionType, event, subfields, new InteractiveBookPage(citBook.getId(), citBook.getTitle(), citBookPage.getUrn(), citBookPage.getTitle(), mediaUrl));
            } else {
                presenter.openReader(ContentType2.VIDEO, actionType, event, subfields, null);
            }
        }
    }

    /**
     * Each cue replaces the previous result, so when the screen finishes, the caller receives the
     * position and duration from the last cue.
     */
    private void returnResult(long currentPosition, long totalDuration) {

        Intent intent = new Intent();

        intent.putExtra("CURRENT_POSITION", currentPosition);
        intent.putExtra("TOTAL_DURATION", totalDuration);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
        sendEvent(ActionType.VIDEO_FULL_SCREEN,null, null);
    }

    @Override
    public void onVideoCued(@NotNull String videoId, long currentPosition, long totalDuration) {
        super.onVideoCued(videoId, currentPosition, totalDuration);
        returnResult(currentPosition, totalDuration);
    }

    @Override
    public void onPlayerDismissed() {
        super.onPlayerDismissed();
        sendEvent(ActionType.VIDEO_CLOSE_FULL_SCREEN,null, null);
    }

    @Override
    public void onEnded() {
        super.onEnded();
        sendEvent(ActionType.END,null, null);
    }

    @Override
    public void sendPlayerAction(ActionType actionType, Bundle params) {
        super.sendPlayerAction(actionType, params);
        sendEvent(actionType, params, null);
    }

    @Override
    public void onPlaybackRate(float playbackRate) {
        super.onPlaybackRate(playbackRate);
        Bundle properties = new Bundle();

        // For example, changing to double speed sends VIDEO_SPEED with Speed = 2.0 in the
        // properties.
        properties.putFloat("Speed", playbackRate);
        sendEvent(ActionType.VIDEO_SPEED,null, properties);
    }

    @Override
    public void showVideoInfo(String aboutVideo, boolean isEnabled) {
        super.showVideoInfo(aboutVideo, isEnabled);

        // This check skips building properties when there is no presenter. sendEvent checks it as
        // well.
        if ( presenter != null ) {

            Bundle properties = new Bundle();

            // CCMode holds the localized on or off text, chosen by isEnabled.
            properties.putString("CCMode", getResources().getString(isEnabled ? R.string.cite_video_cc_on :R.string.cite_video_cc_off));

            sendEvent(ActionType.CC_TOGGLE,null, properties);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls release on the shared ExoPlayerManager and stop on NVPPIPWindowService before this
        // player sets up.
        ExoPlayerManager.INSTANCE.release();
        NVPPIPWindowService.Companion.stop(this);

        OrientationLock.applyOrientation(this);
        presenter = AppSession.getInstance().getAnalytics();

        // Extras are expected here, which createIntent always sets. A null bundle would throw on
        // the next line.
        Bundle args = this.getIntent().getExtras();

        citBook = args.getParcelable("citBook");
        citBookPage = args.getParcelable("citBookPage");
        mediaUrl = args.getString("mediaUrl");
        videoId = args.getString("videoId");
        videoTitle = args.getString("videoTitle");
        analyticsSession = AnalyticsEvent.create(videoId,videoTitle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // In picture-in-picture, the relaunch is posted to the main looper, so it runs after
        // finish and this callback have returned.
        if ( inPictureInPicture) {
            finish();
            new Handler().postDelayed(() -> startIntent(intent), 0L);
        } else {
            // Relaunch as a new instance: this one finishes first, so the single-top intent is
            // not delivered back to it, and the screens below it stay
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Tracked so that onNewIntent can tell whether the screen is in picture-in-picture.
        inPictureInPicture = isInPictureInPictureMode;
    }

    @Override
    public void onVolumeChanged(int newVolume) {
        super.onVolumeChanged(newVolume);

        Bundle properties = new Bundle();

        // For example, volume 7 is reported as Change Volume = 7 under CHANGE_VOLUME.
        properties.putInt("Change Volume", newVolume);

        sendEvent(ActionType.CHANGE_VOLUME,null, properties);
    }

}
