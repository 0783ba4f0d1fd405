/*
 * DiffUtil item callback for note rows. Two rows count as the same item when their note id and row
 * type match. Their contents count as equal only when the displayed note fields and the row's
 * expansion, legacy and header state all match, so a change to any other field causes no rebind.
 */
package notebook

import androidx.recyclerview.widget.DiffUtil
import com.dratetia.ada.notebook.model.NoteItemViewModel

class NoteDiffCallback : DiffUtil.ItemCallback<NoteItemViewModel>() {
    override fun areItemsTheSame(oldItem: NoteItemViewModel, newItem: NoteItemViewModel): Boolean {
        // Rows whose notes are both null still match when their types are equal, since null equals
        // null.
        return oldItem.note?.id == newItem.note?.id && oldItem.type == newItem.type
    }

    override fun areContentsTheSame(oldItem: NoteItemViewModel, newItem: NoteItemViewModel): Boolean {
        // Repeats the identity checks before comparing the note's title, text, color, highlight
        // content and timestamp, then the chapter title, expansion, legacy flag and root header
        // title.
        return oldItem.type == newItem.type
                && oldItem.note?.id == newItem.note?.id
                && oldItem.note?.title == newItem.note?.title
                && oldItem.note?.note == newItem.note?.note
                && oldItem.note?.color == newItem.note?.color
                && oldItem.note?.highlightContent == newItem.note?.highlightContent
                && oldItem.note?.timestamp == newItem.note?.timestamp
                && oldItem.chapterTitle == newItem.chapterTitle
                && oldItem.isExpanded == newItem.isExpanded
                && oldItem.isLegacyNote == newItem.isLegacyNote
                && oldItem.rootHeaderTitle == newItem.rootHeaderTitle
    }

    companion object
}
