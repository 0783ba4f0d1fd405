/*
 * Binds one note row, a MojoNoteItemView, and turns user input into two optional actions that each
 * receive the row view, note id, note and adapter position. A row tap and a tap on the note text
 * go to the single-click action; a long press and the view's three-dot option go to the long-click
 * action. bind must run before any input, since the note is only set there.
 */
package app.notebook.holder

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.ui.widget.MojoNoteItemView
import notebook.divider.MediaUrlResolver
import androidx.annotation.Keep

/**
 * Keeps the class from being removed or renamed by code shrinking.
 */
@Keep
class NoteItemHolder(
    v: View,
    private val onItemLongClickAction: Function4<View, String?, Note, Int, Unit>?,
    private val onItemSingleClickAction: Function4<View, String?, Note, Int, Unit>?
) : RecyclerView.ViewHolder(v) {

    /**
     * Input before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var note: Note
    private var noteId: String? = null

    init {

        // The detector is built but never attached to the item view.
        GestureDetector(
            itemView.context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Same mapping as the listeners below: a confirmed single tap goes to the single
                // action, a double tap to the long action.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    onItemSingleClickAction?.invoke(
                        itemView,
                        noteId,
                        note,
                        adapterPosition
                    )
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    onItemLongClickAction?.invoke(
                        itemView,
                        noteId,
                        note,
                        adapterPosition
                    )
                    return true
                }

            }
        )
        // adapterPosition is read when the tap happens, so it follows later moves; it is
        // RecyclerView.NO_POSITION (-1) when the row has no current adapter position.
        itemView.setOnClickListener {
            onItemSingleClickAction?.invoke(
                itemView,
                noteId,
                note,
                adapterPosition
            )
        }
        itemView.setOnLongClickListener {
            onItemLongClickAction?.invoke(
                itemView,
                noteId,
                note,
                adapterPosition
            )
            // Returning true consumes the long press so no click fires after it.
            true
        }
    }

    fun bind(
        noteId: String?,
        note: Note,
        isSelected: Boolean,
        mediaCallback: MediaUrlResolver?,
        isLegacyNote: Boolean,
        isItemLegacyNote: Boolean,
        enableMarkdown: Boolean
    ) {
        this.note = note
        // The callbacks given to the view capture this call's noteId and note, while the listeners
        // in init read the fields, so both are updated together here.
        this.noteId = noteId
        (itemView as MojoNoteItemView).bind(
            note,
            isSelected,
            mediaCallback,
            isLegacyNote,
            isItemLegacyNote,
            threeDotOptionCallback = {
                onItemLongClickAction?.invoke(
                    itemView,
                    noteId,
                    note,
                    adapterPosition
                )
            },
            noteTextViewClickCallback = {
                onItemSingleClickAction?.invoke(
                    itemView,
                    noteId,
                    note,
                    adapterPosition
                )
            },
            enableMarkdown
        )
    }

    companion object {

        fun create(
            parent: ViewGroup,
            onItemLongClickAction: Function4<View, String?, Note, Int, Unit>?,
            onItemSingleClickAction: Function4<View, String?, Note, Int, Unit>?
        ): NoteItemHolder {
            return NoteItemHolder(
                MojoNoteItemView(
                    parent.context
                ),
                onItemLongClickAction,
                onItemSingleClickAction
            )
        }
    }
}
