/*
 * Renders one collapsible chapter header in the notebook list. The constructor inflates a layout
 * into this RelativeLayout and keeps its label, expand/collapse icon and divider. bind then fills
 * them for a given title and state. Each call to bind sets the text, icon, content description,
 * text size and divider visibility again, so nothing from an earlier bind carries over.
 */
package notebook.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.ui.ChapterHeadingAccessibilityDelegate
import app.ui.setHtmlText
import com.dratetia.ada.notebook.R

class ChapterHeaderView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * All three are looked up once in init from the inflated layout, and bind expects every one of
     * these ids to exist in it.
     */
    var labelTextView: AppCompatTextView
    var icon: AppCompatImageView
    var divider: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mojo_notebook_item_header, this, true)
        labelTextView = findViewById(R.id.chapterHeaderText)
        icon = findViewById(R.id.image_collapse_expand)
        divider = findViewById(R.id.divider)
    }

    fun bind(chapterTitle: String, isExpanded: Boolean, isRootHeader: Boolean = false) {
        // Three fixed English titles are swapped for string resources. Any other title, such as a
        // chapter's own name, is shown as given.
        val textFormatted = when (chapterTitle) {
            "Old Notes" -> labelTextView.resources.getString(R.string.mojo_notebook_header_legacy_notes)
            "New Notes" -> labelTextView.resources.getString(R.string.mojo_notebook_header_new_notes)
            "Other Notes" -> labelTextView.resources.getString(R.string.mojo_notebook_filter_other_notes)
            else -> chapterTitle
        }

        labelTextView.setHtmlText(textFormatted)

        // A new delegate is set on every bind and replaces the one the previous bind installed.
        ViewCompat.setAccessibilityDelegate(labelTextView, ChapterHeadingAccessibilityDelegate(labelTextView))

        if (isExpanded) {
            icon.setImageResource(R.drawable.ic_note_chapter_expand_8dp)
            icon.contentDescription = resources.getString(R.string.ally_notebook_filter_collapse)
        } else {
            icon.setImageResource(R.drawable.ic_note_chapter_collapse_8dp)
            icon.contentDescription = resources.getString(R.string.ally_notebook_filter_expand)
        }

        // Root headers get the root text size and a visible divider. Other headers use the chapter
        // size, and GONE removes the divider from layout. getDimension returns pixels, hence
        // COMPLEX_UNIT_PX.
        if (isRootHeader) {
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.mojo_notebook_notes_root_header_text_size))
            divider.visibility = View.VISIBLE
        } else {
            labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.mojo_notebook_notes_chapter_text_size))
            divider.visibility = View.GONE
        }
    }
}
