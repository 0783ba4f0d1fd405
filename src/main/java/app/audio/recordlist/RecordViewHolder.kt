/*
 * Holds the views of one recorded-file row so the adapter can reach them without repeated lookups.
 * The adapter fills the two text views, shows or hides the child layout, wires the delete and
 * upload buttons, and attaches a player to the audio view. Factory.create is how rows are built.
 */
package app.audio.recordlist

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.audio.ui.widget.ContextualAudioPlayerView
import ui.binding.RecordedInfoBinding

class RecordViewHolder(binding: RecordedInfoBinding) :
    RecyclerView.ViewHolder(binding.root) {
    val fileNameText: TextView = binding.recordFileText
    val durationText: TextView = binding.fileDuration
    val rowLayout: RelativeLayout = binding.rootAlias
    val childLayout: RelativeLayout = binding.childLayout
    val parentLayout: RelativeLayout = binding.parentLayout
    val deleteButton: Button = binding.deleteButton
    val uploadButton: Button = binding.uploadButton
    /**
     * The adapter gives this view a player and its event listener only when binding an expanded
     * row.
     */
    val audioPlayerView: ContextualAudioPlayerView = binding.audioPlayer

    companion object Factory {

        /**
         * Inflated with the parent but not attached, so the XML root's layout attributes are
         * resolved against the RecyclerView.
         */
        fun create(parent: ViewGroup): RecordViewHolder {
            val recordedInfoBinding =
                RecordedInfoBinding.inflateAndAttach(LayoutInflater.from(parent.context), parent, false)

            return RecordViewHolder(recordedInfoBinding)
        }
    }

}
