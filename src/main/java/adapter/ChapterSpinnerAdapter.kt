/*
 * Supplies a Spinner with rows built from Android's stock spinner layouts, each a single TextView.
 * Closed and drop-down rows share bindRow, which reads isEnabled and selectedPosition, so a call
 * to setSelectedPosition redraws the rows to move the bold marker. Selection starts at -1, so no
 * row is bold until a position is set.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.dratetia.study.model.StudyChapterItem

/**
 * Rows of the study chapter spinner (StudyChapterSpinner): one chapter title a row. A chapter with
 * no cards can't be picked (shown dimmed) unless all chapters are enabled; the picked row is shown
 * in bold.
 */
class ChapterSpinnerAdapter(
    context: Context,
    private val chapters: List<StudyChapterItem>,
    private val enableAllChapters: Boolean,
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    private var selectedPosition = -1

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int = chapters.size

    override fun getItem(position: Int): StudyChapterItem = chapters[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Returning false makes the list ask isEnabled for each row, which is what lets empty chapters
     * be blocked.
     */
    override fun areAllItemsEnabled(): Boolean = false

    override fun isEnabled(position: Int): Boolean = enableAllChapters || chapters[position].cardCount > 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
        bindRow(position, convertView, parent, android.R.layout.simple_spinner_item)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View =
        bindRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)

    private fun bindRow(position: Int, convertView: View?, parent: ViewGroup?, layout: Int): View {
        // A recycled row is reused as it is, so alpha and typeface are set in both cases to clear
        // what an earlier position left.
        val view = convertView ?: inflater.inflate(layout, parent, false)
        (view as TextView).apply {
            text = chapters[position].chapterTitle
            alpha = if (isEnabled(position)) 1f else 0.5f
            setTypeface(null, if (position == selectedPosition) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
        }
        return view
    }
}
