/*
 * Lets a user title, describe, preview and submit one media item for an assessment (video, image,
 * audio or document), or edit the title and description of an existing submission. The static
 * factory methods build an argument Bundle, onCreate copies it into fields and creates the
 * presenter, and onViewCreated binds the views and picks the audio player, a document icon or a
 * Glide-loaded thumbnail by media type. A tap on the upload button goes through onClick, either to
 * submitMedia for new media or to the presenter's replace or upload calls in edit mode. The
 * presenter reports back through the listener callbacks, which toggle the progress bar, show
 * dialogs and pass metadata to the host activity. The audio player is created in showAudioLayout,
 * paused in onStop and released in onDestroyView.
 */
package app.mivarex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputLayout;
import com.dratetia.aquila.common.data.Content;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.aquila.media.gallery.ImageLightboxActivity;
import com.dratetia.aquila.media.gallery.data.ImageItem;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.ImageViewerActivity;
import com.dratetia.assessment.gallery.model.GalleryItem;
import com.dratetia.assessment.mediashare.service.kalturaupload.MediaMetaData;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaDetails;
import com.dratetia.assessment.mediashare.service.response.assessmentdetails.MediaSummary;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.MediaShareAssessment;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.tdxassessment.view.NovyVideoPlayerActivityImpl;

import app.callbacks.ActionType2;
import app.callbacks.ContentType2;
import app.callbacks.ScreenName;
import app.assessment.view.AssessmentFragment;
import app.assessment.display.QuestionContentHelper;
import media.duration.MediaDurations;
import mediahost.MediaUploadHost;
import app.mediashare.submissions.AssessmentCallback;
import app.mediashare.submissions.MediaUploadPresenter;
import app.playback2.DelegatingPlayerListener;
import com.dratetia.aquila.media.audio.LocalPlayback;
import app.di2.AssessmentSdk;
import assessment.ui2.ActivityUtils;
import assessment.ui2.AddLogger;
import assessment.ui2.DialogManager;
import assessment.ui2.DisplayUtils;
import assessment.ui2.UriScheme;
import assessment.ui2.ViewUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the presenter's MediaUploadListener, since onCreate builds MediaUploadPresenter with
 * this fragment, and as the focus listener for the title and description fields.
 */
public class MediaUploadFragment extends AssessmentFragment implements AssessmentCallback.MediaUploadListener, View.OnFocusChangeListener {

    /**
     * Log tag handed to AddLogger when fileNameWithoutExtension cannot split a path.
     */
    public static final String TAG = "b";

    /**
     * Bundle keys shared by the static factory methods, which write them, and onCreate, which
     * reads them. A key renamed on one side only makes that field come back null or false.
     */
    private static final String KEY_MEDIA_TYPE = "media_type";
    private static final String KEY_MEDIA_SUBTYPE = "media_subtype";
    private static final String KEY_MEDIA_AUDIO_TITLE = "media_audio_title";
    private static final String KEY_MEDIA_EDIT = "media_edit";
    private static final String KEY_MEDIA_URL = "media_url";
    private static final String KEY_MEDIA_THUMB_URL = "media_thumb_url";
    /**
     * Read from the "ASSESSMENT_DATA" argument. When it is null, onCreate reads none of the media
     * arguments and never creates uploadPresenter.
     */
    private MediaShareAssessment assessment;

    private ImageView thumbnailView;
    private ProgressBar progressBar;
    private ProgressBar imageProgressBar;
    private EditText titleField;
    private TextInputLayout titleLayout;
    private TextInputLayout descriptionLayout;
    private EditText descriptionField;
    private GalleryItem.MediaType mediaType;
    /**
     * True only when the arguments came from createArgsFromItem with editing enabled.
     * onViewCreated and onClick then read displayItem, so that argument must be present too.
     */
    private boolean editMode;
    private View playButton;
    private Button uploadButton;
    /**
     * The existing submission being edited. Its first media item supplies the id, type and origin
     * that onClick sends in edit mode.
     */
    private SingleDisplayItem displayItem;
    private FrameLayout videoLayout;
    private RelativeLayout audioLayout;
    private RelativeLayout contentLayout;
    private String audioTitle;
    private AudioPlayerView audioPlayerView;
    /**
     * Created in showAudioLayout only when mediaUrl is non-empty. It is null otherwise and after
     * stopPlayback, so every use checks for null.
     */
    private LocalPlayback audioPlayer;
    private TextView recordFileNameView;
    private TextView recordFileDurationView;
    /**
     * Local path or remote URL of the media. Submission, preview and the audio track all read it.
     */
    private String mediaUrl;
    private String thumbUrl;
    private String mediaSubtype;
    /**
     * Static, so every instance shares it. createDocumentArgs sets it before any fragment exists,
     * and onViewCreated copies it into the title field for documents. A later document's arguments
     * overwrite it.
     */
    private static String documentName;

    /**
     * Created in onCreate only when an assessment argument is present. Every upload action in
     * onClick and submitMedia goes through it.
     */
    private AssessmentCallback uploadPresenter;
    /**
     * The host activity when it implements MediaUploadHost. It is set in onAttach and onCreate and
     * cleared in onDetach, so metadata that arrives while detached is dropped.
     */
    private MediaUploadHost uploadListener;

    /**
     * Pressing OK finishes the whole host activity, so an unsupported document ends the flow
     * instead of returning to the form.
     */
    private void showInvalidFileDialog() {
        // setup the alert builder
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());

        // The builder is used only to create the dialog. Title, message and button are then set on
        // the dialog itself.
        final AlertDialog dialog = builder.create();
        dialog.setTitle(getContext().getResources().getString(R.string.alert_dialog_invalid_file_title));
        dialog.setMessage(getContext().getResources().getString(R.string.alert_dialog_invalid_file_message));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                (dialog1, which) -> {
                    finishActivity(dialog1, which);
                });
        dialog.show();
    }

    /**
     * Switches the content area to the audio player. With an empty mediaUrl only the visibility
     * and background change, no player is created, and audioPlayer stays null.
     */
    private void showAudioLayout() {
        audioLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.upload_audio_bg));
        if (!TextUtils.isEmpty(mediaUrl)) {
            recordFileNameView.setText(!TextUtils.isEmpty(audioTitle) ? audioTitle : "");
            // When accessibility is on, screen readers go in this order: file name, then duration,
            // then the player controls.
            if (ActivityUtils.isAccessibilityEnabled(getContext())) {
                recordFileNameView.setAccessibilityTraversalBefore(R.id.recordFileDuration);
                recordFileDurationView.setAccessibilityTraversalBefore(R.id.assessment_audio_layout);
                audioPlayerView.setAccessibilityTraversalAfter(R.id.assessment_audio_layout);
            }
            // The duration is read from the media at mediaUrl and shown as a static label until
            // playback starts.
            recordFileDurationView.setText(MediaDurations.formatDuration(MediaDurations.getDurationMillis(getActivity(), mediaUrl)));
            audioPlayerView.setEventListener(new PlaybackListener());
            audioPlayerView.getEventListener().onPlaybackStarted();
            // The initial look has a full seek bar with title, skip and speed controls hidden.
            // PlaybackListener shows skip and speed while playing and hides them again on
            // completion.
            audioPlayerView.setTrackTitleVisible(false);
            audioPlayerView.setSeekBarFull(true);
            audioPlayerView.setSkipButtonsVisible(false);
            audioPlayerView.setPlaybackSpeedVisible(false);
            // A new player is made for each call. stopPlayback stops it and drops the reference.
            audioPlayer = new LocalPlayback(getActivity(), false);
            audioPlayerView.setPlayBack(audioPlayer);

        }
    }


    /**
     * Pauses only a player that is actually playing. The view moves to PAUSED unless it is still
     * NONE, so a never-started player keeps its idle look. Does nothing once stopPlayback has
     * cleared audioPlayerView.
     */
    private void pausePlayback() {
        if (audioPlayerView != null) {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            if (audioPlayerView.getCurrentPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_PAUSED);
            }
        }
    }

    /**
     * Stops the player and clears both the player and the view reference. After this,
     * pausePlayback and the completion handler do nothing until onViewCreated binds a new view.
     */
    private void stopPlayback() {
        if (audioPlayerView != null) {
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioPlayer = null;
            }
            if (audioPlayerView.getCurrentPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
            }
            audioPlayerView = null;
        }
    }

    /**
     * Keeps at most the first 36 characters. A 40-character title returns characters 0 to 35;
     * null, empty or short titles come back unchanged.
     */
    private String truncateTitle(final String title) {
        String output = title;
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 36) {
                output = title.substring(0, 36);
            }
        }
        return output;
    }

    /**
     * Inner class, so it reads the fragment's current audioPlayer, audioPlayerView, mediaUrl and
     * duration view rather than copies of them.
     */
    class PlaybackListener extends DelegatingPlayerListener {

        @Override
        public void onPlaybackStarted() {
            super.onPlaybackStarted();

            // Each start builds the track again from mediaUrl, used both as its id and as its Uri.
            // The static duration label is hidden while the player shows its own progress.
            if (audioPlayer != null && !TextUtils.isEmpty(mediaUrl)) {
                audioPlayerView.setPlaybackCompleted(false);
                final Track track = Track.create(mediaUrl, 0, null, "Record", null, Uri.parse(mediaUrl));
                audioPlayer.setTrack(track, true);
                audioPlayerView.setCurrentMediaTitle("");
                audioPlayerView.setSkipButtonsVisible(true);
                audioPlayerView.setPlaybackSpeedVisible(true);
                recordFileDurationView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPlaybackComplete() {
            super.onPlaybackComplete();

            // Only a view not already in NONE is reset. The skip and speed controls hide and the
            // duration label returns, restoring the layout set by showAudioLayout.
            if (audioPlayerView != null && audioPlayerView.getCurrentPlaybackState() != PlaybackStateCompat.STATE_NONE) {
                audioPlayerView.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
                audioPlayerView.setSkipButtonsVisible(false);
                audioPlayerView.setPlaybackSpeedVisible(false);
                recordFileDurationView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First-time submission. A title that is blank after trimming sets the field error and sends
     * nothing. Section id comes from the course id, assignment id from the assessment id, and user
     * id from the SDK's logged-in user.
     */
    private void submitMedia() {
        if (!TextUtils.isEmpty(titleField.getText().toString().trim())) {
            final MediaSummary mediaSummary = new MediaSummary();
            mediaSummary.setMediaTitle(titleField.getText().toString().trim());
            mediaSummary.setMediaDescription(descriptionField.getText().toString().trim());
            mediaSummary.setSectionId(assessment.getCourseId());
            mediaSummary.setAssignmentId(assessment.getAssessmentId());
            mediaSummary.setUserId(AssessmentSdk.getInstance().getLoggedInUserId());

            // Video and audio go to onMediaSummaryClosed; images and accepted documents go to
            // onMediaSummaryOpened. The type string is upper-cased, for example "AUDIO" or
            // "IMAGE".
            if (GalleryItem.MediaType.VIDEO == mediaType || GalleryItem.MediaType.AUDIO == mediaType) {
                mediaSummary.setMediaType(mediaType.name().toUpperCase());
                uploadPresenter.onMediaSummaryClosed(mediaSummary, mediaUrl, mediaSubtype);
            } else if (GalleryItem.MediaType.IMAGE == mediaType) {
                mediaSummary.setMediaType("Image".toUpperCase());
                uploadPresenter.onMediaSummaryOpened(mediaSummary, mediaUrl, mediaSubtype);
            } else {
                mediaSummary.setMediaType("Document".toUpperCase());
                if (mediaUrl.contains(".")) {
                    // The extension is taken from the last dot and keeps the dot, e.g.
                    // "/d/report.docx" gives ".docx". The comparison ignores case, so ".PDF"
                    // is accepted. A dot only in a folder name, as in "/a.b/file", gives
                    // ".b/file", which is rejected.
                    String type = mediaUrl.substring(mediaUrl.lastIndexOf(".")).toLowerCase(Locale.ROOT);
                    // Seven extensions are accepted. Anything else, such as ".txt", shows the
                    // dialog that finishes the activity.
                    if (type.equals(".pdf") || type.equals(".doc") || type.equals(".docx") || type.equals(".xls")
                            || type.equals(".xlsx") || type.equals(".ppt") || type.equals(".pptx")) {
                        uploadPresenter.onMediaSummaryOpened(mediaSummary, mediaUrl, mediaSubtype);
                    } else {
                        showInvalidFileDialog();
                    }
                } else {
                    showInvalidFileDialog();
                }
            }
        } else {
            titleLayout.setError(getString(R.string.enter_title));
        }

    }

    /**
     * Leaves URLs that start with the HTTP or FILE scheme text unchanged and puts the file scheme
     * plus "://" in front of anything else. A bare path such as /sdcard/a.jpg becomes a file URI.
     */
    private String addFileScheme(String url) {
        boolean hasScheme = url != null && !TextUtils.isEmpty(url) &&
                (url.startsWith(UriScheme.HTTP.getScheme()) || url.startsWith(UriScheme.FILE.getScheme()));
        if (hasScheme == false) {
            url = UriScheme.FILE.getScheme() + "://" + url;
        }
        return url;
    }

    /**
     * Used by the edit path. A title that is whitespace only counts as empty; in that case the
     * field error is set and true is returned so the caller can stop.
     */
    private boolean checkTitleEmpty() {
        final boolean isEmpty = TextUtils.isEmpty(titleField.getText().toString().trim());
        if (isEmpty) {
            titleLayout.setError(getString(R.string.enter_title));
        }
        return isEmpty;
    }

    /**
     * Runs only for an AppCompat host that has an action bar. It sets a black back arrow announced
     * as "close" and a title by type. Any type other than image, document or audio, including
     * YOU_TUBE and null, gets the video title.
     */
    private void updateActionBar() {
        final FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                final Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_24dp, null);
                if (drawable != null) {
                    // The tint is applied to the DrawableCompat wrapper, as the compat tint API
                    // expects.
                    final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(wrappedDrawable, Color.BLACK);
                    actionBar.setHomeAsUpIndicator(wrappedDrawable);
                }
                actionBar.setHomeActionContentDescription(R.string.a11y_close);
                String mediaStr = mediaType == GalleryItem.MediaType.IMAGE ? getString(R.string.your_image) : (mediaType == GalleryItem.MediaType.DOCUMENT ? getString(R.string.your_document) : (mediaType == GalleryItem.MediaType.AUDIO ? getString(R.string.your_audio) : getString(R.string.your_video)));
                setTitle(mediaStr);
            }
        }
    }


    /**
     * Static accessors that read private fields of a given fragment. The Glide listener in
     * loadThumbnail uses getImageProgressBar and getPlayButton.
     */
    static AudioPlayerView getAudioPlayerView(MediaUploadFragment mediaUploadFragment) {
        return mediaUploadFragment.audioPlayerView;
    }

    static ProgressBar getImageProgressBar(MediaUploadFragment mediaUploadFragment) {
        return mediaUploadFragment.imageProgressBar;
    }

    static LocalPlayback getAudioPlayer(MediaUploadFragment mediaUploadFragment) {
        return mediaUploadFragment.audioPlayer;
    }

    static TextView getRecordDurationView(MediaUploadFragment mediaUploadFragment) {
        return mediaUploadFragment.recordFileDurationView;
    }

    static String getMediaUrl(MediaUploadFragment mediaUploadFragment) {
        return mediaUploadFragment.mediaUrl;
    }


    static View getPlayButton(MediaUploadFragment mediaUploadFragment) {
        return mediaUploadFragment.playButton;
    }

    /**
     * Builds the single-item list the image lightbox takes. src gets a scheme through
     * addFileScheme, id carries the analytics source (the course id from onClick), and a caption
     * is added only for non-empty alt text.
     */
    private List<ImageItem> buildImageItems(String url, String mediaType, String analyticsContentSource, String altTExt) {

        String urlText = addFileScheme(url);
        final ImageItem imgItem = new ImageItem();
        imgItem.src = urlText;
        imgItem.type = mediaType;
        imgItem.id = analyticsContentSource;
        if (!TextUtils.isEmpty(altTExt)) {
            List<Content> imageCaptionContent = new ArrayList<Content>();
            imageCaptionContent.add(Content.from(altTExt));
            imgItem.caption = imageCaptionContent;
        }

        return Collections.singletonList(imgItem);
    }

    /**
     * Audio arguments have no thumbnail and no edit flag, so onCreate gets a null thumbUrl and
     * editMode false.
     */
    public static Bundle createAudioArgs(@NonNull GalleryItem.MediaType mediaType, MediaShareAssessment assessment, String audioTitle, String mediaUrl, final String subType) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_MEDIA_TYPE, mediaType);
        args.putSerializable(KEY_MEDIA_SUBTYPE, subType);
        args.putString(KEY_MEDIA_AUDIO_TITLE, audioTitle);
        args.putString(KEY_MEDIA_URL, mediaUrl);
        args.putParcelable("ASSESSMENT_DATA", assessment);
        return args;
    }

    /**
     * For documents it also sets the static documentName from the URL, for example "/x/report.pdf"
     * gives "report", which onViewCreated puts into the title field.
     */
    public static Bundle createDocumentArgs(@NonNull final GalleryItem.MediaType mediaType, final String mediaUrl, final String thumbnailUrl, final String subType, final MediaShareAssessment assessment) {
        final Bundle args = new Bundle();
        args.putSerializable(KEY_MEDIA_TYPE, mediaType);
        args.putSerializable(KEY_MEDIA_SUBTYPE, subType);
        if (GalleryItem.MediaType.DOCUMENT == mediaType) {
            documentName = fileNameWithoutExtension(mediaUrl);
        }
        args.putString(KEY_MEDIA_URL, mediaUrl);
        args.putString(KEY_MEDIA_THUMB_URL, thumbnailUrl);
        args.putParcelable("ASSESSMENT_DATA", assessment);
        return args;
    }

    /**
     * Uses only the first media item of the first assessment data entry. Audio takes the item's
     * title and download URL, other types take its source URL, and every type takes the thumbnail.
     * With empty lists no media type is stored, so onCreate reads null.
     */
    public static Bundle createArgsFromItem(@NonNull final SingleDisplayItem item, final MediaShareAssessment assessment, final boolean editModeEnabled) {
        final Bundle args = new Bundle();
        GalleryItem.MediaType mediaType = null;
        List<AssessmentData> assessmentDataList = item.assessmentDataList;
        if (!assessmentDataList.isEmpty()) {
            List<MediaItem> mediaItems = assessmentDataList.get(0).getMediaItems();
            if (mediaItems != null && !mediaItems.isEmpty()) {
                mediaType = GalleryItem.toMediaType(mediaItems.get(0).getType());
                args.putSerializable(KEY_MEDIA_TYPE, mediaType);
                if (GalleryItem.MediaType.AUDIO == mediaType) {
                    args.putString(KEY_MEDIA_AUDIO_TITLE, mediaItems.get(0).getTitle());
                    args.putString(KEY_MEDIA_URL, mediaItems.get(0).getDownloadUrl());
                } else {
                    args.putString(KEY_MEDIA_URL, mediaItems.get(0).getSource());
                }
                args.putString(KEY_MEDIA_THUMB_URL, mediaItems.get(0).getThumbnail());
            }
        }
        args.putParcelable("displayItem", item);
        args.putParcelable("ASSESSMENT_DATA", assessment);
        args.putBoolean(KEY_MEDIA_EDIT, editModeEnabled);
        return args;
    }


    /**
     * Its signature matches a dialog click listener so the OK button can call it; it ends the host
     * activity.
     */
    private void finishActivity(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    /**
     * Loads a square image whose side is the smallest screen width, for example 360 gives 360 by
     * 360. The progress spinner shows until the load ends either way. After a successful load the
     * play button shows only for video and YouTube. No request is made when the thumbUrl argument
     * is null.
     */
    private void loadThumbnail(@NonNull final GalleryItem.MediaType mediaType, final String thumbUrl) {
        final Context context = getContext();
        int width = (int) DisplayUtils.getSmallestScreenWidth(context);
        int height = width;

        if (thumbUrl != null) {
            imageProgressBar.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(this.thumbUrl)
                    .override(width, height)
                    .placeholder(R.drawable.media_background_placeholder)
                    .error(R.drawable.media_background_placeholder)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            getImageProgressBar(MediaUploadFragment.this).setVisibility(View.GONE);
                            // Returning false lets Glide still put the error placeholder into
                            // thumbnailView.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            getImageProgressBar(MediaUploadFragment.this).setVisibility(View.GONE);
                            getPlayButton(MediaUploadFragment.this).setVisibility(
                                    (GalleryItem.MediaType.VIDEO == mediaType
                                            || GalleryItem.MediaType.YOU_TUBE == mediaType) ?
                                            View.VISIBLE : View.GONE);
                            // Returning false lets Glide set the loaded drawable into
                            // thumbnailView itself.
                            return false;
                        }
                    }).into(thumbnailView);

        }

    }

    /**
     * setRetainInstance keeps this instance and its fields when the activity is recreated for a
     * configuration change, so the arguments read in onCreate are not read again.
     */
    public static MediaUploadFragment newInstance(@NonNull Bundle args) {
        MediaUploadFragment fragment = new MediaUploadFragment();
        fragment.setRetainInstance(true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the part after the last '/' and cuts it at the last '.'. For example
     * "/docs/q1.report.pdf" gives "q1.report", and a path without '/' uses the whole string. A
     * name without a dot makes substring throw; the exception is logged and "" is returned. Empty
     * input also returns "".
     */
    private static String fileNameWithoutExtension(@NonNull String itemPath) {
        String fileNameWithOutExt = "";
        try {
            if (!itemPath.isEmpty()) {
                int pos = itemPath.lastIndexOf("/");
                String fName = itemPath.substring(pos + 1);
                fileNameWithOutExt = fName.substring(0, fName.lastIndexOf('.'));
            }
        } catch (Exception ex) {
            AddLogger.logDebug(TAG, ex.getMessage());
        }

        return fileNameWithOutExt;
    }

    /**
     * Builds the analytics bundle for the video screen. learning_resource_id and chapter_title
     * stay "Value Not Available" unless a title is given; then they hold the title and the
     * assessment title, each cut to 36 characters. onClick passes mediaUrl as the title. The
     * message is sent with the course id, or null.
     */
    private void trackVideoView(String videoTitle, String eventType) {
        // analytics event for opening the video
        Bundle params = new Bundle();

        params.putString("content_type", ContentType2.VIDEO.getContentType());

        params.putString("screen_id", ScreenName.VideoViewerScreen.getScreenName());
        params.putString("view_title", ScreenName.VideoViewerScreen.getScreenName());
        params.putString("section_title", (ScreenName.VideoViewerScreen.getScreenName() + " view"));
        params.putString("screen_name", ScreenName.VideoViewerScreen.getScreenName());
        params.putString("action_type", eventType);
        params.putString("learning_resource_id", "Value Not Available");
        params.putString("chapter_title", "Value Not Available");
        if (videoTitle != null) {
            params.putString("learning_resource_id", truncateTitle(videoTitle));
            String trimmedAssessmentTitle = (assessment != null && assessment.getAssessmentTitle() != null) ? truncateTitle(assessment.getAssessmentTitle()) : "Value Not Available";
            params.putString("chapter_title", trimmedAssessmentTitle);
        }
        AssessmentSdk.getInstance().onPushMessage(params, assessment != null ? assessment.getCourseId() : null, "action_on_content");
    }

    /**
     * The progress bar is visible after a successful result and hidden otherwise. With
     * accessibility on, the announcement is chosen by a case-insensitive match on type; an empty
     * or unmatched type announces nothing.
     */
    @Override
    public void onKalturaUploadResult(boolean success, final String type) {
        progressBar.setVisibility(success ? View.VISIBLE : View.GONE);
        if ((ActivityUtils.isAccessibilityEnabled(getContext())) && (!TextUtils.isEmpty(type))) {
            if ("Image".equalsIgnoreCase(type)) {
                progressBar.announceForAccessibility(getString(R.string.accessibility_image_upload_button_click));
            } else if ("Document".equalsIgnoreCase(type)) {
                progressBar.announceForAccessibility(getString(R.string.accessibility_doc_upload_button_click));
            } else if ("Audio".equalsIgnoreCase(type)) {
                progressBar.announceForAccessibility(getString(R.string.accessibility_audiofile_upload_button_click));
            } else if ("video".equalsIgnoreCase(type)) {
                progressBar.announceForAccessibility(getString(R.string.accessibility_video_upload_button_click));
            }
        }
    }

    /**
     * Casts the view's layout params to MarginLayoutParams, so its parent must provide margin
     * params or a ClassCastException follows. The bottom margin is set to zero.
     */
    public void applyTopMargins(final View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        int hPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.margin_quiz_front_header_top);
        marginLayoutParams.setMargins(hPadding, vPadding, hPadding, 0);
        // The params must be set back on the view to request a layout with the new margins.
        view.setLayoutParams(params);
    }

    /**
     * The same horizontal margin on both sides and the same vertical margin at top and bottom; the
     * cast rule of applyTopMargins applies here too.
     */
    public void applyMargins(final View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        int hPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.margin_quiz_front_header_top);
        marginLayoutParams.setMargins(hPadding, vPadding, hPadding, vPadding);
        view.setLayoutParams(params);
    }

    /**
     * Uses padding rather than margins, so any layout params work.
     */
    public void applyPadding(final View view) {
        int hPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.margin_quiz_front_header_top);
        view.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    /**
     * Like applyMargins, but the bottom margin comes from a separate extra-padding dimension.
     */
    public void applyBottomMargins(final View view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
        int hPadding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.margin_quiz_front_header_top);
        int vBottomPadding = getResources().getDimensionPixelSize(R.dimen.math_extra_padding);
        marginLayoutParams.setMargins(hPadding, vPadding, hPadding, vBottomPadding);
        view.setLayoutParams(params);
    }


    /**
     * Answers with isAdded(), so it is true for as long as the fragment is attached to an
     * activity.
     */
    @Override
    public boolean isUploading() {
        return isAdded();
    }

    /**
     * The presenter passes string resource ids. They are resolved here and shown through
     * DialogManager with no listener.
     */
    @Override
    public void onUploadProgress(int titleResourceId, int messageResoureId) {
        DialogManager.getInstance().showDialog(getActivity(),
                getString(titleResourceId),
                getString(messageResoureId), null, DialogManager.DialogType.ASSESSMENT, false);
    }

    /**
     * Passes the metadata on to the host when one is attached; otherwise it is dropped.
     */
    @Override
    public void onMetaDataReady(MediaMetaData metaData) {
        if (uploadListener != null) {
            uploadListener.onMediaMetaData(metaData);
        }
    }

    /**
     * A non-null bundle is pushed to the SDK as a "media_share" message with the course id, or
     * null when there is no assessment.
     */
    @Override
    public void restoreState(Bundle savedState) {
        if (savedState != null) {
            AssessmentSdk.getInstance().onPushMessage(savedState,
                    assessment != null ? assessment.getCourseId() : null, "media_share");
        }
    }

    /**
     * The progress bar simply follows the recording flag.
     */
    @Override
    public void onRecordingChanged(boolean recording) {
        progressBar.setVisibility(recording ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the progress bar before leaving through the activity's back handling.
     */
    @Override
    public void onCancel() {
        onRecordingChanged(false);
        getActivity().onBackPressed();
    }

    /**
     * A maintenance downtime blocks every tap with a toast. A thumbnail tap opens the video player
     * or image lightbox; audio and documents have no preview action. An upload tap needs a network
     * connection, otherwise an error dialog is shown.
     */
    @Override
    public void onClick(final View v) {
        if (AssessmentSdk.getInstance().hasMaintenanceDowntime()) {
            Toast.makeText(getContext(), "App is under maintenance", Toast.LENGTH_LONG).show();
        } else if (v == thumbnailView) {
            final Context context = getContext();
            if (GalleryItem.MediaType.VIDEO == mediaType || GalleryItem.MediaType.YOU_TUBE == mediaType) {

                // Logged before the player opens. The URL serves as the title, so the resource id
                // is its first 36 characters.
                trackVideoView(mediaUrl, ActionType2.OPENED.getActionType());

                Intent videoIntent = NovyVideoPlayerActivityImpl.newIntent(requireContext(), mediaUrl.trim());
                startActivity(videoIntent);
            } else if (GalleryItem.MediaType.IMAGE == mediaType) {
                // The lightbox opens at index 0 of a one-item list built from mediaUrl, with the
                // course id as the analytics source and no alt text.
                startActivity(ImageLightboxActivity.createBrisaBexIntent(context, buildImageItems(mediaUrl, mediaType.name(), assessment != null ? assessment.getCourseId() : null, null), 0, ImageViewerActivity.class, null, null, QuestionContentHelper.getUserPreferenceTheme(), false, R.drawable.ic_bot, false, null));
            }
        } else if (v == uploadButton) {
            ViewUtils2.hideKeyboard(getActivity());
            if (DisplayUtils.isNetworkConnected(getActivity())) {
                // Audio is paused before any upload or save so it does not keep playing behind the
                // presenter's dialogs.
                pausePlayback();
                // Edit path: needs a non-blank title and reads type, id and origin from the first
                // media item, keeping empty strings when there is none. Audio, video and YouTube
                // are replaced through an updated summary; any other type, including an empty one,
                // goes to onMediaUploadStarted with only the title and description.
                if (editMode) {
                    String mediaId = "";
                    String contentType = "";
                    String mediaOrigin = "";
                    if (checkTitleEmpty()) {
                        return;
                    }
                    // Clears an error left from an earlier blank-title attempt.
                    titleLayout.setError(null);
                    List<AssessmentData> assessmentDataList = displayItem.assessmentDataList;
                    if (!assessmentDataList.isEmpty()) {
                        final List<MediaItem> mediaItems = assessmentDataList.get(0).getMediaItems();
                        if (mediaItems != null && !mediaItems.isEmpty()) {
                            contentType = mediaItems.get(0).getType();
                            mediaId = mediaItems.get(0).getId();
                            mediaOrigin = mediaItems.get(0).getMediaOrigin();
                        }
                    }
                    final String title = titleField.getText().toString().trim();
                    final String description = descriptionField.getText().toString().trim();
                    final String courseId = assessment.getCourseId();
                    if ("audio".equalsIgnoreCase(contentType) ||
                            "video".equalsIgnoreCase(contentType) || "youtube".equalsIgnoreCase(contentType)) {
                        final MediaSummary mediaSummary = MediaSummary.updatedMediaSummary(displayItem, title, description, courseId, mediaOrigin);
                        final MediaDetails mediaDetails = mediaSummary.getMediaDetails();
                        MediaItem item = null;
                        if (!assessmentDataList.isEmpty()) {
                            final List<MediaItem> mediaItems = assessmentDataList.get(0).getMediaItems();
                            if ((mediaItems != null && !mediaItems.isEmpty())) {
                                item = mediaItems.get(0);
                            }
                        }
                        // strip the expiring media-auth token from the stored urls
                        if (item.getType() != null && ("video".equalsIgnoreCase(item.getType()) || "audio".equalsIgnoreCase(item.getType()))) {
                            if (mediaDetails.getDataUrl() != null && mediaDetails.getDataUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setDataUrl(mediaDetails.getDataUrl().substring(0, mediaDetails.getDataUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getThumbnailUrl() != null && mediaDetails.getThumbnailUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setThumbnailUrl(mediaDetails.getThumbnailUrl().substring(0, mediaDetails.getThumbnailUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getDownloadUrl() != null && mediaDetails.getDownloadUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setDownloadUrl(mediaDetails.getDownloadUrl().substring(0, mediaDetails.getDownloadUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getTranscodedUrl() != null && mediaDetails.getTranscodedUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setTranscodedUrl(mediaDetails.getTranscodedUrl().substring(0, mediaDetails.getTranscodedUrl().indexOf("?media-auth=exp=")));
                            }
                            if (mediaDetails.getOrginalUrl() != null && mediaDetails.getOrginalUrl().contains("?media-auth=exp=")) {
                                mediaDetails.setOrginalUrl(mediaDetails.getOrginalUrl().substring(0, mediaDetails.getOrginalUrl().indexOf("?media-auth=exp=")));
                            }
                        }
                        mediaSummary.setMediaDetails(mediaDetails);
                        // The origin is set from the media item even though the summary was built
                        // with the same value.
                        mediaSummary.setMediaOrigin(item.getMediaOrigin());
                        uploadPresenter.onMediaReplaced(courseId, mediaId, mediaSummary, contentType);
                    } else {
                        uploadPresenter.onMediaUploadStarted(courseId, mediaId, title, description);
                    }
                } else {
                    submitMedia();
                }
            } else {
                DialogManager.getInstance().showDialogWithoutListener(getContext(), getString(R.string.http_network_error),
                        getString(R.string.http_check_network_connection), DialogManager.DialogType.OTHERS, false);
            }
        }
    }

    /**
     * Dimension resources may differ in the new configuration, so the action bar and the same four
     * spacing calls as in onViewCreated are applied again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateActionBar();
        applyPadding(videoLayout);
        applyMargins(audioLayout);
        applyTopMargins(titleLayout);
        applyBottomMargins(descriptionLayout);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is guarded, so a host that does not implement MediaUploadHost leaves the
        // listener null.
        uploadListener = context instanceof MediaUploadHost ? (MediaUploadHost) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        uploadListener = null;
    }

    /**
     * Registers for the options menu so onPrepareOptionsMenu can hide the navigation items. All
     * media fields are read only when an assessment argument is present; displayItem is read on
     * its own.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The host is cast to AppCompatActivity without a check, so this fragment must live in an
        // AppCompat activity.
        final AppCompatActivity parent = (AppCompatActivity) getActivity();
        if (parent instanceof MediaUploadHost) {
            this.uploadListener = (MediaUploadHost) parent;
        }
        final Bundle args = getArguments();
        if (args != null) {
            assessment = args.getParcelable("ASSESSMENT_DATA");
            if (assessment != null) {
                // The presenter gets this fragment as its listener and the assessment before
                // anything can trigger an upload.
                uploadPresenter = new MediaUploadPresenter(this);
                uploadPresenter.onAssessmentLoaded(assessment);
                mediaType = (GalleryItem.MediaType) args.getSerializable(KEY_MEDIA_TYPE);
                editMode = args.getBoolean(KEY_MEDIA_EDIT);
                mediaUrl = args.getString(KEY_MEDIA_URL);
                thumbUrl = args.getString(KEY_MEDIA_THUMB_URL);
                mediaSubtype = args.getString(KEY_MEDIA_SUBTYPE);
                audioTitle = args.getString(KEY_MEDIA_AUDIO_TITLE);
            }
        }
        if (args != null && args.getParcelable("displayItem") != null) {
            displayItem = (SingleDisplayItem) args.getParcelable("displayItem");
        }
    }

    /**
     * Inflated without attaching to the container; views are bound later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_upload_media, container, false);
    }

    /**
     * In edit mode the save button, hidden by onViewCreated, appears the first time either field
     * gains focus and then stays visible. Each field's hint is blanked while it has focus and
     * restored when focus leaves.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if ((v == titleField || v == descriptionField) && editMode) {
            if (hasFocus) {
                uploadButton.setVisibility(View.VISIBLE);
            }
        }
        if (v == titleField) {
            titleField.setHint(hasFocus ? "" : getResources().getString(R.string.title));
        }
        if (v == descriptionField) {
            descriptionField.setHint(!hasFocus ? getResources().getString(R.string.youtube_video_description) : "");
        }
    }

    /**
     * The home arrow hides the keyboard and then uses the activity's back handling, the same route
     * as onCancel.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ViewUtils2.hideKeyboard(getActivity());
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem's result is used directly, so the menu must contain all three ids.
        menu.findItem(R.id.action_next).setVisible(false);
        menu.findItem(R.id.action_previous).setVisible(false);
        menu.findItem(R.id.action_help).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
    }

    /**
     * pausePlayback keeps the player, so playback can continue when the fragment returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused whenever the fragment leaves the screen and released when its view
        // is destroyed.
        pausePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopPlayback();
    }


    /**
     * Runs after onCreate, so mediaType, editMode, displayItem and the static documentName are
     * already set when the views are filled in.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        thumbnailView = view.findViewById(R.id.video_thumbnail);
        thumbnailView.setOnClickListener(this);
        playButton = view.findViewById(R.id.video_play_btn);
        titleField = view.findViewById(R.id.video_title);
        if (GalleryItem.MediaType.DOCUMENT == mediaType) {
            titleField.setText(documentName);
        }
        titleLayout = view.findViewById(R.id.layout_video_title);
        descriptionLayout = view.findViewById(R.id.layout_video_description);
        descriptionField = view.findViewById(R.id.video_description);
        uploadButton = view.findViewById(R.id.upload_video);
        uploadButton.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        imageProgressBar = (ProgressBar) view.findViewById(R.id.imageProgressBar);

        // Any type other than video, image or document, including YOU_TUBE, gets the audio upload
        // label.
        String uploadBtnText = getString(mediaType == GalleryItem.MediaType.VIDEO ? R.string.upload_video : (mediaType == GalleryItem.MediaType.IMAGE ? R.string.upload_image : (mediaType == GalleryItem.MediaType.DOCUMENT ? R.string.upload_document : R.string.upload_audio)));
        uploadButton.setText(uploadBtnText);
        // Edit mode replaces a document's prefilled name with the saved title, relabels the button
        // as save and hides it until a text field gains focus.
        if (editMode) {
            titleField.setText(displayItem.getTitle().toString());
            descriptionField.setText(displayItem.getStatement().toString());
            uploadButton.setText(getString(R.string.save_changes));
            uploadButton.setVisibility(View.GONE);
        }
        titleField.setOnFocusChangeListener(this);
        descriptionField.setOnFocusChangeListener(this);

        recordFileNameView = view.findViewById(R.id.recordFileName);
        recordFileDurationView = view.findViewById(R.id.recordFileDuration);
        videoLayout = view.findViewById(R.id.video_layout);
        audioLayout = view.findViewById(R.id.audio_layout);
        audioPlayerView = view.findViewById(R.id.assessment_audio_layout);
        contentLayout = view.findViewById(R.id.media_content_layout);

        // Uses the same spacing calls as onConfigurationChanged, so both paths give the same
        // layout.
        applyPadding(videoLayout);
        applyMargins(audioLayout);
        applyTopMargins(titleLayout);
        applyBottomMargins(descriptionLayout);


        // Audio shows the player. Documents show a fixed icon on white with both spinners hidden
        // and no image request. Every other type loads a thumbnail with Glide.
        if (GalleryItem.MediaType.AUDIO == mediaType) {
            showAudioLayout();
        } else if (GalleryItem.MediaType.DOCUMENT == mediaType) {
            audioLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            imageProgressBar.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            thumbnailView.setImageResource(R.drawable.ic_document_upload);
            thumbnailView.setBackgroundColor(getResources().getColor(android.R.color.white));
            contentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        } else {
            audioLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            contentLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            loadThumbnail(mediaType, thumbUrl);
        }
    }


}
