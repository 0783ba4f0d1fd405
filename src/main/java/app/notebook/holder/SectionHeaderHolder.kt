/*
 * Holds one collapsible section header row, drawn by the same ChapterHeaderView as chapter headers
 * but with a third bind argument of true. A tap flips the expanded state, redraws, and passes the
 * id, title and new state to the optional click action.
 */
package app.notebook.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import notebook.ui.ChapterHeaderView as NoteChapterHeaderItemView

class SectionHeaderHolder(
    v: View,
    private val onHeaderItemClickAction: Function4<View, String, String, Boolean, Unit>?
) : RecyclerView.ViewHolder(v), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private lateinit var courseOrBookId: String
    private lateinit var headerTitle: String
    private var expanded: Boolean = true

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(chapterId: String?, headerTitle: String?, expanded: Boolean) {
        this.headerTitle = headerTitle!!
        // The chapterId argument is stored as courseOrBookId and reported as such; a null becomes
        // "null", while a null title above throws.
        this.courseOrBookId = chapterId.toString()
        this.expanded = expanded
        (itemView as NoteChapterHeaderItemView).bind(headerTitle, expanded, true)
    }

    companion object {

        fun create(parent: ViewGroup,
                   onHeaderItemClickAction: Function4<View, String, String, Boolean, Unit>?
        ): SectionHeaderHolder {
            return SectionHeaderHolder(NoteChapterHeaderItemView(parent.context), onHeaderItemClickAction)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    }

    override fun onClick(v: View?) {
        // The flipped value stays local until the adapter passes it back through bind.
        expanded = !expanded
        (itemView as NoteChapterHeaderItemView).bind(headerTitle, expanded, true)
        onHeaderItemClickAction?.invoke(
            itemView,
            courseOrBookId,
            headerTitle,
            expanded
        )
    }

}
