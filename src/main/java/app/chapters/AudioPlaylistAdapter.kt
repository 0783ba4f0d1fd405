/*
 * Runs a RecyclerView playlist that shows an audio player row, chapter, module and track rows, an
 * empty-state placeholder and a beta header row. createItemViewHolder builds the player view and
 * attaches playerListener to it as its event listener. playerListener first lets the base listener
 * handle each player event, then passes the event to progressStore, and sometimes changes the list
 * as well, for example collapsing when playback completes and expanding when it starts. The player
 * row's bind records its height in audioPlayerHeight, and the empty row's bind reads it, so the
 * empty row sizes correctly only after the player row has been bound. Swipe callbacks from
 * PlaylistSwipeHelper select, collapse or expand the row under the finger.
 */
package app.chapters

import android.app.AlertDialog
import android.content.res.Resources
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.audio.player.PlaybackSpeed
import app.playback2.DelegatingPlayerListener
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.data.ViewItem
import com.dratetia.aquila.media.audio.ui.widget.AudioPlayerView

class AudioPlaylistAdapter : ExpandableChapterAdapter(), PlaylistSwipeHelper.SwipeListener {

    private val tag = "AudioPlaylistAdapter"

    /**
     * Last offset from onSlideOffsetChanged; every rebind of the player row passes it to
     * PlayerViewHolder.bind.
     */
    var slideOffset: Float = 0f

    /**
     * Pixel height of the player row's root, taken when that row binds; it stays 0 until then, and
     * is whatever height the view had at bind time.
     */
    private var audioPlayerHeight = 0

    /**
     * Attached as the event listener of every AudioPlayerView this adapter creates. Most overrides
     * call super and then send the same event to progressStore. Some also send a fresh position
     * and duration snapshot through dispatchProgress.
     */
    private val playerListener = object : DelegatingPlayerListener() {

        override fun seekTo(position: Long) {
            super.seekTo(position)
            progressStore?.seekTo(position)
        }

        // After forwarding the new speed, a snapshot is sent so progressStore gets position and
        // duration together with the speed change.
        override fun setSpeed(newSpeed: PlaybackSpeed) {
            super.setSpeed(newSpeed)
            progressStore?.setSpeed(newSpeed)
            dispatchProgress()
        }

        override fun onStateChanged(newState: AudioPlayer.State) {
            super.onStateChanged(newState)
            progressStore?.onStateChanged(newState)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            progressStore?.onError(e)
        }

        // Unlike the other overrides this does not call super; returning true marks the long click
        // as consumed.
        override fun onViewLongClick(view: View): Boolean {
            progressStore?.onViewLongClick(view)

            return true
        }

        override fun onPlaybackComplete() {
            super.onPlaybackComplete()
            // Collapsing only happens when the list has content; an empty list skips straight to
            // forwarding.
            if (!isEmpty) {
                collapseAll()
            }
            progressStore?.onPlaybackComplete()
        }

        // Updates the current media id only when the id is new and repeat-one mode is off.
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            super.onMetadataChanged(metadata)

            if (!isEmpty){
                val mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                // The id counts as new when currentMediaId is null or empty, or differs from the
                // incoming id; null metadata gives a null mediaId, which counts as different.
                if(TextUtils.isEmpty(currentMediaId) || (!TextUtils.isEmpty(currentMediaId) && !currentMediaId.equals(mediaId)))
                {
                    // Example: current id a, incoming b. With repeat mode none, the id becomes b
                    // and a snapshot is sent. With REPEAT_MODE_ALL, the id becomes b but no
                    // snapshot is sent. With REPEAT_MODE_ONE, nothing changes.
                    if(audioSource?.repeatMode != PlaybackStateCompat.REPEAT_MODE_ONE) {
                        setCurrentMediaId(mediaId)
                        if(audioSource?.repeatMode != PlaybackStateCompat.REPEAT_MODE_ALL) {
                            dispatchProgress()
                        }
                    }
                }
            }
            progressStore?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            super.onPlaybackStateChanged(state)

            // When empty, only row 0 is refreshed, with the repeat mode as a partial payload.
            // Otherwise the current item's duration is updated for that repeat mode.
            if (isEmpty) {
                notifyItemChanged(0, audioSource?.repeatMode)
            } else {
                updateDuration(currentMediaId, audioSource?.repeatMode!!)
            }
            progressStore?.onPlaybackStateChanged(state)
        }

        override fun onPlaybackUpdate(metadata: MediaMetadataCompat?, state: PlaybackStateCompat?) {
            super.onPlaybackUpdate(metadata, state)
            // Missing metadata or a missing id is stored as an empty string rather than null.
            val mediaId = metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: ""
            setCurrentMediaId(mediaId)
            progressStore?.onPlaybackUpdate(metadata, state)
            // Rebuilds the rows from chapters and savedItems once a current id is known.
            if (currentMediaId != null) {
                updateItems(chapters, savedItems)
            }
        }

        override fun onPlaybackStarted() {
            super.onPlaybackStarted()
            // Expanding only happens when there is content to expand.
            if (!isEmpty) {
                expandAllOrRefresh()
            }

        }

        override fun updateProgress(mediaId: String, currentPosition: Long, totalDuration: Long) {
            super.updateProgress(mediaId, currentPosition, totalDuration)
            progressStore?.updateProgress(mediaId, currentPosition, totalDuration)
        }

        // Ended, ready, queue and buffering events each forward to progressStore and then send a
        // progress snapshot.
        override fun onPlaybackEnded() {
            super.onPlaybackEnded()
            progressStore?.onPlaybackEnded()
            dispatchProgress()
        }

        override fun onPlayerReady() {
            super.onPlayerReady()
            progressStore?.onPlayerReady()
            dispatchProgress()
        }

        override fun showQueue() {
            super.showQueue()
            progressStore?.showQueue()
            dispatchProgress()
        }

        override fun onBuffering() {
            super.onBuffering()
            progressStore?.onBuffering()
            dispatchProgress()
        }
    }



    /**
     * Reads position and duration from audioSource, using "" and 0 when values are missing; with
     * no audio source this sends updateProgress("", 0, 0).
     */
    private fun dispatchProgress() {
        progressStore?.updateProgress(currentMediaId ?: "", audioSource?.currentPosition ?: 0L , audioSource?.duration ?: 0L)
    }

    /**
     * Chooses the bind call by holder type. Chapter, module and track rows require
     * viewItems[position] to be a ViewItem, because the cast throws otherwise. A holder of any
     * other type is left unbound.
     */
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is PlayerViewHolder) {
            holder.bind(slideOffset)
            // Recorded here so that a later bind of the empty row can subtract the player's
            // height.
            audioPlayerHeight = holder.playerHeight
        } else if (holder is ChapterViewHolder) {
            val chapterItem = viewItems[position] as ViewItem
            holder.bind(chapterItem, playbackState, amazonPollyEnabled)
        } else if (holder is ModuleViewHolder) {
            val moduleItem = viewItems[position] as ViewItem
            holder.bind(moduleItem, playbackState, amazonPollyEnabled)
        } else if (holder is TrackViewHolder) {
            val trackItem = viewItems[position] as ViewItem
            holder.bind(trackItem, playbackState, amazonPollyEnabled)
        } else if (holder is EmptyViewHolder) {
            holder.bind(audioPlayerHeight)
        } else if (holder is BetaHeaderViewHolder) {
            holder.bindClickListeners()
        }
    }

    /**
     * Maps each ViewType ordinal to its holder; any other view type yields null.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        val context = parent.context
        val holder: RecyclerView.ViewHolder? = if (viewType == ViewType.AmazonPolly.ordinal) {
            val layoutId = R.layout.view_audio_playlist_beta_header
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            BetaHeaderViewHolder(view, progressStore)
        } else if (viewType == ViewType.Player.ordinal) {
            // The player view is built in code rather than inflated. It is given the audio source,
            // the flag, playerListener, the current progress and lastMediaId as its title at
            // creation time.
            val audioPlayerView = AudioPlayerView(context)
            audioPlayerView.playBack = audioSource
            audioPlayerView.amazonPollyEnabled = amazonPollyEnabled
            // The player is marked contextual exactly when the playlist is empty.
            audioPlayerView.setIsContextual(isEmpty)
            audioPlayerView.setAllowSizeToggle(false)
            audioPlayerView.eventListener = playerListener
            audioPlayerView.updateProgress(positionMs, durationMs)
            audioPlayerView.currentMediaTitle = lastMediaId
            PlayerViewHolder(audioPlayerView)
        } else if (viewType == ViewType.Chapter.ordinal) {
            val layoutId = R.layout.view_audio_playlist_chapter
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            // The chapter, module and track holders each receive this adapter as their listener.
            ChapterViewHolder(view).also {
                it.setListener(this)
            }
        } else if (viewType == ViewType.Module.ordinal) {
            val layoutId = R.layout.view_audio_playlist_module
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            ModuleViewHolder(view).also {
                it.setListener(this)
            }
        } else if (viewType == ViewType.Track.ordinal) {
            val layoutId = R.layout.view_audio_playlist_track
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            TrackViewHolder(view).also {
                it.setListener(this)
            }
        } else if (viewType == ViewType.Empty.ordinal) {
            val layoutId = R.layout.view_audio_playlist_empty
            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
            EmptyViewHolder(view)
        } else {
            null
        }

        return holder
    }

    /**
     * Swiping a row fully away selects it rather than removing it.
     */
    override fun onItemDismissed(position: Int) {
        selectPosition(position)
    }

    /**
     * A left swipe collapses the row at that position and a right swipe expands it.
     */
    override fun onItemLeft(position: Int) {
        val item = getItemAt(position)
        collapseItem(item, position)
    }

    override fun onItemRight(position: Int) {
        val item = getItemAt(position)
        expandItem(item, position)
    }

    /**
     * Stores the offset and, when the flag is on, updates the beta header item. It then rebinds
     * every row, so the player row gets the new offset and measures its height again.
     */
    fun onSlideOffsetChanged(slideOffset: Float) {
        this.slideOffset = slideOffset
        if (amazonPollyEnabled) {
            updatePollyItem(slideOffset)
        }
        notifyDataSetChanged()
    }

    class PlayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Only this holder writes the height; the adapter reads it after each bind.
         */
        var playerHeight = 0
            private set

        /**
         * itemView is always the AudioPlayerView created in createItemViewHolder, so the cast
         * holds for holders built there.
         */
        fun bind(slideOffset: Float) {
            (itemView as AudioPlayerView).onSlideOffsetChanged(slideOffset)
            playerHeight = itemView.findViewById<RelativeLayout>(R.id.root).height
        }
    }

    /**
     * listener is the progressStore passed at creation; the minimize button reports to it.
     */
    class BetaHeaderViewHolder(itemView: View, private val listener: DelegatingPlayerListener?) : RecyclerView.ViewHolder(itemView) {

        private val context = itemView.context

        private val infoIcon: ImageView = itemView.findViewById(R.id.info_icon)
        private val minimizeButton: ImageView = itemView.findViewById(R.id.minimize_player)

        /**
         * Runs on every bind and replaces any earlier click listeners on the two icons.
         */
        fun bindClickListeners() {
            infoIcon.setOnClickListener(::showInfoDialog);
            minimizeButton.setOnClickListener(::onMinimizeClicked);
        }

        /**
         * Inflates the info layout without a parent and wraps it in an AlertDialog; the layout's
         * own positive button closes the dialog.
         */
        private fun showInfoDialog(view: View) {
            val builder = AlertDialog.Builder(context)
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_audio_playlist_info, null)
            val positiveButton = contentView.findViewById<View>(R.id.info_positive_button) as TextView
            builder.setView(contentView)

            val dialog = builder.create()

            positiveButton.setOnClickListener { dismissDialog(dialog, it) }
            dialog.show()

        }

        private fun dismissDialog(dialog: AlertDialog, view: View) {
            dialog.dismiss()
        }

        /**
         * Reports the minimize tap as a long click on the minimize button; nothing happens when
         * listener is null.
         */
        private fun onMinimizeClicked(view: View) {
            listener?.onViewLongClick(minimizeButton);
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val placeholder: TextView = itemView.findViewById(R.id.content_placeholder)

        /**
         * Sets the placeholder height to the full screen height minus the player height minus
         * 16dp. Example: a 2000px screen with an 800px player at density 3 gives 2000 - 800 - 48 =
         * 1152px. With a player height of 0, the placeholder is nearly as tall as the screen.
         */
        fun bind(audioPlayerViewHeight: Int) {
            val height = Resources.getSystem().displayMetrics.heightPixels
            val audioMiniPlayerBarWidth = height - audioPlayerViewHeight
            val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    audioMiniPlayerBarWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, itemView.context.resources.displayMetrics).toInt()
            )
            placeholder.setLayoutParams(layoutParams)
        }
    }
}
