/*
 * Shows a list of MediaItem cards, choosing a holder for each item from its case-insensitive type
 * string: video and image thumbnails, graphs, tables, audio players, timelines and interactive
 * thumbnails, with an empty placeholder for anything else. onBindViewHolder sizes each card
 * through updateProgress before calling bindMediaItem, because most holders store that size and
 * apply it while binding. A tap on a card is reported to the AssessmentEventListener through
 * onTranscriptRequested with a kind string and the item's data. The adapter is also the
 * PlaybackListener for audio rows, tracking one playing position and using the attached
 * RecyclerView to stop audio in live holders.
 */
package assessment.adapter2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.assessment.R;
import com.dratetia.assessment.citeassessment.model.questionresponse.VideoTranscript;
import com.dratetia.assessment.common.view.AssessmentEventListener;
import com.dratetia.assessment.common.view.AssessmentTableView;
import com.dratetia.assessment.common.view.GraphView;
import com.dratetia.assessment.common.view.TableScrollView;
import com.dratetia.assessment.common.widget.TimeLineView;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.writing.view.MediaView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.assessment.ui.MediaItemViewHolder;
import app.callbacks.PlaybackListener;
import com.dratetia.aquila.media.audio.LocalPlayback;
import assessment.ui2.DeviceDisplayState;
import assessment.ui2.ViewUtils2;

/**
 * A RecyclerView Adapter that displays media item cards
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaItemViewHolder> implements PlaybackListener {

    private final Context context;
    /**
     * Distance in pixels a finger may travel between down and up and still count as a tap in the
     * graph and timeline holders.
     */
    private final float touchSlop;
    /**
     * Selects the larger constant in cardWidth, which sets how much is taken off the screen width
     * for a lone card on phones.
     */
    private final boolean fullWidth;

    private AssessmentEventListener listener;
    private List<MediaItem> mediaItems;
    private RecyclerView recyclerView;
    /**
     * Adapter position last passed to seekTo; -1 means no row has been recorded.
     */
    private int playingPosition = -1;
    /**
     * Touch-down coordinates and the moved flag are shared by every GraphHolder and
     * TimelineHolder; each ACTION_DOWN resets them, so only one gesture is tracked at a time
     * across the list.
     */
    private float touchX;
    private float touchY;
    private boolean touchMoved;

    public MediaAdapter(final Context context, final AssessmentEventListener listener, final boolean fullWidth) {
        this.context = context;
        this.listener = listener;
        // Converts 20 dp to pixels; at density 2.0 the slop is 40 px.
        this.touchSlop = 20 * context.getResources().getDisplayMetrics().density;
        this.fullWidth = fullWidth;
    }

    @Override
    public int getItemCount() {
        return mediaItems != null ? mediaItems.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end keeps the empty type, which matches no branch and yields -1.
        String mediaType = "";
        if (position < mediaItems.size()) {
            mediaType = mediaItems.get(position).getType();
        }

        // Codes returned: 0 video or YouTube, 1 image, 4 chart or figure, 6 table, 2 audio, 7
        // timeline, 8 interactive, and -1 for anything else, which onCreateViewHolder turns into a
        // placeholder.
        int mediaViewType = -1;
        if ("Video".equalsIgnoreCase(mediaType) || "Youtube".equalsIgnoreCase(mediaType)) {
            mediaViewType = 0;
        } else if ("Image".equalsIgnoreCase(mediaType)) {
            mediaViewType = 1;
        } else if ("barchart".equalsIgnoreCase(mediaType)
                || "xygraph".equalsIgnoreCase(mediaType)
                || "piechart".equalsIgnoreCase(mediaType)
                || "figure".equalsIgnoreCase(mediaType)) {
            mediaViewType = 4;
        } else if ("table".equalsIgnoreCase(mediaType) || "accountTable".equalsIgnoreCase(mediaType)) {
            mediaViewType = 6;
        } else if ("Audio".equalsIgnoreCase(mediaType)) {
            mediaViewType = 2;
        } else if ("timeline".equalsIgnoreCase(mediaType)) {
            mediaViewType = 7;
        } else if ("interactive".equalsIgnoreCase(mediaType)) {
            mediaViewType = 8;
        }
        return mediaViewType;
    }

    @NonNull
    @Override
    public MediaItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MediaItemViewHolder holder;
        // Video and image share one layout and holder; the stored viewType later decides the play
        // button and the kind string sent on click.
        if (viewType == 0 || viewType == 1) {
            final View videoView = LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false);
            holder = new VideoHolder(videoView, viewType);
        } else if (viewType == 5) {
            final View videoView = LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false);
            holder = new VideoHolder(videoView, viewType);
        } else if (viewType == 4) {
            final View graphView = LayoutInflater.from(context).inflate(R.layout.view_media_graph, parent, false);
            holder = new GraphHolder(graphView);
        } else if (viewType == 6) {
            final View tableView = LayoutInflater.from(context).inflate(R.layout.view_media_table, parent, false);
            holder = new TableHolder(tableView);
        } else if (viewType == 2) {
            final MediaView audioView = (MediaView) LayoutInflater.from(context).inflate(R.layout.view_assessment_media_audio, parent, false);
            holder = new AudioHolder(audioView);
        } else if (viewType == 7) {
            final View timelineView = LayoutInflater.from(context).inflate(R.layout.assessment_media_timeline, parent, false);
            holder = new TimelineHolder(timelineView);
        } else if (viewType == 8) {
            final View videoView = LayoutInflater.from(context).inflate(R.layout.view_media_video, parent, false);
            // Interactive items reuse the video card layout but get their own holder, which also
            // records the interactive format.
            holder = new InteractiveHolder(videoView, viewType);
        } else {
            // Every code without its own branch, including -1, gets a placeholder whose bind and
            // resize do nothing.
            final View placeholderView = LayoutInflater.from(context).inflate(R.layout.view_place_holder, parent, false);
            holder = new PlaceholderHolder(placeholderView);
        }
        return holder;
    }

    /**
     * Only stores the reference; nothing here tells the RecyclerView to redraw.
     */
    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    @Override
    public void onBindViewHolder(@NonNull MediaItemViewHolder holder, int position) {
        // A position beyond the current list leaves the holder neither resized nor bound.
        if (mediaItems.size() > position) {

            Resources resources = context.getResources();
            DisplayMetrics metrics;
            metrics = resources.getDisplayMetrics();

            // A single card gets a width derived from the screen; when there are several, every
            // card gets the fixed dp width and height from resources.
            if (getItemCount() == 1) {
                // Example: a 1080 px wide phone at density 2.0 with fullWidth gives cardWidth 170,
                // so the card is 910 px wide.
                int width = metrics.widthPixels -
                        cardWidth(metrics);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        resources.getInteger(R.integer.assessment_media_asset_card_height),
                        metrics);
                // On tablets and in multi-window mode the lone card fills the available width
                // instead of using the computed pixel width.
                if (resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.INSTANCE.isMultiWindowMode()) {
                    holder.updateProgress(ViewGroup.LayoutParams.MATCH_PARENT, height);  //card fills the available width
                } else {
                    holder.updateProgress(width, height);
                }
            } else {
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        resources.getInteger(R.integer.assessment_media_asset_card_width),
                        metrics);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        resources.getInteger(R.integer.assessment_media_asset_card_height),
                        metrics);
                holder.updateProgress(width, height);
            }
            // Sizing happens before binding because several holders read the width and height
            // stored by updateProgress when they set layout params in bindMediaItem.
            MediaItem mediaItem = mediaItems.get(position);
            // Each bind writes the item's current index into the item itself.
            mediaItem.setMediaPosition(position);
            holder.bindMediaItem(mediaItem);
        }
    }

    private int cardWidth(DisplayMetrics metrics) {
        // Multiplies before dividing: density 2.0 with fullWidth gives 2 × 596 / 7 = 170.28,
        // truncated to 170; without fullWidth 2 × 150 / 7 = 42.86, truncated to 42.
        return (int) (metrics.density *
                (fullWidth ? 596 : 150) / 7.0F);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept for pauseAudio and seekTo; until the adapter is attached, both skip their holder
        // lookups.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull MediaItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Each AudioHolder coming on screen whose position differs from playingPosition has play
        // called, which hides its MediaView's playback views.
        if (holder instanceof AudioHolder && playingPosition != holder.getAdapterPosition()) {
            ((AudioHolder) holder).play();
        }
    }

    /**
     * Thumbnail card for video and image items: a progress bar shows while Glide loads the
     * thumbnail, and after loading only videos show the play button.
     */
    private class VideoHolder extends MediaItemViewHolder implements View.OnClickListener {
        private final ImageView thumbImage;
        private final View playButton;
        private final ProgressBar progressBar;
        private final View itemView;
        private final int viewType;

        private String source;
        private String caption;
        private ArrayList<VideoTranscript> transcript;
        /**
         * Card size from updateProgress, applied as FrameLayout params on the next bind.
         */
        private int width;
        private int height;

        private VideoHolder(View objectView, int viewType) {
            super(objectView);
            this.viewType = viewType;
            this.itemView = objectView;
            thumbImage = objectView.findViewById(R.id.thumb_image_view);
            playButton = objectView.findViewById(R.id.video_play_btn);
            progressBar = objectView.findViewById(R.id.progressBar);
            objectView.setOnClickListener(this);
        }

        @Override
        public void bindMediaItem(MediaItem mediaItem) {
            // A recycled holder first drops the previous item's thumbnail, progress and play button.
            Glide.with(context).clear(thumbImage);
            thumbImage.setImageResource(R.drawable.placeholder);
            playButton.setVisibility(View.GONE);
            ViewUtils2.hide(progressBar);
            // Nothing else is updated unless the item, its source and its thumbnail are all present.
            if (mediaItem != null) {
                source = mediaItem.getSource();
                if (source != null) {
                    String thumbnail = mediaItem.getThumbnail();
                    if (thumbnail != null) {
                        // The progress bar appears only once item, source and thumbnail are all
                        // present; both Glide callbacks hide it again.
                        ViewUtils2.show(progressBar);
                        FrameLayout.LayoutParams
                                lp = new FrameLayout.LayoutParams(width, height);
                        itemView.setLayoutParams(lp);
                        this.caption = mediaItem.getCaption();
                        this.transcript = mediaItem.getTranscript();
                        // Both callbacks return false, so Glide still puts the loaded image, or
                        // the placeholder on error, into thumbImage.
                        Glide.with(context).load(thumbnail).fitCenter().
                                error(R.drawable.placeholder)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e,
                                                                Object model, Target<Drawable> target,
                                                                boolean isFirstResource) {
                                        ViewUtils2.hide(progressBar);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model,
                                                                   Target<Drawable> target,
                                                                   DataSource dataSource,
                                                                   boolean isFirstResource) {


                                        ViewUtils2.hide(progressBar);
                                        ViewUtils2.show(thumbImage);
                                        // Only viewType 0, a video, shows the play button; images
                                        // keep it hidden.
                                        playButton.setVisibility(viewType == 0 ? View.VISIBLE : View.GONE);
                                        return false;
                                    }


                                })
                                .into(thumbImage);
                    }
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            // Only stored here; it takes effect at the next bindMediaItem, which is why
            // onBindViewHolder calls this first.
            this.width = width;
            this.height = height;

        }

        @Override
        public void onClick(View v) {

            // Reports "Video" or "Image" with the source, caption and transcript kept from
            // binding, and a null format argument.
            listener.onTranscriptRequested(viewType == 0 ? "Video" : "Image", source,
                    null, this.caption, this.transcript);
        }
    }

    /**
     * Holder for thumbnails of interactive media items
     */
    private class InteractiveHolder extends MediaItemViewHolder implements View.OnClickListener {
        private final ImageView thumbImage;
        private final View playButton;
        private final ProgressBar progressBar;
        private final View itemView;
        private final int viewType;
        private int width, height;
        private String format;
        private String source;

        private InteractiveHolder(View objectView, int viewType) {
            super(objectView);
            this.viewType = viewType;
            this.itemView = objectView;
            thumbImage = objectView.findViewById(R.id.thumb_image_view);
            playButton = objectView.findViewById(R.id.video_play_btn);
            progressBar = objectView.findViewById(R.id.progressBar);
            objectView.setOnClickListener(this);
        }

        @Override
        public void bindMediaItem(MediaItem mediaItem) {
            // Size, format and thumbnail change only when source, thumbnail and interactive format
            // are all non-null; otherwise the card keeps its previous size and image.
            if (mediaItem != null) {
                source = mediaItem.getSource();
                if (source != null) {
                    String thumbnail = mediaItem.getThumbnail();
                    if (thumbnail != null && mediaItem.getInteractiveFormat() != null) {
                        FrameLayout.LayoutParams
                                lp = new FrameLayout.LayoutParams(width, height);
                        itemView.setLayoutParams(lp);
                        this.format = mediaItem.getInteractiveFormat();
                        Glide.with(context).load(thumbnail).fitCenter().
                                error(R.drawable.placeholder)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e,
                                                                Object model, Target<Drawable> target,
                                                                boolean isFirstResource) {
                                        ViewUtils2.hide(progressBar);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model,
                                                                   Target<Drawable> target,
                                                                   DataSource dataSource,
                                                                   boolean isFirstResource) {


                                        ViewUtils2.hide(progressBar);
                                        ViewUtils2.show(thumbImage);
                                        // This holder is created only for type 8, so the play
                                        // button appears once the thumbnail has loaded.
                                        playButton.setVisibility(viewType == 8 ? View.VISIBLE : View.GONE);
                                        return false;
                                    }


                                })
                                .into(thumbImage);
                    }
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;

        }

        @Override
        public void onClick(View v) {

            // Reports "interactive" with the source, the stored format and an empty transcript
            // list.
            listener.onTranscriptRequested("interactive", source, format,
                    null, new ArrayList<VideoTranscript>());
        }
    }

    /**
     * Card holding a GraphView: its progress bar stays until the graph reports it has loaded, and
     * taps are detected by this holder's touch listener.
     */
    private class GraphHolder extends MediaItemViewHolder implements View.OnClickListener, GraphView.OnGraphLoadedListener, View.OnTouchListener {

        private final View container;
        private final GraphView graphView;
        private final ProgressBar loadProgress;
        private MediaItem item;
        /**
         * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so a bind before any updateProgress makes
         * the card match its parent in both directions.
         */
        private int graphWidth = -1;
        private int graphHeight = -1;

        private GraphHolder(View objectView) {
            super(objectView);
            this.container = objectView;
            graphView = objectView.findViewById(R.id.graph_webview);
            graphView.setMediaCard(true);
            loadProgress = objectView.findViewById(R.id.graph_load_progressbar);
            graphView.setOnGraphLoadedListener(this);
            graphView.setOnTouchListener(this);
            loadProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoaded(final boolean loaded) {
            // When loading did not succeed the graph stays hidden and the progress bar stays
            // visible.
            graphView.setVisibility(loaded ? View.VISIBLE : View.GONE);
            loadProgress.setVisibility(loaded ? View.GONE : View.VISIBLE);
        }

        @Override
        public void bindMediaItem(MediaItem mediaItem) {
            item = mediaItem;
            // Writes the stored size into the container's existing layout params before the graph
            // loads.
            container.getLayoutParams().width = graphWidth;
            container.getLayoutParams().height = graphHeight;
            graphView.loadGraph(mediaItem, Boolean.FALSE);
        }

        @Override
        public void updateProgress(int width, int height) {
            this.graphWidth = width;
            this.graphHeight = height;
        }

        @Override
        public void onClick(View v) {
            listener.onTranscriptRequested("graph", item, null, null, new ArrayList<VideoTranscript>());
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tap detection: down records the position and clears the moved flag, a move past
            // touchSlop on either axis sets it, and up reports the graph only if the flag is still
            // clear. With a 40 px slop, down at (100, 100) then a move to (130, 120) is still a
            // tap, while a move to (150, 100) is a drag.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchMoved = false;
                    touchX = event.getX();
                    touchY = event.getY();
                }
                break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - touchX) > touchSlop || Math.abs(event.getY() - touchY) > touchSlop) {
                        touchMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!touchMoved && (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_UP == event.getAction())) {
                        listener.onTranscriptRequested("graph", item, null, null, new ArrayList<VideoTranscript>());
                    }
                    break;
            }

            // Returning true consumes every event, so the GraphView's own onTouchEvent does not
            // run for touches routed through this listener.
            return true;
        }
    }

    /**
     * Card that builds a fresh table view inside tableContainer on every bind.
     */
    private class TableHolder extends MediaItemViewHolder implements View.OnClickListener {

        private final RelativeLayout tableContainer;
        private final FrameLayout clickFrame;
        private final View itemView;
        private MediaItem item;
        /**
         * The table added by the last bind, kept so the next bind can remove it before adding a
         * new one; without this a recycled card would stack tables.
         */
        private View boundTable;

        private TableHolder(View objectView) {
            super(objectView);
            this.itemView = objectView;
            tableContainer = objectView.findViewById(R.id.thumb_table_view);
            clickFrame = objectView.findViewById(R.id.clickable_frame);
            ViewUtils2.show(objectView.findViewById(R.id.progressBar));
            tableContainer.setOnClickListener(this);
        }

        @Override
        public void bindMediaItem(MediaItem mediaItem) {
            item = mediaItem;
            // Requires a non-null item with table data; isAccountingTable picks
            // AssessmentTableView, otherwise TableScrollView.
            TableData tableData = item.getTableData();
            if (boundTable != null) {
                tableContainer.removeView(boundTable);
            }
            if (tableData.isAccountingTable()) {
                AssessmentTableView tableView = new AssessmentTableView(context);
                tableView.setTableData(tableData, new HashMap<>());
                // Both variants are made non-clickable and non-scrollable; taps are handled by the
                // listeners set on tableContainer and clickFrame.
                tableView.setClickable(false);
                tableView.setScrollable(false);
                tableContainer.addView(tableView);
                boundTable = tableView;
            } else {
                TableScrollView tableView = new TableScrollView(context);
                tableView.setTableData(tableData, new HashMap<>());
                tableView.setClickable(false);
                tableView.setScrollable(false);
                tableContainer.addView(tableView);
                boundTable = tableView;
            }
            clickFrame.setOnClickListener(this);
            // The progress bar shown in the constructor is hidden once a table has been added.
            ViewUtils2.hide(itemView.findViewById(R.id.progressBar));
        }

        @Override
        public void updateProgress(int width, int height) {
            itemView.getLayoutParams().width = width;
            // On tablets only the width follows the computed size, and the card keeps its layout
            // height.
            if (!context.getResources().getBoolean(R.bool.isTabletType)) {
                itemView.getLayoutParams().height = height;
            }
        }

        @Override
        public void onClick(View v) {
            // Reports "table" with the bound TableData, or null if nothing has been bound yet.
            listener.onTranscriptRequested("table", item != null ? item.getTableData() : null, null, null, new ArrayList<VideoTranscript>());
        }
    }

    /**
     * Card showing timeline data in a TimeLineView, with the same tap detection as GraphHolder but
     * reporting "timeline".
     */
    private class TimelineHolder extends MediaItemViewHolder implements View.OnTouchListener {
        TimeLineView timeLineView;
        MediaItem item;

        TimelineHolder(final View itemView) {
            super(itemView);
            timeLineView = itemView.findViewById(R.id.time_line);
            timeLineView.setOnTouchListener(this);
        }

        @Override
        public void bindMediaItem(MediaItem item) {
            if (item != null) {
                String[][] timeline = item.getTimelineData();
                // Without timeline data neither the view nor the stored item changes, so a tap
                // reports the previously bound item.
                if (timeline != null) {
                    timeLineView.setData(timeline);
                    this.item = item;
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            // Sizes go straight into the TimeLineView's layout params instead of being held for
            // the next bind.
            timeLineView.getLayoutParams().width = width;
            timeLineView.getLayoutParams().height = height;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same down, move and up sequence as GraphHolder, using the adapter's shared touch
            // fields.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchMoved = false;
                    touchX = event.getX();
                    touchY = event.getY();
                }
                break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(event.getX() - touchX) > touchSlop || Math.abs(event.getY() - touchY) > touchSlop) {
                        touchMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!touchMoved && (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_UP == event.getAction())) {
                        listener.onTranscriptRequested("timeline", item, null, null, new ArrayList<VideoTranscript>());
                    }
                    break;
            }

            return true;
        }
    }

    /**
     * Wraps an inflated MediaView, registers the adapter as its audio click listener, and offers
     * stop and hide actions for adapter-wide playback control.
     */
    private class AudioHolder extends MediaItemViewHolder {
        MediaView mediaView;
        int width;
        int height;

        private AudioHolder(View audioView) {
            super(audioView);
            this.mediaView = (MediaView) audioView;

        }

        @Override
        public void bindMediaItem(MediaItem mediaItem) {
            if (mediaView != null) {
                mediaView.setMediaItem(mediaItem);
                mediaView.setAudioClickListener(MediaAdapter.this);
                // Width is applied to both the MediaView and its first child, and only when that
                // child exists.
                final View child = mediaView.getChildAt(0);
                if (child != null) {
                    child.getLayoutParams().width = width;
                    mediaView.getLayoutParams().width = width;
                }
            }
        }

        @Override
        public void updateProgress(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Called by pauseAudio and seekTo to stop this row's audio.
         */
        void pause() {
            if (mediaView != null)
                mediaView.stopAudio();
        }

        /**
         * Called from onViewAttachedToWindow; it only hides the MediaView's playback views.
         */
        void play() {
            if (mediaView != null)
                mediaView.hidePlaybackViews();
        }

    }

    /**
     * Stops audio in every AudioHolder the RecyclerView currently has; positions without a live
     * holder, such as rows scrolled away, are skipped. The lookup tries the adapter position first
     * and then the layout position, which can differ while updates are pending.
     */
    public void pauseAudio() {
        if (recyclerView != null) {
            final int count = getItemCount();
            for (int i = 0; i < count; i++) {
                MediaItemViewHolder holder = (MediaItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    holder = (MediaItemViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                }

                if (holder instanceof AudioHolder) {
                    ((AudioHolder) holder).pause();
                }
            }
        }
    }

    /**
     * Used for unknown media types: binding and resizing do nothing.
     */
    private static class PlaceholderHolder extends MediaItemViewHolder {

        PlaceholderHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindMediaItem(MediaItem mediaItem) {
        }

        @Override
        public void updateProgress(int width, int height) {
        }
    }

    @Override
    public void setPlayback(@NotNull LocalPlayback localPlayback) {

    }

    @Override
    public void seekTo(int position) {
        // Stops the previously recorded row before recording the new one: with playingPosition 2,
        // seekTo(4) stops the AudioHolder at 2 and stores 4. If the old position holds no
        // AudioHolder, nothing is stopped.
        if (playingPosition != -1 && recyclerView != null) {
            MediaItemViewHolder holder = (MediaItemViewHolder) recyclerView.findViewHolderForAdapterPosition(playingPosition);
            if (holder instanceof AudioHolder) {
                ((AudioHolder) holder).pause();
            }
        }
        playingPosition = position;
    }
}
