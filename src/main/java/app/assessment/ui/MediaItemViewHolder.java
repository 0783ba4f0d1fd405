/*
 * Base for list holders that show a media item; subclasses bind the item, then receive progress as
 * a current and total duration.
 */
package app.assessment.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.models.MediaItem;

public abstract class MediaItemViewHolder extends RecyclerView.ViewHolder {

    public MediaItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindMediaItem(MediaItem mediaItem);

    public abstract void updateProgress(int currentDuration, int totalDuration);
}
