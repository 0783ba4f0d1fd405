/*
 * Binds a list of RecordInfo rows to a RecyclerView, showing a player section for rows whose
 * record has isExpand set. toggleSelection tracks one selected index, writes isExpand into the
 * records, and rebinds every row through notifyDataSetChanged. Each bind of an expanded row
 * creates the player and records that row's position and file path. The shared playbackListener
 * and stopPlayback later find that row by its position. Every row click is ignored while recording
 * is true, and delete or upload clicks stop playback before handing the record to the listener.
 */
package app.audio.recordlist

import android.content.Context
import android.graphics.Typeface
import android.media.session.PlaybackState
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.playback2.DelegatingPlayerListener
import com.dratetia.aquila.media.audio.LocalPlayback
import com.dratetia.aquila.media.audio.Track
import com.dratetia.assessment.R
import com.dratetia.assessment.audio.model.RecordInfo
import media.duration.MediaDurations

/**
 * RecordedAdapter binds records data to a RecyclerView.
 */


class RecordedAdapter internal constructor(
    private val context: Context,
    listener : RecordActionListener) : RecyclerView.Adapter<RecordViewHolder>() {

    private var listener : RecordActionListener = listener
    /**
     * Null until setRecords; the adapter holds the caller's list itself and writes isExpand flags
     * into its elements.
     */
    private var records: ArrayList<RecordInfo>? = null
    private var recording:Boolean = false
    private var playBack: LocalPlayback? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Adapter position of the last expanded row bound; defaults to 0, so lookups hit the first row
     * before any expansion.
     */
    private var playingPosition: Int = 0
    /**
     * -1 means no row is selected.
     */
    private var selectedPosition: Int = -1
    /**
     * Path of the last expanded row bound; while it is empty, onPlaybackStarted sets no track.
     */
    private var filePath: String = ""

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so callbacks can look up row holders; before attachment it is null, and those
        // lookups change nothing.
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        return RecordViewHolder.create(parent)
    }

    /**
     * One listener instance shared by every expanded row's player view.
     */
    private val playbackListener = object: DelegatingPlayerListener() {

        override fun onPlayerReady() {

        }

        // Resets the player at playingPosition to STATE_NONE and restores its full duration. If
        // that row is not laid out, the lookup yields null and nothing changes.
        override fun onPlaybackComplete() {
            // Do something when playback is complete

            recyclerView?.findViewHolderForAdapterPosition(playingPosition).let { it ->
                val viewHolder = it as RecordViewHolder?
                viewHolder?.audioPlayerView?.currentPlaybackState = PlaybackState.STATE_NONE
                viewHolder?.audioPlayerView?.resetProgress()
                viewHolder?.audioPlayerView?.setTotalDuration(MediaDurations.getDurationMillis(context, filePath))
            }
        }

        override fun onPlaybackStarted() {
            // Reattaches the adapter's current player to the expanded row, then loads filePath
            // into it as a track.
            recyclerView?.findViewHolderForAdapterPosition(playingPosition)?.let { it ->
                val viewHolder = it as RecordViewHolder?
                viewHolder?.audioPlayerView?.playBack = playBack

                playBack?.let {
                    if(!TextUtils.isEmpty(filePath)){
                        val track: Track = Track.create(filePath, 0, null, "Record", null, Uri.parse(filePath))
                        playBack?.setTrack(track, true) //Play the selected audio with autoplay activated
                    }
                }
            }
        }

        override fun onPlaybackEnded() {
        }

    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        // A null list yields a null record; text and expansion are then skipped, but the border
        // and click listeners are still set below.
        val recordInfo: RecordInfo? = records?.get(position)

        recordInfo?.let {

            holder.fileNameText.text = recordInfo.fileName
            holder.durationText.text = recordInfo.fileDuration

            if(recordInfo.isExpand) {
                // Remembered so playback callbacks and stopPlayback can find this row later.
                playingPosition = holder.adapterPosition

                holder.childLayout.visibility = View.VISIBLE
                holder.fileNameText.setTextColor(ContextCompat.getColor(context, R.color.record_gray))
                holder.fileNameText.setTypeface(null, Typeface.NORMAL)
                holder.durationText.visibility = View.GONE

                holder.audioPlayerView.eventListener = playbackListener
                // Every bind of the expanded row stops the previous player, creates a new one and
                // makes it the adapter's current one; releasePlayer() stops whichever is current.
                playBack?.stop()
                playBack = LocalPlayback(context, false)
                holder.audioPlayerView.playBack = playBack
                holder.audioPlayerView.resetProgress()
                filePath = recordInfo.filePath.toString()
                holder.audioPlayerView.setTotalDuration(MediaDurations.getDurationMillis(context, filePath))

            } else {
                holder.fileNameText.setTextColor(ContextCompat.getColor(context, android.R.color.black))
                holder.fileNameText.setTypeface(null, Typeface.BOLD)
                holder.durationText.visibility = View.VISIBLE

                // A collapsed row may be a recycled holder that was playing; stopping it here
                // keeps a collapsed row from sounding.
                if(holder.audioPlayerView.currentPlaybackState != PlaybackState.STATE_NONE) {
                    holder.audioPlayerView.playBack?.stop()
                    holder.audioPlayerView.currentPlaybackState = PlaybackState.STATE_NONE
                }

                holder.childLayout.visibility = View.GONE
            }

        }

        // Only the first row gets the shadowed top border.
        if(position == 0) {
            holder.rowLayout.background = ContextCompat.getDrawable(context, R.drawable.recorded_top_border_shadow)
        } else {
            holder.rowLayout.background = ContextCompat.getDrawable(context, R.drawable.recorded_top_border)
        }


        // add click listener on drop down
        holder.parentLayout.setOnClickListener {
            if (!recording) {
                // The position is captured at bind time, and toggleSelection rebinds all rows,
                // refreshing these closures.
                toggleSelection(position)
            }
        }


        // add click listener on delete button
        holder.deleteButton.setOnClickListener {
            if (!recording) {
                stopPlayback()

                listener.onDeleteRequested(records?.get(position))
            }
        }

        // add click listener on upload button
        holder.uploadButton.setOnClickListener {
            if (!recording) {
                stopPlayback()

                listener.onUploadRequested(records?.get(position))
            }
        }
    }


    override fun getItemCount(): Int {
        return records?.size ?: 0
    }

    // Toggle selection
    private fun toggleSelection(position: Int) {

        if(selectedPosition != -1){
            applyExpandState(false)
            listener.onExpandedChanged(false)
        }

        if(selectedPosition != position){
            selectedPosition = position

            val recordInfo: RecordInfo? = records?.get(position)
            recordInfo?.let {
                it.isExpand = true
            }

            applyExpandState(true)
            listener.onExpandedChanged(true)
        } else {
            selectedPosition = -1
        }

        notifyDataSetChanged()
    }

    /**
     * Writes the flag into the record at selectedPosition and stores it back. It does nothing when
     * there is no selection or no list.
     */
    private fun applyExpandState(isExpand: Boolean) {
        var recordInfo: RecordInfo? = null
        if (selectedPosition != -1) {
            recordInfo = records?.get(selectedPosition)
        }
        if (recordInfo != null) {
            recordInfo.isExpand = isExpand
            records?.set(selectedPosition,recordInfo)
        }
    }

    /**
     * Acts only on the holder at playingPosition, detaching its player. The adapter's own playBack
     * reference is left for releasePlayer to clear.
     */
    private fun stopPlayback() {
        recyclerView?.findViewHolderForAdapterPosition(playingPosition).let {
            val viewHolder = it as RecordViewHolder?
            viewHolder?.audioPlayerView?.playBack?.stop()
            viewHolder?.audioPlayerView?.currentPlaybackState = PlaybackState.STATE_NONE
            viewHolder?.audioPlayerView?.playBack = null
        }
    }

    /**
     * Changes only the index; no record flag is set and nothing is rebound.
     */
    fun setSelectedPosition(position:Int){
        selectedPosition = position
    }

    fun clearSelection() {
        // Runs before the null check, so playback stops even when there are no records.
        stopPlayback()

        if(records == null){
            return
        }

        applyExpandState(false)
        selectedPosition = -1
        notifyDataSetChanged()
    }

    fun setRecords(records:ArrayList<RecordInfo>){
        // Sends no change notification; the caller must refresh the list.
        this.records = records
    }

    /**
     * While true, expand, delete and upload clicks are ignored.
     */
    fun setRecording(recording:Boolean){
        this.recording = recording
    }

    /**
     * Stops the adapter's current player and drops it; the next bind of an expanded row creates a
     * new one.
     */
    fun releasePlayer(){
        playBack?.let {
            it.stop()
            playBack = null
        }
    }

}
