/*
 * Renders one assessment item: its title, its statement, a separator whose visibility depends on
 * comments, and then either an embedded audio player or a media thumbnail. accept takes the first
 * media item of the first assessment entry, but only when that entry is a MediaShareData.
 * computeMediaType then sends audio items to setupAudioPlayer and every other case, including no
 * media at all, to setupMediaThumbnail. The chosen item is held in mediaItem, which the click
 * handler, the Picasso callbacks and the audio path read later. The CommentsListener passed to
 * setOnItemListener receives media-open requests from taps and the active playback from the inner
 * AudioEventListener.
 */
package assessment.media.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.playback2.DelegatingPlayerListener;
import com.dratetia.aquila.media.audio.LocalPlayback;
import assessment.ui2.ActivityUtils;
import assessment.ui2.AddLogger;
import assessment.ui2.DisplayUtils;
import callback.Callback2;
import comments.CommentsListener;

import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import media.duration.MediaDurations;

/**
 * Acts both as the binder for a SingleDisplayItem, through accept, and as the click handler for
 * the thumbnail and the play button.
 */
public class AssessmentDetailView extends LinearLayout implements Callback2<SingleDisplayItem>,
        View.OnClickListener {

    /**
     * Used here only as the log tag when a thumbnail fails to load.
     */
    public static final String TAG = "a";
    private CommentsListener itemListener;
    private MediaItem mediaItem;
    private ImageView videoPlayButton;
    private TextView titleView, descriptionView;
    private ImageView thumbnailView;
    private View lineSeparator;
    private TextView firstCommentatorView;
    /**
     * Kept from construction and used for inflation, player creation, duration lookup and
     * resources.
     */
    private final Context context;
    private FrameLayout mediaLayout;
    private RelativeLayout audioLayout;
    private TextView recordNameView, recordDurationView;
    /**
     * Stays null until the first audio setup, when it is looked up from the inflated layout.
     */
    private AudioPlayerView audioPlayerView;
    /**
     * Download URL of the current audio item, read again by onPlaybackStarted when it builds the
     * track.
     */
    private String audioUrl;

    /**
     * Delegates with no attributes and a default style of 0.
     */
    public AssessmentDetailView(@NonNull Context context) {
        this(context, null, 0);
    }

    public AssessmentDetailView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // With attachToRoot set to true, inflate returns this view itself. The layout params below
        // therefore size this view to the full parent width and to the height of its content.
        View root = LayoutInflater.from(context).inflate(R.layout.view_assessment_detail, this, true);
        root.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView                                       = findViewById(R.id.title);
        descriptionView                                 = findViewById(R.id.description);
        videoPlayButton                                 = findViewById(R.id.video_play_btn);
        thumbnailView                                   = findViewById(R.id.media_thumbnail);
        lineSeparator                                   = findViewById(R.id.line_separator);
        firstCommentatorView                            = findViewById(R.id.first_commentator);
        mediaLayout                                     = findViewById(R.id.media_layout);
        audioLayout                                     = findViewById(R.id.audio_layout);
        // root is this view, so these lookups match the plain findViewById calls above.
        recordNameView                                  = root.findViewById(R.id.recordFileName);
        recordDurationView                              = root.findViewById(R.id.recordFileDuration);
    }

    @Override
    public void accept(final SingleDisplayItem item) {
        // A null item is ignored, and whatever the view showed before stays on screen.
        if (item != null) {
            boolean hasComments = false;
            // Reset first so that a previous item's media is not reused when the new item has
            // none.
            mediaItem = null;
            final List<AssessmentData> assessmentDataList = item.assessmentDataList;
            if (!assessmentDataList.isEmpty()) {
                AssessmentData assessmentData = assessmentDataList.get(0);
                final List<MediaItem> mediaItems = assessmentData.getMediaItems();
                // All three conditions must hold. Otherwise hasComments stays false and mediaItem
                // stays null, which leads to the placeholder branch of setupMediaThumbnail.
                if (mediaItems != null && assessmentData instanceof MediaShareData && !mediaItems.isEmpty()) {
                    MediaShareData mediaShareData = (MediaShareData) assessmentData;
                    hasComments = mediaShareData.getHasComments();
                    mediaItem = mediaItems.get(0);
                }
            }
            titleView.setText(item.getTitle().toString());
            descriptionView.setText(item.getStatement().toString());
            // The separator and the first-commentator prompt are shown only when the item has no
            // comments.
            lineSeparator.setVisibility(hasComments ? View.GONE : View.VISIBLE);
            firstCommentatorView.setVisibility(hasComments ? View.GONE : View.VISIBLE);
            // Only an "Audio" type gets the player. Video, image, document, unknown and absent
            // media all go to the thumbnail path.
            if (computeMediaType(mediaItem) == TYPE_AUDIO) {
                setupAudioPlayer();
            } else {
                setupMediaThumbnail();
            }
        }
    }

    /**
     * onClick compares the computed type with 0 directly, so TYPE_VIDEO must stay 0.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AUDIO = 2;
    /**
     * Matching ignores case, so "YOUTUBE" yields TYPE_VIDEO and "image" yields TYPE_IMAGE. A null
     * item becomes "", and a null type fails every equalsIgnoreCase; both return -1, as does
     * "Document".
     */
    private int computeMediaType(MediaItem mediaItem) {
        String type = mediaItem != null ? mediaItem.getType() : "";
        if ("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)) {
            return TYPE_VIDEO;
        } else if ("Image".equalsIgnoreCase(type)) {
            return TYPE_IMAGE;
        } else if ("Audio".equalsIgnoreCase(type)) {
            return TYPE_AUDIO;
        }
        return -1;
    }

    private void setupAudioPlayer() {
        if(mediaItem != null) {
            // If an earlier setup's playback is still playing, the method returns without touching
            // the views, so rebinding does not interrupt the audio.
            if (audioPlayerView != null) {
                LocalPlayback localPlayback = (LocalPlayback) audioPlayerView.getPlayBack();
                if (localPlayback != null && localPlayback.isPlaying()) {
                    return;
                }
            }
           mediaLayout.setVisibility(GONE);
            // Looked up again on each setup, and a new LocalPlayback is created each time.
            audioPlayerView = findViewById(R.id.assessment_audio_layout);
            LocalPlayback localPlayback = new LocalPlayback(context, false);
            audioLayout.setVisibility(View.VISIBLE);
            audioUrl = mediaItem.getDownloadUrl();

            // The player is configured only when its view exists and the item has a non-empty
            // download URL.
            if (audioPlayerView != null && !TextUtils.isEmpty(audioUrl)) {
                audioPlayerView.setVisibility(View.VISIBLE);

                recordNameView.setText(!TextUtils.isEmpty(mediaItem.getTitle()) ? mediaItem.getTitle() : "");
                // The duration is read from the URL before playback and shown until
                // onPlaybackStarted hides it.
                long duration = MediaDurations.getDurationMillis(context, audioUrl);
                recordDurationView.setText(MediaDurations.formatDuration(duration));
                audioPlayerView.setEventListener(new AudioEventListener());
                audioPlayerView.applyContextualLayout();
                audioPlayerView.setTrackTitleVisible(false);
                audioPlayerView.setSeekBarFull(true);
                audioPlayerView.setSkipButtonsVisible(false);
                audioPlayerView.setPlaybackSpeedVisible(false);
                // The playback is attached last, after the listener and the layout options are in
                // place.
                audioPlayerView.setPlayBack(localPlayback);
            }
        }
    }

    /**
     * This is a non-static inner class, so it reads the outer fields when each event fires and
     * always acts on the current item.
     */
    class AudioEventListener extends DelegatingPlayerListener {
        @Override
        public void onPlaybackComplete() {
            super.onPlaybackComplete();
            // Resets the player to state 0 and restores the idle look: skip and speed controls
            // hidden, duration text shown again. It does this only if the state is not already 0.
            if (audioPlayerView != null && audioPlayerView.getCurrentPlaybackState() != 0) {
                audioPlayerView.setCurrentPlaybackState(0);
                audioPlayerView.setSkipButtonsVisible(false);
                audioPlayerView.setPlaybackSpeedVisible(false);
                recordDurationView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlaybackStateChanged(final PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Only a transition into STATE_PLAYING hands the playback to the listener.
            if (PlaybackStateCompat.STATE_PLAYING == state.getState()) {
                if (itemListener != null && audioPlayerView != null) {
                    itemListener.setPlayer(((LocalPlayback)audioPlayerView.getPlayBack()));
                }
            }
        }

        @Override
        public void onPlaybackStarted() {
            super.onPlaybackStarted();
            // Needs both an attached playback and a non-empty URL, since the track is built from
            // audioUrl.
            if (audioPlayerView != null && audioPlayerView.getPlayBack() != null && !TextUtils.isEmpty(audioUrl)) {
                audioPlayerView.setPlaybackCompleted(false);
                // The same URL serves as the track id and, parsed, as its Uri, with the title
                // "Record".
                Track audioTrack = Track.create(audioUrl, 0, null, "Record", null, Uri.parse(audioUrl));
                audioPlayerView.getPlayBack().setTrack(audioTrack, true);
                audioPlayerView.setCurrentMediaTitle("");
                audioPlayerView.setSkipButtonsVisible(true);
                audioPlayerView.setPlaybackSpeedVisible(true);
                // INVISIBLE rather than GONE keeps the duration's space, so the row does not shift
                // while playing.
                recordDurationView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setupMediaThumbnail() {
        // Converts dp to pixels, and adding 0.5 rounds to the nearest pixel. At density 2.625, for
        // example, 20dp gives 52.5 + 0.5 = 53 px and 40dp gives 105 + 0.5 = 105 px.
        float dp = getResources().getDisplayMetrics().density;
        int sidePadding = (int)(20*dp + 0.5f);
        int verticalPadding = (int)(40*dp + 0.5f);
        mediaLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(GONE);
        // Used below as both sides of a square resize bound.
        final float smallestWidth = DisplayUtils.getSmallestScreenWidth(context);
        // A "DOCUMENT" type, in any case, gets a fixed icon on white and no network load.
        if (mediaItem != null && mediaItem.getType().equalsIgnoreCase("DOCUMENT")) {
            thumbnailView.setImageResource(R.drawable.ic_document_upload);

            // Set padding to show small icon image
            thumbnailView.setPadding(sidePadding,
                    verticalPadding, sidePadding, verticalPadding);
            thumbnailView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            if (mediaItem != null && mediaItem.getThumbnail() != null) {
                // resize plus centerInside fits the image inside a square as wide as the smallest
                // screen width while keeping its aspect ratio. The placeholder shows while loading
                // and again on failure.
                Picasso.get()
                        .load(mediaItem.getThumbnail())
                        .centerInside()
                        .resize((int) smallestWidth, (int) smallestWidth)
                        .placeholder(R.drawable.media_background_placeholder)
                        .error(R.drawable.media_background_placeholder)
                        .into(thumbnailView, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The play button's visibility is settled only once the load
                                // finishes, whether it succeeds or fails, and it is visible only
                                // for video.
                                videoPlayButton.setVisibility(computeMediaType(mediaItem) == TYPE_VIDEO? VISIBLE : GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                AddLogger.logError(TAG, "Error while loading thumbnail");
                                videoPlayButton.setVisibility(computeMediaType(mediaItem) == TYPE_VIDEO? VISIBLE : GONE);
                            }
                        });
            } else if (mediaItem == null) {
                // No media: the previous item's image and play button are cleared.
                Picasso.get().cancelRequest(thumbnailView);
                thumbnailView.setImageResource(R.drawable.media_background_placeholder);
                videoPlayButton.setVisibility(GONE);
            }
            // When accessibility is on, only the thumbnail is focusable for it and it carries the
            // description; the play button is excluded.
            if (ActivityUtils.isAccessibilityEnabled(getContext())) {
                videoPlayButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                thumbnailView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                thumbnailView.setContentDescription(context.getString(R.string.accessibility_media_layer));
            }

            // Click listeners are attached only on this non-document branch.
            videoPlayButton.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        // Reacts only to the thumbnail and play-button ids, and only while an item is bound.
        if (mediaItem != null && (id == R.id.media_thumbnail || id == R.id.video_play_btn)) {
            int mediaType = computeMediaType(mediaItem);
            // Type 0 (TYPE_VIDEO) maps to "Video" and any other value, including -1, maps to
            // "Image". The item's source is passed, not its thumbnail or download URL.
            itemListener.openMedia(mediaType == 0 ? "Video" : "Image", mediaItem.getSource());
        }
    }

    /**
     * The stored listener is used by onClick and by AudioEventListener when playback starts.
     */
    public void setOnItemListener(CommentsListener itemListener) {
        this.itemListener = itemListener;
    }
}
