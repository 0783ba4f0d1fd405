/*
 * Holds one collapsible chapter header row backed by a ChapterHeaderView. bind stores the ids,
 * title and expanded state and draws them; a tap on the row flips the state, redraws, and passes
 * the ids, title and new state to the optional click action.
 */
package app.notebook.holder

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import notebook.ui.ChapterHeaderView as NoteChapterHeaderItemView

class ChapterHeaderHolder(
    v: View,
    private val onHeaderItemClickAction: Function5<View, String, String, String, Boolean, Unit>?
) : RecyclerView.ViewHolder(v), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private lateinit var courseOrBookId: String
    private lateinit var chapterId: String
    private lateinit var chapterTitle: String
    /**
     * bind overwrites this, so the adapter must keep the state reported on click and pass it back
     * when rebinding.
     */
    private var expanded: Boolean = true

    init {
        itemView.setOnClickListener(this)
    }

    fun bind(courseOrBookId: String?, chapterId: String?, chapterTitle: String?, expanded: Boolean) {
        // A null id becomes the string "null"; a null title throws on the next line.
        this.courseOrBookId = courseOrBookId.toString()
        this.chapterId = chapterId.toString()
        this.chapterTitle = chapterTitle!!
        this.expanded = expanded
        (itemView as NoteChapterHeaderItemView).bind(chapterTitle, expanded)
    }

    companion object {

        fun create(parent: ViewGroup,
                   onHeaderItemClickAction: Function5<View, String, String, String, Boolean, Unit>?
        ): ChapterHeaderHolder {
            return ChapterHeaderHolder(NoteChapterHeaderItemView(parent.context), onHeaderItemClickAction)
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    }

    override fun onClick(v: View?) {
        expanded = !expanded
        (itemView as NoteChapterHeaderItemView).bind(chapterTitle, expanded)
        onHeaderItemClickAction?.invoke(
            itemView,
            courseOrBookId,
            chapterId,
            chapterTitle,
            expanded
        )
    }

}
