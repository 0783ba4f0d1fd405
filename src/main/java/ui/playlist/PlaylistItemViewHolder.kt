/*
 * Binds one playlist row: title, an assigned and due-date label, the navigate button, the listened
 * marker, the highlight background, the divider and a pulsing GIF on the row whose item holds the
 * current media. Each colour is a resource id from NewAudioPlaylistTheme, resolved with
 * ContextCompat against the given Context. The pulse GIF is loaded once through Glide into its
 * ImageView, and updatePulseAnimation then starts, stops or dims it from the playback state,
 * either at once or when the load completes.
 */
package ui.playlist

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding2.PlaylistItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistItem
import com.dratetia.aquila.media.audio.data.NewAudioPlaylistTheme

internal class PlaylistItemViewHolder(binding: PlaylistItemBinding) : RecyclerView.ViewHolder(binding.contentContainer) {
    private val titleView: TextView = binding.trackTitle
    private val unlistenedMarker: ImageView = binding.unlistenedMarker
    private val pulseView: ImageView = binding.pulseAnimation
    private val navigateView: ImageView = binding.navigate
    private val dividerView: android.view.View = binding.divider
    private val dueDateView: TextView = binding.dueDate
    /**
     * Background of this container shows the highlight or the queue colour.
     */
    val itemContainer: FrameLayout = binding.playlistItemContainer

    internal fun bind(context: Context,
                      playlistItem: NewAudioPlaylistItem,
                      playlistTheme: NewAudioPlaylistTheme,
                      playbackState: Int,
                      currentMediaId: String?,
                      callback: PlaylistAdapter.Listener) {

        titleView.text = playlistItem.title
        titleView.setTextColor(ContextCompat.getColor(context, playlistTheme.titleAndTintColor))

        // The label is shown when the item has a due date, is assigned, or both.
        dueDateView.isVisible = playlistItem.dueDate != null || playlistItem.isAssigned
        var dueDateText: String? = null
        if (playlistItem.isAssigned) {
            dueDateText = context.getString(R.string.new_playlist_item_assigned)
        }
        // Assigned with a due date formats both strings into the combined resource; only a due
        // date uses the due-date string alone; only assigned keeps the assigned string.
        if (playlistItem.dueDate != null) {
            dueDateText =
                if (dueDateText != null) {
                    context.getString(R.string.new_playlist_item_assigned_and_due_date,
                        dueDateText,
                        context.getString(R.string.new_playlist_item_due_date, playlistItem.dueDate))

                } else {
                    context.getString(R.string.new_playlist_item_due_date, playlistItem.dueDate)
                }
        }
        dueDateView.text = dueDateText
        dueDateView.setTextColor(ContextCompat.getColor(context, playlistTheme.dueDateTextColor))

        // Each bind replaces the listener, so it reports the id of the item currently bound.
        navigateView.setOnClickListener { callback.onPlayClicked(playlistItem.id) }
        ImageViewCompat.setImageTintList(navigateView, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.titleAndTintColor)))

        // True when the item holds the current media or is already listened; the marker is hidden
        // then, so it shows only on items that are neither.
        val showUnlistenedMarker = playlistItem.containsMedia(currentMediaId) || playlistItem.isListened
        unlistenedMarker.isVisible = !showUnlistenedMarker
        ImageViewCompat.setImageTintList(unlistenedMarker, ColorStateList.valueOf(ContextCompat.getColor(context, playlistTheme.playPauseIconTint)))

        //container
        itemContainer.setBackgroundColor(
            if (playlistItem.isHighlight)
                ContextCompat.getColor(context, playlistTheme.playlistItemHighlightColor)
            else
                ContextCompat.getColor(context, playlistTheme.queueBackground)
        )

        //Pulse animation theme
        pulseView.isVisible = playlistItem.containsMedia(currentMediaId)

        // A holder that already has the GIF reuses it; otherwise Glide loads it with a 10000 ms
        // timeout, and the animation state is applied in onResourceReady because there is no
        // drawable to start before then.
        if(pulseView.drawable == null){
            Glide.with(context).asGif().load(playlistTheme.pulseAnimationIcon).timeout(10000).into(object : CustomTarget<GifDrawable>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(resource: GifDrawable, transition: Transition<in GifDrawable>?) {
                    pulseView.setImageDrawable(resource)
                    updatePulseAnimation(playbackState, pulseView)
                }
            })
        }else{
            updatePulseAnimation(playbackState, pulseView)
        }

        //other theming
        dividerView.background = ContextCompat.getDrawable(context, playlistTheme.queueDividerColor)
    }

    /**
     * States 2 and 6 stop the GIF at alpha 1.0 and 0.5, state 3 starts it at alpha 1.0, and any
     * other state stops it and leaves the alpha as it was; GifDrawable is Animatable, so these
     * checks pass once the GIF is loaded.
     */
    private fun updatePulseAnimation(playbackState: Int, pulseView: ImageView) {
        val playbackDrawable = pulseView.drawable
        when (playbackState) {
            2, 6 -> {
                if (playbackDrawable is Animatable) {
                    playbackDrawable.stop()
                }
                pulseView.alpha = if (playbackState == 6) 0.5f else 1.0f
            }
            3 -> {
                if (playbackDrawable is Animatable) {
                    playbackDrawable.start()
                    pulseView.alpha = 1.0f
                }
            }
            else -> {
                if (playbackDrawable is Animatable) {
                    playbackDrawable.stop()
                }
            }
        }
    }
}
