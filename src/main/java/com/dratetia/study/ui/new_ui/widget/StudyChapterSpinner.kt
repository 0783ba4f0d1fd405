/*
 * A compound view that pairs a chapter spinner with an arrow icon, fills the spinner from a
 * chapter list, preselects a chapter and passes user picks on to a listener. setChapters builds
 * the lateinit adapter, so it must run before selectedItemPosition is assigned or any selection
 * arrives. The spinner's open and close callbacks set dropDownOpen, whose setter turns the arrow.
 * A pick counts only at positions the adapter reports enabled; it then updates the adapter,
 * position and chapter and notifies the listener.
 */
package com.dratetia.study.ui.new_ui.widget

import adapter.ChapterSpinnerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatImageView
import com.dratetia.study.R
import com.dratetia.study.model.StudyChapterItem
import com.dratetia.study.ui.widget.StudySpinnerView

class StudyChapterSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), StudySpinnerView.SpinnerEventsListener {

    private lateinit var sortedList: List<StudyChapterItem>
    private lateinit var chapterSpinnerAdapter: ChapterSpinnerAdapter
    internal var selectedStudyChapter: StudyChapterItem? = null
    private var listener: ChapterSelectionListener? = null
    /**
     * Negative values are only stored; otherwise the spinner is moved unless the adapter already
     * holds that position, so the assignment inside onItemSelected does not select again.
     */
    internal var selectedItemPosition: Int = -1
        set(value) {
            field = value
            if (value >= 0 && chapterSpinnerAdapter.getSelectedPosition() != value) {
                chapterSpinner.setSelection(value)
            }
        }

    private val chapterSpinner: StudySpinnerView
    private val dropdownIndicator: AppCompatImageView

    /**
     * The setter redraws the arrow, so the icon follows every open or close.
     */
    private var dropDownOpen: Boolean = false
        set(value) {
            field = value
            updateDropdownIndicator()
        }

    /**
     * Both states use the same drawable; only the rotation differs, 180 degrees when open and 0
     * when closed.
     */
    private fun updateDropdownIndicator() {
        dropdownIndicator.apply {
            if (dropDownOpen) {
                rotation = 180f
                val id = R.drawable.ic_study_spinner_chapter_down_arrow
                setImageResource(id)
            } else {
                rotation = 0f
                val id = R.drawable.ic_study_spinner_chapter_down_arrow
                setImageResource(id)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_chapter_spinner, this, true)
        chapterSpinner = findViewById(R.id.chapter_title)
        // Registering this view routes the spinner's open and close events to onSpinnerOpened and
        // onSpinnerClosed.
        chapterSpinner.setSpinnerEventsListener(this)
        dropdownIndicator = findViewById(R.id.dropdownIndicator)

        chapterSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long,
            ) {
                // Positions the adapter reports disabled leave all state unchanged and trigger no
                // callback.
                if (chapterSpinnerAdapter.isEnabled(position)) {
                    view?.setBackgroundResource(0)
                    chapterSpinnerAdapter.setSelectedPosition(position)
                    selectedItemPosition = position
                    selectedStudyChapter = chapterSpinnerAdapter.getItem(position)
                    listener?.onChapterSelected(selectedStudyChapter!!, position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // dropDownOpen starts false and its setter has not run yet, so the arrow's rotation is set
        // to 0 here.
        updateDropdownIndicator()
    }

    // Returns the position of the current chapter, or of the nearest chapter with enough cards.
    private fun findCurrentChapterPosition(
        currentChapter: StudyChapterItem,
        chapters: List<StudyChapterItem>,
        enableAllChapters: Boolean,
    ): Int {
        var position = -1
        // With enableAllChapters, -1 lets chapters with zero cards qualify; otherwise a chapter
        // needs at least one card.
        val minCardCount = if (enableAllChapters) -1 else 0
        val index = chapters.indexOfFirst { it.chapterId == currentChapter.chapterId }

        // A current chapter missing from the list falls back to the first position.
        if (index == -1) {
            return 0
        }

        if (chapters[index].cardCount > minCardCount) {
            for ((i, chapter) in chapters.withIndex()) {
                if (chapter.chapterId == currentChapter.chapterId) {
                    position = i
                    break
                }
            }
        } else {
            // The search widens one step at a time, trying the earlier neighbour before the later
            // one. With card counts [3,0,0,2], index 2 and not all enabled, it rejects index 1 and
            // then finds index 3.
            var currentIndex = index - 1
            var nextIndex = index + 1

            while (currentIndex >= 0 || nextIndex < chapters.size) {

                if (currentIndex >= 0) {
                    if (chapters[currentIndex].cardCount > minCardCount) {
                        position = chapters.indexOf(chapters[currentIndex])
                        break
                    }
                    currentIndex--
                }
                if (nextIndex < chapters.size) {
                    if (chapters[nextIndex].cardCount > minCardCount) {
                        position = chapters.indexOf(chapters[nextIndex])
                        break
                    }
                    nextIndex++
                }
            }

            // Both sides are exhausted with no qualifying chapter, so the first position is used.
            if (currentIndex < 0 && nextIndex >= chapters.size) {
                position = 0
            }
        }
        return position
    }

    override fun onSpinnerOpened(spin: Spinner) {
        dropDownOpen = true
    }

    override fun onSpinnerClosed(spin: Spinner) {
        dropDownOpen = false
    }

    fun setChapters(
        studyChapters: List<StudyChapterItem>,
        currentChapter: StudyChapterItem,
        enableAllChapters: Boolean,
    ) {
        // The list is kept in the order given; nothing here sorts it.
        sortedList = studyChapters
        chapterSpinnerAdapter = ChapterSpinnerAdapter(
            context,
            sortedList,
            enableAllChapters
        )
        chapterSpinner.adapter = chapterSpinnerAdapter

        val currentChapterPosition: Int = findCurrentChapterPosition(
            currentChapter,
            studyChapters,
            enableAllChapters
        )
        // The selection goes through the spinner, so the onItemSelected handler records the
        // chapter and notifies the listener.
        chapterSpinner.setSelection(currentChapterPosition)
    }

    fun setListener(listener: ChapterSelectionListener) {
        this.listener = listener
    }

    interface ChapterSelectionListener {
        fun onChapterSelected(selectedStudyChapter: StudyChapterItem, position: Int)
    }
}
