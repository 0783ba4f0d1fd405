package bottomsheet

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aqua.bookShelf.model.MultimediaEntity

/**
 * The chapters of a title's multimedia in ChapterDownloadDialog: one check box a chapter (its
 * title and item count). Checking or unchecking a chapter marks it selected and hands the whole
 * list to onSelectionChanged, which updates the dialog's footer.
 */
class ChapterListAdapter(
    private val context: Context?,
    private val chapters: List<MultimediaEntity>,
    private val onSelectionChanged: (List<MultimediaEntity>?) -> Unit,
    private val isCourseListScreen: Boolean
) : RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder>() {

    class ChapterViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChapterViewHolder {
        val checkBox = CheckBox(context ?: parent.context)
        checkBox.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ChapterViewHolder(checkBox)
    }

    override fun getItemCount(): Int = chapters.size

    override fun onBindViewHolder(holder: ChapterViewHolder, position: Int) {
        val chapter = chapters[position]
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.text = "${chapter.title} (${chapter.count})"
        holder.checkBox.isChecked = chapter.isSelected
        holder.checkBox.setOnCheckedChangeListener { _, checked ->
            chapter.isSelected = checked
            onSelectionChanged(chapters)
        }
    }
}
