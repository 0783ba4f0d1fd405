/*
 * Shows chapters as a vertical RecyclerView list, fed through setValues into a ListAdapter whose
 * diff callback picks the rows to rebind. Each row is a MojoNoteChapterItemView wrapped in a
 * ChapterViewHolder. A selection change goes from the row to its holder, which passes the bound
 * ChapterItem and the new checked state to the listener held by the adapter.
 */
package com.dratetia.ada.notebook.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.notebook.R
import com.dratetia.ada.notebook.model.ChapterItem
import notebook.divider.NotebookDividerDecoration

/**
 * View for displaying the list of chapters for Notes.
 */
class MojoNoteChapterListView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    /**
     * Stable ids are enabled when the adapter is created, before init attaches it, because
     * RecyclerView rejects changing that flag once the adapter has observers.
     */
    private val lazyAdapter: Lazy<ChapterListAdapter> =
        lazy { ChapterListAdapter().apply { setHasStableIds(true) } }

    val chapterListAdapter: ChapterListAdapter
        get() = lazyAdapter.value

    fun setValues(chapterList: List<ChapterItem>) {
        // An empty list hides the RecyclerView, and the progress bar is left as it is.
        recyclerView.isVisible = chapterList.isNotEmpty()
        chapterListAdapter.submitList(chapterList)
    }

    /**
     * The adapter reads this only in onCreateViewHolder, so holders created earlier keep the
     * listener they were built with; set it before submitting data.
     */
    fun setStateChangeListener(stateChangeListener: ((ChapterItem, Boolean) -> Unit)?) {
        chapterListAdapter.stateChangeListener = stateChangeListener
    }

    private val progressBar: ProgressBar
    private val recyclerView: RecyclerView

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_mojo_notebook_chapter_list, this, true)

        progressBar = rootView.findViewById(R.id.progressbar)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.chapter_section_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chapterListAdapter
            addItemDecoration(NotebookDividerDecoration.create(context))
            // Disable item animations
            itemAnimator = null
        }
    }

    class ChapterListAdapter : ListAdapter<ChapterItem, RecyclerView.ViewHolder>(diffCallback) {
        var stateChangeListener: ((ChapterItem, Boolean) -> Unit)? = null

        /**
         * Equal items share an id, and any change to an item gives it a new id.
         */
        override fun getItemId(position: Int): Long {
            return getItem(position).hashCode().toLong()
        }

        /**
         * A holder is reused only for an item with the same hash, so onCreateViewHolder, which
         * ignores viewType, builds a new row for each distinct value.
         */
        override fun getItemViewType(position: Int) = getItem(position).hashCode()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ChapterViewHolder.create(parent, stateChangeListener)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChapterViewHolder) {
                holder.bind(getItem(position))
            }
        }
    }

    class ChapterViewHolder(
        v: View, private val stateChangeListener: ((ChapterItem, Boolean) -> Unit)?
    ) : RecyclerView.ViewHolder(v), MojoNoteChapterItemView.ChapterClickListener {

        private var chapterItem: ChapterItem? = null

        companion object {
            fun create(
                parent: ViewGroup, stateChangeListener: ((ChapterItem, Boolean) -> Unit)?
            ): ChapterViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_mojo_notebook_chapter_list_item, parent, false)
                // The layout's root must be a MojoNoteChapterItemView, or this cast throws.
                return ChapterViewHolder(view as MojoNoteChapterItemView, stateChangeListener)
            }
        }

        /**
         * bind must have run first; otherwise chapterItem is null and the assertion throws.
         */
        override fun onChapterSelected(view: View, isChecked: Boolean) {
            stateChangeListener?.invoke(chapterItem!!, isChecked)
        }

        fun bind(chapterItem: ChapterItem?) {
            this.chapterItem = chapterItem
            (itemView as MojoNoteChapterItemView).apply {
                listener = this@ChapterViewHolder
                this.chapterItem = chapterItem
            }
        }
    }

    private class ChapterItemDiffCallback : DiffUtil.ItemCallback<ChapterItem>() {
        /**
         * Items match only when fully equal, so a changed item is removed and reinserted rather
         * than rebound in place.
         */
        override fun areItemsTheSame(oldItem: ChapterItem, newItem: ChapterItem) =
            oldItem.type == newItem.type && oldItem == newItem

        /**
         * This is reached only for items already found equal, and it checks type and isSelected.
         */
        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: ChapterItem, newItem: ChapterItem) =
            oldItem.type == newItem.type && oldItem.isSelected == newItem.isSelected
    }

    companion object {
        private val diffCallback = ChapterItemDiffCallback()
    }
}
