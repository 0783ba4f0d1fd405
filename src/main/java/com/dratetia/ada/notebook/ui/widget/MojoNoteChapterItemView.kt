/*
 * A ConstraintLayout row that shows one chapter, with its title and a tick when the chapter is
 * selected. Assigning chapterItem fills the title, the tick and an accessibility description built
 * from the shown title and the filter state. A click anywhere on the row goes to listener.
 */
package com.dratetia.ada.notebook.ui.widget

import app.ui.ActionButtonAccessibilityDelegate
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem

class MojoNoteChapterItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var chapterTitle: AppCompatTextView
    private lateinit var checkableView: AppCompatImageView
    private lateinit var rootLayout: ConstraintLayout
    private val onClickListener = OnClickListener { view ->
        onItemClicked(view)
    }
    var listener: ChapterClickListener? = null

    var chapterItem: ChapterItem? = null
        set(value) {
            // The row is rebound only for a non-null item that differs from the current one.
            // Assigning null keeps the old views unchanged.
            value?.let { newChapter ->
                if (field != newChapter) {
                    bindChapterItem(newChapter)
                }

            }
            field = value
        }

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.view_mojo_notebook_chapter_item, this, true)
        chapterTitle = view.findViewById(R.id.chapter_title)
        checkableView = view.findViewById(R.id.chapter_checkable_view)
        rootLayout = view.findViewById(R.id.root)
        // Because inflate attaches to this view, it returns this view, so the click listener
        // covers the whole row.
        view.setOnClickListener(onClickListener)
    }

    private fun onItemClicked(view: View) {
        // This always passes true, whatever the chapter's selected state.
        listener?.onChapterSelected(view, true)
    }

    private fun bindChapterItem(chapter: ChapterItem) {
        chapterTitle.text =
            if (chapter.title == "No chapter") resources.getString(R.string.create_note_title_no_chapter)
            else chapter.title

        checkableView.setImageResource(
            if (chapter.isSelected) R.drawable.ic_mojo_notebook_tick_blue_24dp else 0
        )
        val localResources = resources
        val filterStatus =
            if (chapter.isSelected) R.string.notebook_filter_applied else R.string.notebook_filter_not_applied
        val filterStatusString = localResources.getString(filterStatus)
        // Uses the title as shown on screen, so "No chapter" is read localized.
        rootLayout.contentDescription = rootLayout.resources.getString(
            R.string.ally_notebook_selection_state,
            chapterTitle.text.toString(), filterStatusString
        )
        ViewCompat.setAccessibilityDelegate(rootLayout, ActionButtonAccessibilityDelegate(rootLayout))
    }

    interface ChapterClickListener {
        fun onChapterSelected(view: View, isChecked: Boolean)
    }
}
