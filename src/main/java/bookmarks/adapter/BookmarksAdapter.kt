/*
 * Feeds a RecyclerView with a mixed list of bookmark rows, section headers, a collapsible
 * past-version title, a past-version reminder card and delete-all footers, picking a view type
 * from each item's flags. The backing ArrayList is shared by reference through getBookmarkItems
 * and setBookmarks, and is changed in place when the past-version section collapses or expands or
 * the reminder row is dropped. Selection lives in two places: adapter positions in
 * selectedPositions, which drive checkmarks at bind time, and isSelected/isUndoItem flags on the
 * items, which collectSelectedBookmarks hands to the BookmarkController. A row click either passes
 * the bookmark to the controller or, once anything is selected, toggles selection, and the theme
 * value picks colors and drawables for every row type.
 */
package bookmarks.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnLongClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.bookmarks.BookmarkItemView
import app.bookmarks.BookmarkItemView.ReadingTheme
import app.bookmarks.events.BookmarkController
import app.search.callback.DeleteAllCallback
import app.view.parseHtmlOrNull
import bookmarks.theme.BookmarkThemeResources
import com.melvivik.vegareader.bookmarksview.model.BookmarkItem
import com.dratetia.ada.bookmarksview.R

/**
 * theme is compared against ReadingTheme values and passed to BookmarkThemeResources, and both
 * theme and bookType go to every BookmarkItemView built in onCreateViewHolder. The adapter
 * registers itself as each row's BookmarkActionListener, so onUndoDismiss, onSelectionChanged and
 * onDelete arrive here from the rows.
 */
class BookmarksAdapter(
    private val context: Context,
    private var bookmarks: ArrayList<BookmarkItem>?,
    private val bookmarksHandler: BookmarkController?,
    private val stickyBottomHandler: DeleteAllCallback,
    private val viewHandler: SelectionListener?,
    private  val theme: Int,
    private val bookType : Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), BookmarkItemView.BookmarkActionListener {
    /**
     * This holds adapter positions, not ids, and is null until the first updateSelectedPosition.
     * removeSelectedItem drops the given position and shifts the stored positions after it down
     * by one.
     */
    private var selectedPositions: MutableSet<Int>? = null

    /**
     * Drops the removed position and moves every larger one down by one. Example: {2, 5, 7} with
     * removed = 5 becomes {2, 6}. The new values are built before clearing because the same set is
     * both read and rewritten. Does nothing while the set is still null.
     */
    private fun removeSelectedPosition(removed: Int) {
        selectedPositions?.let { set ->
            val shifted = set.filter { it != removed }.map { if (it > removed) it - 1 else it }
            set.clear()
            set.addAll(shifted)
        }
    }
    /**
     * Holds the rows cut from the end of the list when the past-version section collapses, so they
     * can be appended back on expand; null until the first collapse.
     */
    private  var pastVersionItems: List<BookmarkItem>? = null


    /**
     * Runs after the reminder button's controller call. When no row has the flag, indexOfFirst
     * gives -1, the range check fails and nothing is removed or notified.
     */
    private fun removeFirstSectionItem() {
        bookmarks?.let { list ->
            val index = list.indexOfFirst { it.isPastVersionHeader }
            if (isIndexInRange(list, index)) {
                list.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }


    /**
     * True only for an index inside a non-empty list, which rejects the -1 that indexOfFirst
     * returns on no match.
     */
    private fun <T> isIndexInRange(list: List<T>, index: Int): Boolean {
        return list.isNotEmpty() && index >= 0 && index < list.size
    }


    /**
     * Collapse stashes and removes every row from index + 1 to the end; expand appends the stash
     * to the end, which lands at index + 1 because collapse left the header as the last row.
     * Example: 10 rows with the header at 6 collapse to 7 rows with removed range (7, 3), and
     * expanding notifies an insert of 3 at 7. A minimized header with an empty stash goes through
     * the collapse branch again.
     */
    private fun toggleSectionExpansion() {
        bookmarks?.let { list ->
            val index = list.indexOfFirst { it.isPastVersionTitleHeader }
             // getOrNull turns the -1 of a missing header into null, so the whole toggle is
             // skipped.
             val section = list.getOrNull(index )
            section?.let { item ->
                if (item.isPastVersionMinimized && !pastVersionItems.isNullOrEmpty()) {
                    list.addAll(pastVersionItems!!)
                    item.isPastVersionMinimized = false
                    notifyItemRangeInserted(index + 1, pastVersionItems!!.size)
                } else {
                    item.isPastVersionMinimized = true
                    val start = index + 1
                    // The copy is needed because subList is a view of list; clearing that range on
                    // the next lines would otherwise empty the stash too.
                    pastVersionItems = ArrayList(list.subList(start, list.size))
                    val size = list.size
                    list.subList(start, list.size).clear()
                    notifyItemRangeRemoved(start, size - start)
                }
                // Rebinds the header so its chevron matches the new minimized flag.
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Does not remove anything from bookmarks itself, so getOrNull(position) reads whatever sits
     * there now, which after removeBookmark is the row that followed. If the row before is a
     * header and the next row is another header or the end of the list, that header's section is
     * empty and it is removed too. Example: header at 4, removed row at 5, next header now at 5:
     * the header at 4 is dropped and rows from 4 on are rebound.
     */
    fun removeSelectedItem(position: Int) {
        removeSelectedPosition(position)
        notifyItemRemoved(position)

        val prevIndex = position - 1
        bookmarks?.let { bookmarkList ->
            val prevItem = bookmarkList.getOrNull(prevIndex)
            val nextItem = bookmarkList.getOrNull(position)

            val isPrevHeader: Boolean = prevItem?.isHeader ?: false
            val isNextHeader: Boolean = nextItem?.isHeader ?: false

            if ((isPrevHeader && isNextHeader) || isPrevHeader && nextItem == null) {
                bookmarkList.remove(prevItem!!)
                removeSelectedPosition(prevIndex)
                notifyItemRemoved(prevIndex)
                notifyItemRangeChanged(prevIndex, bookmarkList.size)
            } else {
                // Rebinds from the removed index onward so shifted rows bind with their new
                // positions, which BookmarkViewHolder.bind uses to look up selectedPositions.
                notifyItemRangeChanged(position, bookmarkList.size)
            }
        }
    }

    fun removeBookmark(bookmark: BookmarkItem) {
        bookmarks?.remove(bookmark)
    }

    fun getBookmarkItems(): ArrayList<BookmarkItem>? {
        return bookmarks
    }

    fun getSelectedCount(): Int {
        return selectedPositions?.size ?: 0
    }

    fun getSelectedPositionSet(): Set<Int>? {
        return selectedPositions
    }

    fun getBookmarkAt(position: Int): BookmarkItem? {
        // Throws for a position outside the list; returns null only when no list is set.
        return bookmarks?.get(position)
    }

    /**
     * Flags either every past-version bookmark or every other one; filterTo copies references
     * only, so the flags land on the items in bookmarks and collectSelectedBookmarks picks them up
     * later.
     */
    fun markBookmarksForDeletion(isPastVersionDeleteAll: Boolean, legacyBookId: String?) {
        val filteredBookmarks = if (isPastVersionDeleteAll) {
            getBookmarkItems()?.filterTo(ArrayList()) { it.isPastversionBM }
        } else {
            getBookmarkItems()?.filterTo(ArrayList()) { !it.isPastversionBM }
        }

        filteredBookmarks?.forEach { it.isUndoItem = true }
    }

    /**
     * Resets both flags on every item and rebinds all rows; selectedPositions is left unchanged.
     */
    fun clearSelectionState() {
        bookmarks?.forEach { it.isSelected = false; it.isUndoItem = false }
        notifyDataSetChanged()
    }

    /**
     * Sends the controller every item flagged isUndoItem, or an empty list when no list is set;
     * skipped entirely without a controller.
     */
    fun collectSelectedBookmarks() {
        if (bookmarksHandler != null) {
            val selectedBookmarks = bookmarks?.filterTo(ArrayList()) { it.isUndoItem }
            bookmarksHandler.setBookmarks(selectedBookmarks.orEmpty())
        }
    }

    /**
     * Creates the set on first use, sized to the current item count; adding a position twice
     * leaves one entry.
     */
    fun updateSelectedPosition(position: Int, selected: Boolean) {
        if (selectedPositions == null) selectedPositions = HashSet(getItemCount())

        if (selected) selectedPositions!!.add(position) else selectedPositions!!.remove(position)
    }

    /**
     * Clears only isUndoItem and does not rebind rows.
     */
    fun deselectAll() {
        bookmarks?.forEach { it.isUndoItem = false }
    }

    /**
     * Replaces the list reference and rebinds everything; pastVersionItems and selectedPositions
     * are kept, so stored positions now index into the new list.
     */
    fun setBookmarks(bookmarks: ArrayList<BookmarkItem>) {
        this.bookmarks = bookmarks
        notifyDataSetChanged()
    }

    /**
     * Row callback: every item sharing the id loses both flags, then the title, or an empty
     * string, goes to trackOpenEvent. Rows are not rebound here.
     */
    override fun onUndoDismiss(undoBookmarkItem: BookmarkItem) {
        val selectedStickies = bookmarks?.filterTo(ArrayList()) { it.isUndoItem && it.id == undoBookmarkItem.id }

        selectedStickies?.forEach { it.isUndoItem = false; it.isSelected = false }

        bookmarksHandler?.trackOpenEvent(undoBookmarkItem.title?:"")
    }

    override fun getItemCount(): Int {
        return if (bookmarks == null) 0 else bookmarks!!.size
    }

    /**
     * Ids follow position, so an item's id changes whenever rows before it are removed or
     * inserted.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Flags are tested in this order, so an item with several flags gets the first matching type;
     * items with none become plain bookmark rows.
     */
    override fun getItemViewType(position: Int): Int {
         return when {
             bookmarks?.get(position)?.isHeader == true -> TYPE_HEADER
             bookmarks?.get(position)?.isPastVersionTitleHeader == true -> TYPE_PAST_VERSION_TITLE_HEADER
             bookmarks?.get(position)?.isPastVersionHeader == true -> TYPE_PAST_VERSION_REMINDER
             bookmarks?.get(position)?.isFooter == true -> TYPE_FOOTER
             else -> TYPE_ITEM
         }
    }

    /**
     * Applies the new state to every item with the same id, so repeated entries stay in step, then
     * rebinds all rows and reports the title.
     */
    override fun onSelectionChanged(confirmDelete: BookmarkItem, isSelected: Boolean) {
        val selectedStickies = bookmarks?.filterTo(ArrayList()) { it.id == confirmDelete.id }
        selectedStickies?.forEach { it.isUndoItem = isSelected; it.isSelected = isSelected }
        notifyDataSetChanged()
        bookmarksHandler?.trackViewEvent(confirmDelete.title?:"")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position past the end, possible while the list shrinks, leaves the holder unbound.
        val mEntry = if (bookmarks != null && position < bookmarks!!.size) bookmarks!![position] else null
        if (mEntry != null) {
            if (mEntry.isFooter) {
                val holder1 = holder as RemoveAllViewHolder
                holder1.isPastVersionDeleteAll = mEntry.isPastVersionFooter
                val deleteAllTextView: TextView = holder1.view.findViewById(R.id.sectionTitle)
                deleteAllTextView.typeface
                // Picks plural or singular text by counting items whose bookId contains the
                // controller's getCurrentTitle result (past-version footer) or sourceId (regular
                // footer). Example: three matches give the plural string, one or none the
                // singular. Without a controller nothing matches and the count is 0.
                val textResourceId = if(mEntry.isPastVersionFooter){
                   val currentBid =   bookmarksHandler?.getCurrentTitle()
                   val currentBookPastVersionCount = bookmarks?.count { it.bookId?.isNotEmpty() == true  && currentBid != null && it.bookId!!.contains(currentBid)} ?: -1
                    if(currentBookPastVersionCount>1)R.string.remove_all_bookmarks_from_past_version else R.string.remove_all_bookmark_from_past_version
                }else{
                    val bookId =   bookmarksHandler?.sourceId
                    val currentBookPastVersionCount = bookmarks?.count { bookId?.let { id -> it.bookId?.contains(id) } == true } ?: -1
                    if (currentBookPastVersionCount>1) R.string.remove_all_bookmarks else R.string.remove_all_bookmark
                }
                deleteAllTextView.text = context.resources.getString(textResourceId)
            }
            else if (mEntry.isHeader) {
                (holder as SectionViewHolder).textView.setText(mEntry.title.parseHtmlOrNull() ?: "", TextView.BufferType.SPANNABLE)
            } else if (mEntry.isPastVersionTitleHeader) {
               val pastVersionTitleDownIcon =  holder.itemView.findViewById<AppCompatImageView>(R.id.old_bm_title_down_icon)
                val color = BookmarkThemeResources.getTitleColor(theme)
                val oldBookmarkTitleTv =  holder.itemView.findViewById<TextView>(R.id.old_bm_title)
                oldBookmarkTitleTv.setTextColor(ContextCompat.getColor(context,color ))
                // A minimized section shows the collapsed chevron, white on the night theme; an
                // expanded one always shows the white chevron.
                pastVersionTitleDownIcon.setImageResource( if(mEntry.isPastVersionMinimized==true){
                    if(theme == ReadingTheme.NIGHT.value) R.drawable.ic_chevron_minimized_white else R.drawable.ic_chevron_minimized
                }else  R.drawable.ic_chevron_white  )

                val downIconHolder =  holder.itemView.findViewById<FrameLayout>(R.id.old_bm_title_down_icon_holder)
                // The listener is replaced on every bind and looks up the title header in the list
                // at click time rather than using the bound position.
                downIconHolder.setOnClickListener {
                    toggleSectionExpansion()
                }
            }else if (mEntry.isPastVersionHeader) {
                val pastVersionReminderLayout = holder.itemView.findViewById<LinearLayout>(R.id.past_version_reminder_layout)
                // Night and sepia get their own background and picture; any other theme value
                // falls back to the white variant. The text colors below only tell night from the
                // rest.
                val imageBackground = if (theme == ReadingTheme.NIGHT.value) R.drawable.rounded_black_bg
                else if (theme == ReadingTheme.SEPIA.value) R.drawable.rounded_sepia_bg else R.drawable.rounded_white_bg
                pastVersionReminderLayout.setBackgroundResource(imageBackground )

                val pastVersionImage = holder.itemView.findViewById<AppCompatImageView>(R.id.past_version_image)
               val image = if(theme == ReadingTheme.NIGHT.value) R.drawable.pic_bookmarks_past_version_black
                 else if(theme == ReadingTheme.SEPIA.value ) R.drawable.pic_bookmarks_past_version_sepia
                else  R.drawable.pic_bookmarks_past_version_white

                pastVersionImage.setImageResource(image)

                val textColor = if (theme == ReadingTheme.NIGHT.value) R.color.mojo_bookmark_reminder_title_black
                        else  R.color.mojo_bookmark_reminder_title_white

                val pastVersionTitle = holder.itemView.findViewById<TextView>(R.id.past_version_title)
                pastVersionTitle.setTextColor(ContextCompat.getColor(context,textColor ))

                val subTitleColor = if (theme == ReadingTheme.NIGHT.value) R.color.mojo_bookmark_reminder_sub_title_black
                else R.color.mojo_bookmark_reminder_sub_title_white
                val pastVersionSubTitle = holder.itemView.findViewById<TextView>(R.id.past_version_sub_title)
                pastVersionSubTitle.setTextColor(ContextCompat.getColor(context,subTitleColor ))


                val viewPastVersionRemoveBtn = holder.itemView.findViewById<Button>(R.id.past_version_reminder_btn)
                // Calls the controller's clearBookmarks and then drops the reminder row; without a
                // controller the click does nothing.
                viewPastVersionRemoveBtn.setOnClickListener {
                    bookmarksHandler?.let {
                        it.clearBookmarks()
                        removeFirstSectionItem()
                    }
                }
                val btnDrawable = if(theme == ReadingTheme.SEPIA.value) R.drawable.gradient_past_version_btn_sepia_theme else R.drawable.gradient_past_version_btn
                viewPastVersionRemoveBtn.setBackgroundResource(btnDrawable)

            }
            else {
                val holder1 = holder as BookmarkViewHolder
                holder1.bind(mEntry,position)

            }
            // Applies to any row type whose layout has a tvPrintPageNo view; findViewById returns
            // null for other layouts, so they are skipped.
            holder.itemView.findViewById<TextView>(R.id.tvPrintPageNo)?.let {
                val pageTextColor = if (theme == ReadingTheme.NIGHT.value) R.color.mojo_bookmark_reminder_sub_title_black
                else  R.color.mojo_bookmark_reminder_sub_title_white
                it.setTextColor(ContextCompat.getColor(context,pageTextColor ))
            }
        }
    }

    /**
     * TYPE_FOOTER and any unlisted value fall to the else branch and get the delete-all footer.
     * Bookmark rows are built in code rather than inflated and receive this adapter as their
     * action listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var vHolder: RecyclerView.ViewHolder? = null
        when (viewType) {
            TYPE_HEADER -> {
                val sectionView = LayoutInflater.from(context).inflate(R.layout.section_view, parent, false) as TextView
                vHolder = SectionViewHolder(sectionView)
            }

            TYPE_ITEM -> {
                val listItem = BookmarkItemView(context, null, 0, theme, bookType)
                vHolder = BookmarkViewHolder(listItem, this)
            }

            TYPE_PAST_VERSION_TITLE_HEADER -> {
                val listItem =  LayoutInflater.from(context)
                    .inflate(R.layout.bookmarks_past_version_title_layout, parent, false)
                vHolder =  PastVersionTitleViewHolder(listItem)
            }

            TYPE_PAST_VERSION_REMINDER -> {
                val listItem =  LayoutInflater.from(context)
                    .inflate(R.layout.bookmarks_past_version_reminder, parent, false)
                vHolder =  PastVersionReminderViewHolder(listItem)
            }


            else -> {
                val itemView = LayoutInflater.from(context).inflate(R.layout.remove_all_view, parent, false)
                vHolder = RemoveAllViewHolder(itemView)
            }
        }
        return vHolder
    }

    /**
     * Collects every undo-flagged item for the controller, not only the one passed in, and reports
     * that item's title.
     */
    override fun onDelete(positions: BookmarkItem) {
        collectSelectedBookmarks()
        bookmarksHandler?.trackViewEvent(positions.title ?: "")
    }

    // Holder Classes

    inner class SectionViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    inner class PastVersionTitleViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    inner class PastVersionReminderViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    /**
     * isPastVersionDeleteAll is rewritten on each bind and read only when clicked, so the footer
     * acts for the section it was last bound to.
     */
    inner class RemoveAllViewHolder(val view: View , var isPastVersionDeleteAll: Boolean = false) : RecyclerView.ViewHolder(view) {

        init {
            val deleteAllTextView: TextView = view.findViewById(R.id.sectionTitle)
            // The bold font loads on the first read of typeface below; the non-null assertion
            // throws if the font resource cannot be loaded.
            val typeface by lazy { ResourcesCompat.getFont(context, R.font.tt_commons_bold)!! }
            deleteAllTextView.setTextColor(ContextCompat.getColor(context, R.color.mojo_bookmark_remove_item_text_color))
            deleteAllTextView.typeface = typeface
            deleteAllTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                // This theme color overwrites the fixed remove color set above, so only the theme
                // color shows.
                val color = BookmarkThemeResources.getRemoveBookmarkColor(theme)
            deleteAllTextView.setTextColor(ContextCompat.getColor(context, color))


            view.setOnClickListener {
                bookmarksHandler?.let {
                    // The callback goes to stickyBottomHandler, yet fires only when a controller
                    // is present.
                    stickyBottomHandler.onDeleteAll(isPastVersionDeleteAll)
                }
            }

        }


    }

    inner class BookmarkViewHolder(private val bookmarkView: BookmarkItemView, private val undoPopupHandler: BookmarkItemView.BookmarkActionListener) : RecyclerView.ViewHolder(bookmarkView) {
        init {
            // With this row unchecked and no positions selected, a click on a bookmark that is not
            // a past-version one passes it to the controller's addBookmark, collects undo-flagged
            // items, reports the click and resets all flags; past-version bookmarks are ignored.
            // Otherwise the click toggles this row. Nothing happens without a controller, or on
            // the first path when the holder has no adapter position (-1).
            bookmarkView.setOnClickListener(OnClickListener {
                val isChecked = bookmarkView.isItemSelected()
                val isAnyItemSelected = if (selectedPositions == null) false else !selectedPositions!!.isEmpty()

                if (bookmarksHandler != null) {
                    if (isChecked == false && !isAnyItemSelected) {
                        if (getAdapterPosition() != -1) {
                            val s = bookmarks?.get(getAdapterPosition())
                            if (s != null && s.isPastversionBM)  {
                                return@OnClickListener
                            }
                            bookmarksHandler.addBookmark(bookmarks?.get(getAdapterPosition()))
                            collectSelectedBookmarks()
                            bookmarksHandler.trackClickEvent(bookmarks?.get(getAdapterPosition())?.title?:"")
                            // This reset also clears the undo flags that collectSelectedBookmarks
                            // has just sent.
                            clearSelectionState()
                        }
                    } else {
                        toggleItemSelection(bookmarkView, isChecked, bookmarksHandler)
                    }
                }
            })

            bookmarkView.setOnLongClickListener(OnLongClickListener {
                if (bookmarksHandler != null) {
                    // Mark only the long-pressed bookmark as selected
                    bookmarks?.forEachIndexed { i, currentBookmark ->
                        currentBookmark.isSelected =
                            i == getAdapterPosition()
                    }

                    // Notify the adapter of the changes
                    notifyDataSetChanged()
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            })
        }

        /**
         * Flips and animates the row's checkmark, tells the SelectionListener this position's new
         * state, and passes the item at this position to the controller's removeBookmark.
         */
        private fun toggleItemSelection(bookmarkView: BookmarkItemView, isChecked: Boolean, bookmarkHandler: BookmarkController?) {
            bookmarkView.setItemSelected(!isChecked)
            bookmarkView.animateCheck(true)

            viewHandler?.onItemSelectionChanged(getAdapterPosition(), !isChecked)

            bookmarkHandler?.removeBookmark(bookmarks?.get(getAdapterPosition()))
        }

        fun bind(bookmarkItem: BookmarkItem, position: Int) {
            // The checkmark comes from selectedPositions by adapter position, not from the item's
            // own isSelected flag.
            bookmarkView.setChecked(selectedPositions?.contains(position) == true)
            bookmarkView.bind(bookmarkItem, undoPopupHandler, bookType)
        }
    }

    /**
     * Receives the adapter position and the new checked state each time a click toggles a row.
     */
    fun interface SelectionListener {
        fun onItemSelectionChanged(position: Int, isSelected: Boolean)
    }

    companion object {
        // View types returned by getItemViewType
        private const val TYPE_HEADER = 101
        private const val TYPE_ITEM = 102
        private const val TYPE_FOOTER = 103
        private const val TYPE_PAST_VERSION_TITLE_HEADER = 104
        private const val TYPE_PAST_VERSION_REMINDER = 105
    }
}
