/*
 * Binds one SingleDisplayItem to a card, using the first MediaItem of its first AssessmentData to
 * decide everything shown. accept() is the entry point: it clears the media container, then
 * inflates either an upload prompt (media not attached yet) or a slide filled by the audio,
 * document or image/video binder. item and placeholderView are shared state, so accept must set
 * them before the binders, getMediaType or isMediaAvailable run. Clicks go to the
 * MediaActionListener from setOnItemListener, which should be set before the card is shown because
 * the handlers call it without a null check. PlaybackListener switches the audio controls between
 * idle and playing.
 */
package app.submission.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dratetia.aquila.media.audio.Track;
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView;
import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.MediaShareData;

import java.util.List;

import app.di2.AssessmentSdk;
import app.playback2.DelegatingPlayerListener;
import com.dratetia.aquila.media.audio.LocalPlayback;
import assessment.ui2.ActivityUtils;
import assessment.ui2.DisplayUtils;
import callback.Callback2;
import listeners.MediaActionListener;
import media.duration.MediaDurations;

/**
 * Implements Callback2 so data arrives through accept, and OnClickListener so the card handles its
 * own add-comment, comment-count and comment-icon clicks in onClick.
 */
public class SubmissionCardView extends FrameLayout implements Callback2<SingleDisplayItem>, View.OnClickListener {
    private final Context context;
    private TextView nameView;
    private TextView durationView;
    /**
     * Null until accept gets non-null data; getMediaType, isMediaAvailable and onClick read it.
     */
    private SingleDisplayItem item;
    private TextView commentCountView;
    private ImageView commentsIcon;
    /**
     * Captured once at inflation, so each bindCommentCount appends the count to the original
     * description rather than to one that already holds an earlier count.
     */
    private CharSequence commentsIconDescription;
    private LinearLayout mediaContainer;
    private AudioPlayerView audioPlayer;
    /**
     * Replaced on every bind that has attached media; the per-type binders find their child views
     * inside it, not inside the card.
     */
    private View placeholderView;

    private MediaActionListener listener;
    /**
     * Kept so PlaybackListener.onPlaybackStarted can build the track from the same URL the card
     * was bound with.
     */
    private String audioUrl;

    public SubmissionCardView(@NonNull final Context context) {
        this(context, null, 0);
    }

    /**
     * Inflation runs here, so every cached view exists before the first accept call.
     */
    public SubmissionCardView(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    // Gives the popup menu listener access to the item listener.
    static MediaActionListener getListener(SubmissionCardView cardView) {
        // Returns the field as it is, so it is null if setOnItemListener was never called.
        return cardView.listener;
    }

    /**
     * attachToRoot is true, so the card itself becomes the parent of the inflated layout.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_submission_card, this, true);
        nameView = findViewById(R.id.submission_name);
        commentCountView = findViewById(R.id.no_of_comments);
        commentsIcon = findViewById(R.id.comments_view);
        commentsIconDescription = commentsIcon.getContentDescription();

        mediaContainer = findViewById(R.id.media);
    }

    /**
     * Requires a non-empty list, because the label and the upload click both read the first item.
     */
    private void showUploadPlaceholder(List<MediaItem> mediaItems) {
        placeholderView = LayoutInflater.from(context).inflate(R.layout.view_upload_placeholder,
                null);
        mediaContainer.addView(placeholderView);

        ImageView upload = placeholderView.findViewById(R.id.upload_icon);
        TextView uploadText = placeholderView.findViewById(R.id.upload_text);
        ImageView thumbImageView = placeholderView.findViewById(R.id.thumb_image_view);
        // The header, footer and overflow menu are hidden so the card shows only the upload
        // prompt; accept shows the header again when a later bind has attached media.
        findViewById(R.id.top_content_layout).setVisibility(View.GONE);
        findViewById(R.id.bottom_content_layout).setVisibility(View.GONE);
        findViewById(R.id.over_flow_Icon).setVisibility(View.GONE);
        uploadText.setText(getAddButtonText(mediaItems.get(0).getType()));
        upload.setOnClickListener(view -> onUploadClick(mediaItems, view));

        // When the assessment status is true, the prompt switches to document images and the
        // upload icon is disabled, so openMedia cannot be reached from it.
        if (null != item && item.getAssessmentStatus()) {
            thumbImageView.setImageResource(R.drawable.document_background_placeholder_fill);
            upload.setImageResource(R.drawable.ic_document_upload_media);
            upload.setEnabled(false);
        }
    }

    /**
     * Matching is exact and case-sensitive, so a type such as "video" or "Link" gets the empty
     * label.
     */
    private String getAddButtonText(final String type) {
        String buttonText = "";
        switch (type) {
            case "Image":
                buttonText = context.getString(R.string.add_image);
                break;

            case "Video":
                buttonText = context.getString(R.string.add_video);
                break;

            case "Audio":
                buttonText = context.getString(R.string.add_audio);
                break;
            case "Document":
                buttonText = context.getString(R.string.add_document);
                break;
        }
        return buttonText;
    }

    /**
     * Checks whether the attached media has finished processing.
     *
     * @return false only if a known media type has a media status other than COMPLETED, else true.
     */
    private boolean isMediaAvailable() {

        // An empty type matches none of the known types below, so a card with no media items
        // counts as available.
        String type = "";
        boolean  isMediaAvailable = true;
        MediaShareData assessmentData = null;

        List<AssessmentData>  assessmentDataList = item.assessmentDataList;
        if (!assessmentDataList.isEmpty()) {
            final List<MediaItem> placeHolder  = assessmentDataList.get(0).getMediaItems();
            if (placeHolder != null && !placeHolder.isEmpty()) {
                // The first AssessmentData is read as MediaShareData only when it has at least one
                // media item.
                assessmentData  =  (MediaShareData) assessmentDataList.get(0);
                type = placeHolder.get(0).getType();
            }
        }
        // Example: type "Audio" with status "PROCESSING" gives false, with status "completed" or a
        // null status gives true, and type "Add Video" gives true whatever the status.
        if("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)||
                        "Image".equalsIgnoreCase(type) || "Audio".equalsIgnoreCase(type) ||
                        "Document".equalsIgnoreCase(type) || "Link".equalsIgnoreCase(type)){
            if(assessmentData != null && assessmentData.getMediaStatus() != null) {
                isMediaAvailable = "COMPLETED".equalsIgnoreCase(assessmentData.getMediaStatus());
            }
        }

        return isMediaAvailable;
    }

    /**
     * Sends the media type with an empty source, as nothing has been uploaded yet.
     */
    private void onUploadClick(final List<MediaItem> mediaItems, final View view) {
        final String mediaType = mediaItems.get(0).getType();
        listener.openMedia(mediaType, "");
    }

    /**
     * The popup is anchored to the overflow icon's layout, and the menu listener captures the item
     * shown when the menu opened.
     */
    private void showMenu(final LinearLayout root, final SingleDisplayItem item, final View view) {
        final PopupMenu popup = new PopupMenu(context, root);
        popup.getMenuInflater().inflate(R.menu.submission_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new SubmissionMenuListener(this, item));
        popup.show();
    }

    /**
     * Codes: 0 for Video or Youtube, 1 Image, 2 Audio, 5 Document, 3 for "Add Video" or "Add
     * Document", and -1 for anything else, including "Link" and the empty type. Matching ignores
     * case.
     */
    public int getMediaType() {
        String type = "";
        List<AssessmentData>  assessmentDataList = item.assessmentDataList;
        if (!assessmentDataList.isEmpty()) {
            final List<MediaItem> placeHolder  = assessmentDataList.get(0).getMediaItems();
            if (placeHolder != null && !placeHolder.isEmpty()) {
                type = placeHolder.get(0).getType();
            }
        }

        if("Video".equalsIgnoreCase(type) || "Youtube".equalsIgnoreCase(type)){
            return 0;
        }else if("Audio".equalsIgnoreCase(type)){
            return 2;
        } else if ("Image".equalsIgnoreCase(type)) {
            return 1;
        }else if ("Document".equalsIgnoreCase(type)) {
            return 5;
        } else if ("Add Video".equalsIgnoreCase(type) || "Add Document".equalsIgnoreCase(type)) {
            return 3;
        }else {
            return -1;
        }
    }

    /**
     * Any code other than 0 is opened as "Image". This is reached only from the thumbnail click
     * that setMediaItemView sets up.
     */
    private void onMediaClick(final List<MediaItem> mediaItems, final View view) {
        if (getMediaType() == 0) {
            listener.openMedia("Video", mediaItems.get(0).getSource());
        } else {
            listener.openMedia("Image", mediaItems.get(0).getSource());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Empty text counts as zero. bindCommentCount writes "" for a null count, so such cards
        // give 0 here.
        int noOfComments = commentCountView.getText().toString().isEmpty() ? 0 : Integer.parseInt(commentCountView.getText().toString());

        // Both branches need available media. The add button passes true; the count and the icon
        // pass false and also need at least one comment.
        if (id == R.id.add_comment && isMediaAvailable()) {
            listener.openComments(item, true);
        } else if ((R.id.no_of_comments == id || R.id.comments_view == id) && noOfComments > 0 && isMediaAvailable()) {
            listener.openComments(item, false);
        }
    }

    /**
     * Only the first media item's count is shown.
     */
    private void bindCommentCount(List<MediaItem> mediaItems) {
        String noOfComments = mediaItems.get(0).getNoOfComments();
        if(noOfComments == null) {
            noOfComments = "";
        }
        commentCountView.setText(noOfComments);

        // Example: an original description "Comments" and count "3" give "Comments 3"; with no
        // original description, just "3".
        if (ActivityUtils.isAccessibilityEnabled(this.getContext())) {
            // The count is appended after the icon's initial description, if it has one.
            String base = commentsIconDescription == null ? "" : commentsIconDescription + " ";
            commentsIcon.setContentDescription(base + commentCountView.getText());
        }
    }

    /**
     * Runs only on the slide layout that accept just inflated. It shows the audio row and hides
     * the thumbnail.
     */
    private void setAudioItemView(List<MediaItem> mediaItems) {

        placeholderView.findViewById(R.id.audio_layout).setVisibility(View.VISIBLE);
        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(View.GONE);
        audioPlayer = placeholderView.findViewById(R.id.assessment_audio_layout);
        durationView = placeholderView.findViewById(R.id.recordFileDuration);

        if (!mediaItems.isEmpty()) {
            MediaItem attachment = mediaItems.get(0);
            audioUrl = attachment.getDownloadUrl();
            // With an empty download URL the player is hidden, but the comment count is still
            // bound.
            if (!TextUtils.isEmpty(audioUrl)) {
                TextView audioTitle = placeholderView.findViewById(R.id.recordFileName);
                audioTitle.setText(attachment.getTitle());
                durationView.setText(MediaDurations.formatDuration(attachment.getAudioDuration()));

                audioPlayer.setEventListener(new PlaybackListener());

                audioPlayer.applyContextualLayout();
                audioPlayer.setTrackTitleVisible(false);
                audioPlayer.setSeekBarFull(true);
                audioPlayer.setSkipButtonsVisible(false);
                audioPlayer.setPlaybackSpeedVisible(false);
                // Each bind gives the player a new LocalPlayback. The title is hidden, and the
                // skip and speed controls stay hidden until playback starts.
                final LocalPlayback localPlayback = new LocalPlayback(context, false);
                audioPlayer.setPlayBack(localPlayback);
                audioPlayer.setVisibility(View.VISIBLE);
            } else {
                audioPlayer.setVisibility(View.GONE);
            }
            bindCommentCount(mediaItems);
        } else {
            audioPlayer.setVisibility(View.GONE);
        }
        // The progress bar is hidden on every path, because the audio layout loads no thumbnail.
        placeholderView.findViewById(R.id.imageProgressBar).setVisibility(View.GONE);
    }

    /**
     * The static document icon replaces the thumbnail only when the media is available; otherwise
     * accept's unavailable branch hides the progress bar and shows the status message.
     */
    private void setDocumentItemView(List<MediaItem> mediaItems) {


        ImageView thumbImageView = placeholderView.findViewById(R.id.thumb_image_view);

        ProgressBar progressBar = placeholderView.findViewById(R.id.imageProgressBar);

        if (!mediaItems.isEmpty()) {

            if (isMediaAvailable()) {
                thumbImageView.setImageResource(R.drawable.ic_document_upload);
                // The padding values are raw pixels and are not scaled by display density.
                thumbImageView.setPadding(20, 40, 20, 40);
                thumbImageView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                progressBar.setVisibility(View.GONE);
            }
            bindCommentCount(mediaItems);
        }
    }

    private void setMediaItemView(List<MediaItem> mediaItems) {
        ImageView playBtn = placeholderView.findViewById(R.id.video_play_btn);
        ImageView thumbImageView = placeholderView.findViewById(R.id.thumb_image_view);
        ProgressBar progressBar = placeholderView.findViewById(R.id.imageProgressBar);

        // These screen sizes are used only by the fallback placeholder load in the else branch.
        int width = (int) DisplayUtils.getSmallestScreenWidth(context);
        int height = (int) DisplayUtils.getScreenHeight(context);

        // Without a thumbnail URL only the placeholder drawable loads; no click listener or
        // comment count is bound.
        if (!mediaItems.isEmpty() &&
                mediaItems.get(0).getThumbnail() != null) {
            progressBar.setVisibility(View.VISIBLE);
            String url = mediaItems.get(0).getThumbnail();

            // The bitmap loads at its original size with no transform. Any finished load hides
            // the progress bar; only a successful load decides whether the play button shows.
            Glide.with(context).asBitmap()
                    .load(url)
                    .dontAnimate()
                    .error(R.drawable.media_background_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .dontTransform()
                    .into(new BitmapImageViewTarget(thumbImageView) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                            super.onResourceReady(bitmap, transition);
                            thumbImageView.setImageBitmap(bitmap);
                            // The play button shows only for code 0, that is Video or Youtube.
                            playBtn.setVisibility(getMediaType() == 0 ? View.VISIBLE : View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            // The click listener is set at once, before the thumbnail finishes loading.
            thumbImageView.setOnClickListener(view -> onMediaClick(mediaItems, view));
            bindCommentCount(mediaItems);
        } else {
            Glide.with(context)
                    .load(R.drawable.media_background_placeholder)
                    .override(width, height)
                    .placeholder(R.drawable.media_background_placeholder)
                    .error(R.drawable.media_background_placeholder)
                    .into(thumbImageView);
        }
    }

    @Override
    public void accept(SingleDisplayItem singleDisplayData) {
        // Null input is ignored, and the card keeps whatever it showed before.
        if (null != singleDisplayData) {
            item = singleDisplayData;
            // Clearing the container keeps repeated binds from stacking layouts.
            mediaContainer.removeAllViews();
            List<MediaItem> mediaItems = singleDisplayData.assessmentDataList.get(0).getMediaItems();
            // With a null or empty media list the container stays empty, and the header, footer
            // and menu keep their earlier visibility.
            if (mediaItems != null && !mediaItems.isEmpty())
                if (!mediaItems.get(0).isAttached()) {
                    showUploadPlaceholder(mediaItems);
                } else {
                    String mediaType = mediaItems.get(0).getType();
                    LinearLayout menuIcon = (LinearLayout) findViewById(R.id.over_flow_Icon);
                    placeholderView = LayoutInflater.from(context).inflate(R.layout.view_image_slide,
                            null);
                    mediaContainer.addView(placeholderView);
                    // Type matching ignores case. Image, Video, Youtube and any other type go to
                    // setMediaItemView.
                    if ("Audio".equalsIgnoreCase(mediaType)) {

                        setAudioItemView(mediaItems);

                    } else if ("Document".equalsIgnoreCase(mediaType)) {

                        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(View.VISIBLE);
                        placeholderView.findViewById(R.id.audio_layout).setVisibility(View.GONE);
                        setDocumentItemView(mediaItems);

                    } else {
                        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(View.VISIBLE);
                        placeholderView.findViewById(R.id.audio_layout).setVisibility(View.GONE);
                        setMediaItemView(mediaItems);
                    }

                    // Shown again because showUploadPlaceholder may have hidden it on an earlier
                    // bind of this card.
                    findViewById(R.id.top_content_layout).setVisibility(View.VISIBLE);

                    String loggedInUserId;
                    // The overflow menu shows only when the student id is not null, the logged-in
                    // id is not null and equals it, and the assessment status is false. Example:
                    // ids "s1" and "s1" with status false show it; a different id or status true
                    // hides it.
                    if ((null != singleDisplayData.getUserDetail().getStudentId() &&
                             (loggedInUserId = AssessmentSdk.getInstance().getLoggedInUserId()) != null
                             && loggedInUserId.equals(singleDisplayData.getUserDetail().getStudentId()))
                            && !singleDisplayData.getAssessmentStatus()
                            ) {
                        menuIcon.setVisibility(View.VISIBLE);
                        menuIcon.setOnClickListener(
                                view -> showMenu(menuIcon, singleDisplayData, view));
                    } else {
                        menuIcon.setVisibility(View.GONE);
                    }
                    // All three registrations route to onClick, which tells them apart by view id.
                    findViewById(R.id.add_comment).setOnClickListener(this);
                    findViewById(R.id.comments_view).setOnClickListener(this);
                    commentCountView.setOnClickListener(this);

                    // While media is unavailable, the menu and footer are hidden. The status
                    // message is shown, but only codes 1, 5 and 2 set its text.
                    if (!isMediaAvailable()) {
                        menuIcon.setVisibility(View.GONE);
                        findViewById(R.id.bottom_content_layout).setVisibility(View.GONE);
                        placeholderView.findViewById(R.id.imageProgressBar).setVisibility(View.GONE);
                        placeholderView.findViewById(R.id.thumb_image_view).setVisibility(View.VISIBLE);
                        placeholderView.findViewById(R.id.audio_layout).setVisibility(View.GONE);
                        // Looked up in mediaContainer, so it comes from the slide just added.
                        TextView statusText = mediaContainer.findViewById(R.id.media_status_message);
                        statusText.setVisibility(View.VISIBLE);
                        if (getMediaType() == 1) {
                            statusText.setText(R.string.media_image_status_message);
                        } else if (getMediaType() == 5) {
                            statusText.setText(R.string.media_document_status_message);
                        } else if (getMediaType() == 2) {
                            statusText.setText(R.string.media_audio_status_message);
                            // With accessibility on, the whole slide is announced as the thumbnail
                            // label plus the status, and the status view is excluded so it is not
                            // read twice.
                            if (ActivityUtils.isAccessibilityEnabled(this.getContext())) {
                                placeholderView.setContentDescription(context.getString(R.string.card_thumbnail) + " " + statusText.getText());
                                statusText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                            }
                        }

                    } else {
                        // The title and footer are shown only when media is available.
                        nameView.setText(singleDisplayData.getTitle().toString());
                        findViewById(R.id.bottom_content_layout).setVisibility(View.VISIBLE);
                    }
                }
        }
    }

    /**
     * Stored for later clicks, for the popup menu listener and for PlaybackListener.
     */
    public void setOnItemListener(final MediaActionListener listener) {
        this.listener = listener;
    }

    /**
     * An inner class, so it reads the card's current audioPlayer, durationView, audioUrl and
     * listener.
     */
    class PlaybackListener extends DelegatingPlayerListener {

        @Override
        public void onPlaybackComplete() {
            super.onPlaybackComplete();
            // audioPlayer is set only by setAudioItemView, so it is null for cards that never
            // bound audio.
            if (audioPlayer == null) {
                return;
            }
            // If the state is already STATE_NONE, the reset has been done, so a repeated
            // completion changes nothing.
            if (audioPlayer.getCurrentPlaybackState() == PlaybackStateCompat.STATE_NONE) {
                return;
            }
            // Returns to the idle layout from setAudioItemView: duration shown, skip and speed
            // controls hidden.
            audioPlayer.setCurrentPlaybackState(PlaybackStateCompat.STATE_NONE);
            durationView.setVisibility(VISIBLE);
            audioPlayer.setSkipButtonsVisible(false);
            audioPlayer.setPlaybackSpeedVisible(false);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // Only STATE_PLAYING hands the playback to the listener. The cast holds because
            // setAudioItemView always installs a LocalPlayback.
            if (PlaybackStateCompat.STATE_PLAYING == state.getState() &&
                    listener != null &&
                    audioPlayer != null) {
                listener.setPlayer((LocalPlayback) audioPlayer.getPlayBack());
            }
        }

        @Override
        public void onPlaybackStarted() {
            super.onPlaybackStarted();
            if (audioPlayer != null &&
                audioPlayer.getPlayBack() != null &&
                !TextUtils.isEmpty(audioUrl)) {
                audioPlayer.setPlaybackCompleted(false);
                // The stored URL is the track's first argument and, parsed, also its URI. setTrack
                // then receives true.
                final Track track = Track.create(audioUrl,
                        0,
                        null, "Record", null,
                        Uri.parse(audioUrl));
                audioPlayer.getPlayBack().setTrack(track, true);
                audioPlayer.setCurrentMediaTitle("");
                audioPlayer.setSkipButtonsVisible(true);
                audioPlayer.setPlaybackSpeedVisible(true);
                // INVISIBLE keeps the duration text's space in the layout; onPlaybackComplete
                // makes it visible again.
                durationView.setVisibility(INVISIBLE);
            }
        }
    }
}
