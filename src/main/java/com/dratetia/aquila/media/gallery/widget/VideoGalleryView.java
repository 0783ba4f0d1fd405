/*
 * Specializes the gallery for VideoItem rows. It uses a smooth-scrolling linear layout and
 * inflates rows from the video item layout. Each row also shows the video's duration, plus a
 * replay overlay on positions marked in a selection array. setItems stores a new array built from
 * the caller's selection before handing the items to the adapter. Binding reads that selection
 * through the inner VideoViewHolder class.
 */
package com.dratetia.aquila.media.gallery.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dratetia.aquila.common.collection.ParcelableSparseBooleanArray;
import com.dratetia.ada.common.SmoothScrollingLinearLayoutManager;
import com.dratetia.assessment.mediashare.solbevo.widget.VideoThumbnailView;
import com.dratetia.aquila.media.R;
import com.dratetia.aquila.media.gallery.data.GalleryItem;
import com.dratetia.aquila.media.gallery.data.VideoItem;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Video Gallery view to display a list of videos with two lines of descriptive texts
 */
public class VideoGalleryView extends GalleryView<VideoItem>
{
    public VideoGalleryView(@NonNull Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /** Replay Overlay (defaults to Replay symbol) */
    private Drawable replayOverlay = null;
    /** Positions that show the replay overlay */
    private ParcelableSparseBooleanArray selection = null;

    /**
     * setup runs from the base constructor, before this class's field initializers, so it must not
     * rely on replayOverlay or selection.
     */
    @Override
    protected void setup(@NonNull Context context)
    {
        super.setup(context);

        recyclerView.setLayoutManager(new SmoothScrollingLinearLayoutManager(getContext()));
    }

    public void setItems(List<VideoItem> items, ParcelableSparseBooleanArray selection)
    {
        this.selection = new ParcelableSparseBooleanArray(selection);
        // The layout id is stored in the adapter, but the overriding onCreateViewHolder inflates
        // the video item layout directly.
        showItems(items, R.layout.view_video_gallery_item);
    }

    @Override
    protected GalleryAdapter<VideoItem> getAdapter()
    {
        // Overrides row creation so every holder is a VideoViewHolder.
        return new GalleryAdapter<VideoItem>()
        {
            @Override
            public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type)
            {
                // Returns the view holder for this layout
                View itemView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.view_video_gallery_item, parent, false);
                return new VideoViewHolder(itemView);
            }
        };
    }

    /** Thumbnail view holder */
    private class VideoViewHolder extends GalleryViewHolder
    {
        /**
         * As an inner class, the holder reads selection and replayOverlay from the enclosing view
         * at bind time.
         */
        VideoViewHolder(View view)
        {
            super(view);
        }

        @Override
        <T extends GalleryItem> void bind(int position, T item)
        {
            super.bind(position, item);

            // Duration and overlay are set only when the hero image is a VideoThumbnailView;
            // otherwise the base bind alone applies.
            if (heroImage instanceof VideoThumbnailView)
            {
                // An item that is not a VideoItem gets a duration of 0.
                long duration = ((item instanceof VideoItem) ? ((VideoItem)item).duration : 0);
                ((VideoThumbnailView)heroImage).setDuration(duration);

                // Unmarked positions get a null overlay, so a reused holder drops an overlay left
                // from an earlier position.
                if (selection != null && selection.get(position))
                {
                    Context context = heroImage.getContext();
                    // Without a replayOverlay, the replay drawable is loaded from resources on
                    // each such bind.
                    Drawable overlay = (replayOverlay == null)
                            ? ContextCompat.getDrawable(context, R.drawable.ic_video_replay_filled_white_48dp)
                            : replayOverlay;

                    ((VideoThumbnailView)heroImage).setOverlay(overlay);
                }
                else
                {
                    ((VideoThumbnailView)heroImage).setOverlay(null);
                }
            }
        }
    }
}
