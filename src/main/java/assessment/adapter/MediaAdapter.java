/*
 * RecyclerView adapter for a list of media items that picks a video, image, audio, document, link
 * or placeholder holder from each item's type string. Binding first gives each holder its card
 * size in pixels and then the item; holders keep that size and apply it as layout params. The
 * adapter also tracks one current position. Through the RecyclerView it records on attach, it
 * pauses the audio holder at the old position when seekTo moves that position, and it stops every
 * bound audio holder on request. Document rows check storage permission before starting a
 * download, and the other clickable rows report clicks to the MediaActionListener.
 */
package assessment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.assessment.ui.MediaItemViewHolder;
import app.callbacks.PlaybackListener;
import com.dratetia.aquila.media.audio.LocalPlayback;

import assessment.ui2.ActivityUtils;
import assessment.ui2.AddLogger;
import assessment.ui2.AppHelper;
import assessment.ui2.ViewUtils2;

import com.dratetia.assessment.R;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.writing.view.MediaView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import listeners.MediaActionListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MediaAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements PlaybackListener {
    /**
     * Tag passed to AddLogger for debug messages.
     */
    public static final String TAG = "c";

    private final Context context;
    /**
     * Position recorded by seekTo; -1 means none has been recorded yet, so seekTo has nothing to
     * pause.
     */
    private int currentPosition = -1;
    private final MediaActionListener listener;
    /**
     * Set in onAttachedToRecyclerView; while it is null, stopAllAudio and seekTo cannot reach any
     * holder.
     */
    private RecyclerView recyclerView;
    private List<MediaItem> items;

    public MediaAdapter(Context context, MediaActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Asks for write and read storage access with request code 1. This needs the context to be an
     * Activity, and a failed cast or call is logged rather than thrown.
     */
    public void requestStoragePermission() {
        try {
            ActivityCompat.requestPermissions((Activity)this.context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
        } catch (Exception e) {
            AddLogger.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * Only stores the list; nothing is notified here, so the caller must trigger the refresh
     * itself.
     */
    public void setItems(List<MediaItem> items) {
        this.items = items;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so only audio
     * rows currently on screen are stopped.
     */
    public void stopAllAudio() {
        if (this.recyclerView != null) {
            for (int i = 0; i < this.getItemCount(); ++i) {
                MediaItemViewHolder holder = (MediaItemViewHolder)this.recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof AudioViewHolder) {
                    ((AudioViewHolder)holder).pausePlayback();
                }
            }
        }

    }

    public int getItemCount() {
        List<MediaItem> currentItems = this.items;
        return currentItems != null ? currentItems.size() : 0;
    }

    /**
     * Maps the type case-insensitively: Image gives 1, Audio 2, Document 5 and Link 9. A null type
     * matches nothing and gets -1, the placeholder. The items list must be set before this is
     * called.
     */
    public int getItemViewType(int position) {
        String type;
        if (position < this.items.size()) {
            type = this.items.get(position).getType();
        } else {
            type = "";
        }

        // Video and Youtube share the video holder; unknown types get the placeholder.
        int viewType = 0;
        if (!"Video".equalsIgnoreCase(type)) {
            if ("Youtube".equalsIgnoreCase(type)) {
                viewType = 0;
            } else if ("Audio".equalsIgnoreCase(type)) {
                viewType = 2;
            } else if ("Image".equalsIgnoreCase(type)) {
                viewType = 1;
            } else if ("Document".equalsIgnoreCase(type)) {
                viewType = 5;
            } else if ("Link".equalsIgnoreCase(type)) {
                viewType = 9;
            } else {
                viewType = -1;
            }
        }

        return viewType;
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }



    /**
     * Pauses the audio holder at the previously recorded position, if one is recorded and on
     * screen, and then records the new position; the row at the new position is not touched here.
     */
    @Override
    public void seekTo(int position) {
        int previousPosition = this.currentPosition;
        if (previousPosition != -1) {
            if (this.recyclerView != null) {
                MediaItemViewHolder holder = (MediaItemViewHolder)this.recyclerView.findViewHolderForAdapterPosition(previousPosition);
                if (holder instanceof AudioViewHolder) {
                    ((AudioViewHolder)holder).pausePlayback();
                }
            }
        }

        this.currentPosition = position;
    }

    /**
     * Returns true at once when write permission is held. Otherwise it starts a permission request
     * and returns false, so the caller's action is dropped and the user has to repeat it after
     * granting; the catch branch returns true.
     */
    public boolean ensureStoragePermission() {
        boolean granted;
        if (!this.hasStoragePermission()) {
            try {
                this.requestStoragePermission();
                granted = false;
            } catch (Exception e) {
                AddLogger.logDebug(TAG, e.getMessage());
                granted = true;
            }
        } else {
            granted = true;
        }

        return granted;
    }

    public boolean hasStoragePermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED; only write access is checked.
        return this.context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }

    /**
     * The size must be handed over before bindMediaItem, because the holders build their layout
     * params from the stored width and height.
     */
    public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position) {
        if (this.items.size() > position) {
            Resources resources = this.context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // A single item gets width -1 (match parent) and a height taken from the card-height
            // integer resource, converted from dp to pixels. With several items, both sides come
            // from resources. For example, a value of 150 on a screen with density 2.0 becomes 300
            // px.
            if (this.getItemCount() == 1) {
                holder.updateProgress(-1, (int)TypedValue.applyDimension(1, (float)resources.getInteger(R.integer.assessment_media_asset_card_height), metrics));
            } else {
                holder.updateProgress((int)TypedValue.applyDimension(1, (float)resources.getInteger(R.integer.assessment_media_asset_card_width), metrics), (int)TypedValue.applyDimension(1, (float)resources.getInteger(R.integer.assessment_media_asset_card_height), metrics));
            }

            // The item is given its own adapter position before it is bound.
            this.items.get(position).setMediaPosition(position);
            holder.bindMediaItem(this.items.get(position));
        }

    }

    /**
     * View types 0 and 1 share VideoViewHolder, which keeps the type to decide its play button and
     * click action. Types 2, 5 and 9 get the audio, document and link holders, and any other
     * value, such as -1, gets a placeholder.
     */
    @NonNull
    public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaView audioView;
        MediaItemViewHolder holder;
        if (viewType != 0 && viewType != 1) {
            MediaItemViewHolder typedHolder;
            if (viewType == 2) {
                audioView = (MediaView) LayoutInflater.from(this.context).inflate(R.layout.view_assessment_media_audio, parent, false);
                typedHolder = new AudioViewHolder(audioView);
            } else if (viewType == 5) {
                typedHolder = new DocumentViewHolder(LayoutInflater.from(this.context).inflate(R.layout.document_sample_layout, parent, false));
            } else if (viewType == 9) {
                typedHolder = new LinkViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_media_link, parent, false), viewType);
            } else {
                typedHolder = new EmptyMediaHolder(LayoutInflater.from(this.context).inflate(R.layout.view_place_holder, parent, false));
            }

            holder = typedHolder;
        } else {
            holder = new VideoViewHolder(LayoutInflater.from(this.context).inflate(R.layout.view_media_video, parent, false), viewType);
        }

        return holder;
    }

    @Override
    public void setPlayback(@NotNull LocalPlayback localPlayback) {

    }

    /**
     * When an audio row returns to the window at a position other than the current one, its
     * playback views are hidden.
     */
    public void onViewAttachedToWindow(@NonNull MediaItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof AudioViewHolder && this.currentPosition != holder.getAdapterPosition()) {
            ((AudioViewHolder)holder).resumePlayback();
        }

    }

    /**
     * Wraps the inflated MediaView. Width and height stay 0 until updateProgress runs, so binding
     * before that gives a zero-sized view.
     */
    private class AudioViewHolder extends MediaItemViewHolder {
        private final MediaView audioView;
        private int height;
        private int width;

        private AudioViewHolder(View view) {
            super(view);
            this.audioView = (MediaView)view;
        }

        public void bindMediaItem(MediaItem item) {
            if (this.audioView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.width, this.height);
                this.audioView.setLayoutParams(params);
                this.audioView.setFromMediaShareInstructor(true);
                this.audioView.setMediaItem(item);
                // The adapter itself is registered with the view as its audio click listener.
                this.audioView.setAudioClickListener(MediaAdapter.this);
            }

        }

        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Called from stopAllAudio and seekTo to stop this row's audio.
         */
        void pausePlayback() {
            MediaView view = this.audioView;
            if (view != null) {
                view.stopAudio();
            }

        }

        void resumePlayback() {
            MediaView view = this.audioView;
            if (view != null) {
                view.hidePlaybackViews();
            }

        }
    }

    /**
     * Keeps the size from the last updateProgress call and the URL from the last bind. The click
     * reads sourceUrl, which is null until an item is bound.
     */
    private class DocumentViewHolder extends MediaItemViewHolder implements View.OnClickListener {
        private int height;
        private String sourceUrl;
        private int width;
        private final View view;

        private DocumentViewHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
            // The delegate is installed only if accessibility was enabled when the holder was
            // created. Each accessibility event populated for the view keeps its default content.
            if (ActivityUtils.isAccessibilityEnabled(MediaAdapter.this.context)) {
                ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
                    public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                        super.onPopulateAccessibilityEvent(host, event);
                    }
                });
            }

        }

        /**
         * A null item leaves the previous layout and URL in place.
         */
        public void bindMediaItem(MediaItem item) {
            if (item != null) {
                // The top and bottom padding use the layout_margin dimension in pixels.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.width, this.height);
                Resources resources = MediaAdapter.this.context.getResources();
                int margin = R.dimen.layout_margin;
                int topPadding = resources.getDimensionPixelSize(margin);
                int bottomPadding = MediaAdapter.this.context.getResources().getDimensionPixelSize(margin);
                ((FrameLayout)this.itemView.findViewById(R.id.upload_placeholder_layout)).setPadding(0, topPadding, 0, bottomPadding);
                this.view.setLayoutParams(params);
                this.sourceUrl = item.getSource();
            }

        }

        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Downloads only when ensureStoragePermission returns true; when it starts a request
         * instead, this click does nothing.
         */
        public void onClick(View clicked) {
            if (MediaAdapter.this.ensureStoragePermission()) {
                AppHelper.showDownloadProgress(this.sourceUrl, MediaAdapter.this.context);
            }

        }
    }

    /**
     * mediaType is the view type the holder was created for: 0 for video and YouTube, 1 for
     * images.
     */
    private class VideoViewHolder extends MediaItemViewHolder implements View.OnClickListener {
        private final View playButton;
        private final int mediaType;
        private final ProgressBar progressBar;
        private final View view;
        private final ImageView thumbnailView;

        private int height;
        private String sourceUrl;
        private int width;

        private VideoViewHolder(View view, int mediaType) {
            super(view);
            this.mediaType = mediaType;
            this.view = view;
            this.thumbnailView = (ImageView)view.findViewById(R.id.thumb_image_view);
            this.playButton = view.findViewById(R.id.video_play_btn);
            this.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            view.setOnClickListener(this);
        }

        /**
         * Each bind first cancels any pending Picasso load into this recycled ImageView and resets
         * the placeholder, play button and spinner, so a late result for the previous item cannot
         * appear here. The spinner shows only when both source and thumbnail are present; with no
         * source, sourceUrl becomes null and nothing loads.
         */
        public void bindMediaItem(MediaItem item) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.width, this.height);
            this.view.setLayoutParams(params);
            Picasso.get().cancelRequest(this.thumbnailView);
            this.thumbnailView.setImageResource(R.drawable.placeholder);
            this.playButton.setVisibility(View.GONE);
            ViewUtils2.hide(this.progressBar);
            if (item != null && (this.sourceUrl = item.getSource()) != null) {
                String thumbnail = item.getThumbnail();
                if (thumbnail != null) {
                    ViewUtils2.show(this.progressBar);
                    Picasso.get().load(thumbnail).fit().centerInside().placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(this.thumbnailView, new Callback() {
                        public void onError(Exception e) {
                            ViewUtils2.hide(VideoViewHolder.this.progressBar);
                        }

                        // The play button appears only after the thumbnail loads, and only for
                        // mediaType 0; on error it stays hidden.
                        public void onSuccess() {
                            ViewUtils2.hide(VideoViewHolder.this.progressBar);
                            ViewUtils2.show(VideoViewHolder.this.thumbnailView);
                            VideoViewHolder.this.playButton.setVisibility(VideoViewHolder.this.mediaType == 0 ? View.VISIBLE : View.GONE);
                        }
                    });
                }
            }

        }

        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Any type other than 0 opens as an image, using the sourceUrl stored by the last bind.
         */
        public void onClick(View clicked) {
            if (this.mediaType == 0) {
                MediaAdapter.this.listener.openMedia("Video", this.sourceUrl);
            } else {
                MediaAdapter.this.listener.openMedia("Image", this.sourceUrl);
            }

        }
    }


    /**
     * Used for unknown types; it ignores both the size and the item.
     */
    private static class EmptyMediaHolder extends MediaItemViewHolder {
        EmptyMediaHolder(View view) {
            super(view);
        }

        public void bindMediaItem(MediaItem item) {
        }

        public void updateProgress(int width, int height) {
        }
    }

    /**
     * onCreateViewHolder creates this holder only with view type 9, so the play button is always
     * shown and clicks always open the link.
     */
    private class LinkViewHolder extends MediaItemViewHolder implements View.OnClickListener {
        private final View playButton;
        private final int mediaType;
        private final TextView linkTextView;
        private final View view;
        private int height;
        private String sourceUrl;
        private int width;

        private LinkViewHolder(View view, int mediaType) {
            super(view);
            this.mediaType = mediaType;
            this.view = view;
            this.linkTextView = (TextView)view.findViewById(R.id.link_text_view);
            this.playButton = view.findViewById(R.id.video_play_btn);
            view.setOnClickListener(this);
        }

        /**
         * The item must not be null: its source is read without a check and also shown as the link
         * text.
         */
        public void bindMediaItem(MediaItem item) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.width, this.height);
            this.view.setLayoutParams(params);
            View button = this.playButton;
            boolean isLink;
            if (9 == this.mediaType) {
                isLink = true;
            } else {
                isLink = false;
            }

            byte visibility;
            if (isLink) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            button.setVisibility(visibility);
            this.sourceUrl = item.getSource();
            this.linkTextView.setText(this.sourceUrl);
        }

        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void onClick(View clicked) {
            if (9 == this.mediaType) {
                MediaAdapter.this.listener.openMedia("Link", this.sourceUrl);
            }

        }
    }
}
