/*
 * Shows a paged list of notebook rows in a RecyclerView, picking one of four holder kinds from
 * each item's type code. The caller hands a view state to submitViewState, which passes its notes
 * to the paging adapter, and the imported callback compares old and new items. The caller sets the
 * mutable fields (expand flag, chapter check states, highlighted and excluded ids, selected
 * course), and they are read only while binding. Changing them alters only rows bound afterwards.
 */
package notebook.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import app.notebook.holder.ChapterHeaderHolder
import app.notebook.holder.GotItCardHolder
import app.notebook.holder.NoteItemHolder
import app.notebook.holder.SectionHeaderHolder
import com.dratetia.ada.notebook.model.Note
import com.dratetia.ada.notebook.model.NoteItemViewModel
import com.dratetia.ada.notebook.model.NotebookScreenItemInfo
import com.dratetia.ada.notebook.model.NotebookViewState
import notebook.NoteDiffCallback as DivHandler
import notebook.divider.MediaUrlResolver
import notebook.ui.CheckState
import androidx.paging.PagedListAdapter

class NoteListAdapter(
    private val onItemLongClick: Function4<View, String?, Note, Int, Unit>? = null,
    private val onItemSingleClick: Function4<View, String?, Note, Int, Unit>? = null,
    private val onHeaderItemClick: Function5<View, String, String, String, Boolean, Unit>? = null,
    private val onRootHeaderItemClick: Function4<View, String, String, Boolean, Unit>? = null,
    private val oldNoteCardClick: (() -> Unit)? = null
) : PagedListAdapter<NoteItemViewModel, RecyclerView.ViewHolder>(DivHandler()) {

    fun submitViewState(viewState: NotebookViewState) {
        submitList(viewState.notes)
    }
    var expandAll = false
    var selectionListener: MediaUrlResolver? = null
    var chapterCheckStates: Map<String, CheckState>? = null
    private var screenItemInfo: NotebookScreenItemInfo? = null
    var selectedCourseId: String? = null
    private var showHeader = true
    var showLegacyNotes = true
    var highlightedNoteIds = listOf<String>()
    var excludedNoteIds = listOf<String>()

    /**
     * A position whose item is not loaded yet gives null and so -1, which reaches the else branch
     * and gets a note holder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.type ?: -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CHAPTER -> ChapterHeaderHolder.create(parent, onHeaderItemClick)
            TYPE_ROOT -> SectionHeaderHolder.create(parent, onRootHeaderItemClick)
            TYPE_INFO -> GotItCardHolder.create(parent, oldNoteCardClick)
            else -> NoteItemHolder.create(parent, onItemLongClick, onItemSingleClick)
        }
    }

    /**
     * Each branch reads the current item again; a null item leaves a note or header holder
     * unbound, keeping whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NoteItemHolder -> {
                val courseId = getItem(position)?.courseId
                // When both ids are null this is true, so a note with no course id matches an
                // unset selection.
                val isSelectedCourse = courseId == selectedCourseId
                getItem(position)?.note?.let {
                    // Check states are keyed by chapter title, not chapter id; a missing map or
                    // title counts as unchecked.
                    val isChecked = chapterCheckStates?.get(it.chapterTitle) == CheckState.Checked
                    // A note is highlighted when picked explicitly, when its chapter is checked,
                    // or when everything is expanded and the note was not excluded.
                    val isHighlighted =
                        highlightedNoteIds.contains(it.id) || isChecked || (expandAll && !excludedNoteIds.contains(it.id))
                    // A null legacy flag is passed as false.
                    holder.bind(
                        courseId,
                        it,
                        isHighlighted,
                        selectionListener,
                        getItem(position)?.isLegacyNote ?: false,
                        isSelectedCourse,
                        showLegacyNotes
                    )
                }
            }
            is ChapterHeaderHolder -> {
                getItem(position)?.let {
                    holder.bind(it.courseId, it.chapterId, it.chapterTitle, it.isExpanded)
                }
            }
            is SectionHeaderHolder -> {
                getItem(position)?.let { holder.bind(it.courseId, it.rootHeaderTitle, it.isExpanded) }
            }
            is GotItCardHolder -> {
                // Unlike the other rows, the info card binds from adapter fields, not from the
                // item at this position.
                holder.updateUI(showHeader, screenItemInfo)
            }
        }
    }

    /**
     * Any other type value, such as 1 or -1, creates a note row.
     */
    companion object {
        const val TYPE_CHAPTER = 0
        const val TYPE_ROOT = 2
        const val TYPE_INFO = 3
    }
}
