/*
 * Keeps a flat list of ViewItem rows built from a chapter, module and item tree and feeds it to a
 * RecyclerView, while subclasses create and bind the view holders. update rebuilds the whole list,
 * either from saved rows or by walking the chapters and opening only the branch that holds the
 * current or scroll media id. expandItem, collapseItem and expandItemsForMedia then splice child
 * rows in or out directly after their parent. Highlighting compares ids by the part before "::",
 * while ids sent to progressStore get "::0" appended. Expand and collapse read currentMediaId to
 * decide highlights, so it must be set before they run.
 */
package chapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.aquila.media.audio.AudioPlayer
import com.dratetia.aquila.media.audio.Track
import com.dratetia.aquila.media.audio.data.Chapter
import com.dratetia.aquila.media.audio.data.Item
import com.dratetia.aquila.media.audio.data.Module
import com.dratetia.aquila.media.audio.data.ViewItem
import app.playback2.DelegatingPlayerListener
import app.audio.playlist.AudioPlayerTheme

/**
 * Rows are laid out as an optional AmazonPolly row at index 0, then the Player row, then either
 * one Empty row or each chapter followed by its visible modules and each open module's tracks, in
 * tree order.
 */
abstract class ExpandableRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = "ExpandableRecyclerAdapter"

    /**
     * getItemViewType returns the ordinal, so reordering these entries changes the integers that
     * createItemViewHolder receives.
     */
    enum class ViewType {
        Player,
        Chapter,
        Module,
        Track,
        Empty,
        AmazonPolly
    }

    /**
     * Positions in this list are adapter positions, so every insert or removal must be paired with
     * the matching notify call at the same index.
     */
    val items by lazy { ArrayList<ViewItem>() }
    var chapters: List<Chapter>? = null
        private set
    var currentMediaId: String? = null
    var scrollMediaId: String? = null
    var audioSource: AudioPlayer? = null
    var progressStore: DelegatingPlayerListener? = null
    var playbackState = 0
    var positionMs: Long = 0L
    var durationMs: Long = 0L
    var theme = AudioPlayerTheme.LIGHT
    var lastMediaId: String? = null
    var amazonPollyEnabled = false
    var isEmpty = false
    var autoExpand = false
    var showTrackList = false

    /**
     * Holds the rows last passed to update, or null when the list was built from chapters.
     */
    var savedItems: ArrayList<ViewItem>? = null
        private set

    /** Returns the id of the first chapter, module or item with "::0" appended, or null. */
    private fun resolveDefaultMediaId(): String? {
        // Ids on the first chapter win over its modules. For example, a first chapter without urls
        // whose first module has no urls and items [a, b] yields "a::0".
        val firstChapter = chapters?.firstOrNull() ?: return null
        return when {
            firstChapter.urls != null -> "${firstChapter.id}::0"
            firstChapter.modules?.isNotEmpty() == true -> {
                val firstModule = firstChapter.modules!![0]
                when {
                    firstModule.urls != null -> "${firstModule.id}::0"
                    firstModule.items?.isNotEmpty() == true -> "${firstModule.items!![0].id}::0"
                    else -> null
                }
            }
            else -> null
        }
    }

    // ── Shared helpers ────────────────────────────────────────────────────

    /** Converts module items to ViewItems and adds them to [newItems]. */
    private fun addModuleTracks(
        module: Module,
        mediaId: String?,
        newItems: ArrayList<ViewItem>,
        isScrollToMediaId: Boolean
    ) {
        module.items?.forEach { item ->
            newItems.add(ViewItem(ViewType.Track, item).apply {
                // In scroll mode the track keeps ViewItem's default highlight, and no match is
                // computed.
                if (!isScrollToMediaId) isHighlight = mediaId != null && matchesItemId(mediaId, item.id)
            })
        }
    }

    // ── Initialization ────────────────────────────────────────────────────

    fun ensureMediaId(): String? {
        // A default id is filled in only when none is set. The id is then loaded into
        // progressStore at positionMs, and the rows are rebuilt so their highlights follow that
        // id.
        if (currentMediaId == null)
            currentMediaId = resolveDefaultMediaId()
        currentMediaId?.let { progressStore?.loadMedia(it, positionMs) }
        if (chapters != null && currentMediaId != null)
            update(chapters!!)
        return currentMediaId
    }

    fun update(chapters: List<Chapter>? = null, viewItems: ArrayList<ViewItem>? = null) {
        this.chapters = chapters
        this.savedItems = viewItems
        val newItems = arrayListOf<ViewItem>().apply {
            when {
                // A non-empty saved list is copied as is, while null or empty falls back to
                // building from chapters. update calls no notify method itself.
                viewItems != null && viewItems.size > 0 -> addAll(viewItems)
                else -> addAll(buildViewItems(chapters, currentMediaId, scrollMediaId))
            }
        }
        items.apply {
            clear()
            addAll(newItems)
        }
    }

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder?

    abstract fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createItemViewHolder(parent, viewType)!!

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItemViewHolder(holder, position)

    private fun buildViewItems(chapters: List<Chapter>?, mediaId: String?, scrollToMediaId: String?): ArrayList<ViewItem> {
        return arrayListOf<ViewItem>().apply {
            // This row is added first so that updatePollyItem can insert or remove it at index 0.
            if (amazonPollyEnabled && !this@ExpandableRecyclerAdapter.isEmpty)
                add(ViewItem(ViewType.AmazonPolly))

            add(ViewItem(ViewType.Player))
            if (this@ExpandableRecyclerAdapter.isEmpty) add(ViewItem(ViewType.Empty))
            else chapters?.forEach { chapter ->
                val chapterViewItem = ViewItem(ViewType.Chapter, chapter).also { add(it) }
                // A chapter is touched only when it holds the playing id or the scroll target. If
                // it has its own urls and holds only the playing id, it is highlighted but left
                // collapsed. If it is the scroll target, it is opened to show its modules.
                if (chapter.containsMedia(mediaId) || chapter.containsMedia(scrollToMediaId)) {
                    if (chapter.urls != null && !chapter.containsMedia(scrollToMediaId)) {
                        // Chapter has URLs and is not the scroll target: highlight only, don't expand
                        chapterViewItem.isHighlight = true
                    }
                    else {
                        chapterViewItem.isExpanded = true
                        chapter.modules?.forEach { module ->
                            val moduleViewItem = ViewItem(ViewType.Module, module).also { add(it) }
                            if (module.containsMedia(mediaId) || module.containsMedia(scrollToMediaId)) {
                                if (module.urls != null && !module.containsMedia(scrollToMediaId)) {
                                    // Module has URLs and is not the scroll target: highlight only, don't expand
                                    moduleViewItem.isHighlight = true
                                }
                                else {
                                    // Auto-expand to show the item list
                                    moduleViewItem.isExpanded = true
                                    // Without an item list the module itself is highlighted
                                    module.items?.forEach { item ->
                                        val trackViewItem = ViewItem(ViewType.Track, item).also { add(it) }
                                        // The test is a prefix match: a mediaId of "x::3"
                                        // highlights the track whose id is "x".
                                        trackViewItem.isHighlight = mediaId != null && matchesItemId(mediaId, item.id)
                                    } ?: run { moduleViewItem.isHighlight = module.containsMedia(mediaId) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the last chapter, module or track item whose id
     * with "::0" appended equals [mediaId], or -1.
     */
    fun indexOfMediaId(mediaId: String) = items.foldIndexed(-1) { index, acc, item -> when (item.type) {
            // This is an exact comparison with "::0" appended, unlike matchesItemId, so a mediaId
            // such as "x::2" matches no row. The fold keeps overwriting acc, so the last matching
            // index wins.
            ViewType.Chapter -> if ("${(item.item as Chapter).id}::0" == mediaId) index else acc
            ViewType.Module -> if ("${(item.item as Module).id}::0" == mediaId) index else acc
            ViewType.Track -> if ("${(item.item as Item).id}::0" == mediaId) index else acc
            else -> acc
        }
    }

    /**
     * Returns null for an out-of-range position instead of throwing.
     */
    fun getItemAt(position: Int) = if (position < 0 || position >= items.size) null else items[position]

    fun updatePollyItem(slideOffset: Float) {
        val amazonPollyItem = items.firstOrNull { it.type == ViewType.AmazonPolly }
        // Only an offset of exactly 1f adds the row back. Every other offset removes it, and both
        // cases do nothing when the row is already in the wanted state.
        if (slideOffset == 1f) {
            // Add the AmazonPolly item back into the list
            if (amazonPollyItem == null) {
                items.add(0, ViewItem(ViewType.AmazonPolly))
                notifyItemInserted(0)
            }
        } else {
            // Remove AmazonPolly item from the list
            if (amazonPollyItem != null) {
                items.remove(amazonPollyItem)
                notifyItemRemoved(0)
            }
        }
    }

    /**
     * The !! throws if a row was created without a type.
     */
    override fun getItemViewType(position: Int) = items[position].type!!.ordinal

    /**
     * Called with defaults, this clears the current id and resets playbackState to 0. Rows that
     * are neither Chapter, Module nor Item keep their highlight.
     */
    fun notifyTrackUpdates(mediaId: String? = null, playbackState: Int = 0) {
        this.playbackState = playbackState
        currentMediaId = mediaId

        // An expanded chapter or module without urls is not highlighted, because its child rows
        // show the match. Any other chapter or module is highlighted when it holds the id.
        items.forEach { viewItem ->
            when (val item = viewItem.item) {
                is Chapter -> viewItem.isHighlight =
                    if (viewItem.isExpanded && item.urls == null) false
                    else item.containsMedia(mediaId)
                is Module -> viewItem.isHighlight =
                    if (viewItem.isExpanded && item.urls == null) false
                    else item.containsMedia(mediaId)
                is Item -> viewItem.isHighlight = mediaId != null && matchesItemId(mediaId, item.id)
            }
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    private fun matchesItemId(mediaId: String, itemId: String): Boolean {
        // Only the text before the first "::" is compared, so "abc::2" matches "abc", and an id
        // without "::" is compared whole.
        return mediaId.split("::")[0] == itemId
    }

    fun collapseAll() {
        // The id is cleared before collapsing, so collapseItem's module highlight checks see no
        // current media.
        currentMediaId = null
        // Walking from the end means removing a chapter's children never shifts the indices still
        // to be visited.
        for (i in items.size - 1 downTo 0) {
            val viewItem = getItemAt(i)
            if (viewItem != null) {
                if (viewItem.item is Chapter && viewItem.isExpanded) {
                    collapseItem(viewItem, i)
                }
            }
        }
        // Highlights are then re-evaluated with no media id, and playbackState is reset to 0.
        notifyTrackUpdates()
    }

    fun selectPosition(position: Int) {
        // Only the row at position stays highlighted. currentMediaId takes that row's data id and
        // is left unchanged when the row carries no Chapter, Module or Item, or when position is
        // out of range.
        scrollMediaId = null
        items.forEachIndexed { i, item ->
            item.isHighlight = position == i

            when (val data = item.item) {
                is Item -> if (position == i) currentMediaId = data.id
                is Module -> if (position == i) currentMediaId = data.id
                is Chapter -> if (position == i) currentMediaId = data.id
            }
        }

        notifyDataSetChanged()
        // The raw id is loaded with "::0" appended, starting from position 0.
        currentMediaId?.let { progressStore?.loadMedia("${it}::0", 0L) }
    }

    /**
     * Expands the chapters and modules in [viewItems] that contain [mediaId] and inserts
     * their new children after the last item that was expanded.
     */
    fun expandItemsForMedia(viewItems: ArrayList<ViewItem>, mediaId: String?, isScrollToMediaId: Boolean) {
        // Children from every parent opened in this pass are collected into one block. The block
        // is inserted into viewItems just after the last parent that was opened, and no notify
        // call is made here.
        val newItems = arrayListOf<ViewItem>()
        // maxIndex only moves when a parent is opened, and newItems only grows in those same
        // branches, so it is never used while still 0.
        var maxIndex = 0
        for ((index, viewItem) in viewItems.withIndex()) {
            when (val item = viewItem.item) {
                is Chapter -> {
                    if (item.containsMedia(mediaId)) {
                        if (item.urls != null && !isScrollToMediaId)
                            // Chapter has URLs, show Chapter heading only
                            viewItem.isHighlight = true
                        else {
                            // Auto-expand to show modules
                            if (!viewItem.isExpanded) {
                                viewItem.isExpanded = true
                                // The chapter row itself is highlighted only when it has no
                                // modules to carry the highlight.
                                viewItem.isHighlight = item.moduleCount == 0 && item.containsMedia(mediaId)
                                item.modules?.forEach { module ->
                                    val moduleItem = ViewItem(ViewType.Module, module)
                                    newItems.add(moduleItem)
                                    if (module.containsMedia(mediaId)) {
                                        if (module.urls != null && !isScrollToMediaId)
                                            // Module has URLs, highlight without expanding
                                            moduleItem.isHighlight = true
                                        else {
                                            moduleItem.isExpanded = true
                                            addModuleTracks(module, mediaId, newItems, isScrollToMediaId)
                                            if (module.itemCount == 0)
                                                moduleItem.isHighlight = module.containsMedia(mediaId)
                                        }
                                    }
                                }
                                // For example, a chapter opened at index 3 makes the block start
                                // at index 4.
                                maxIndex = index + 1
                            }
                        }
                    }
                }

                is Module -> if (item.containsMedia(mediaId)) {
                    if (item.urls != null && !isScrollToMediaId)
                        // Module has URLs, highlight without expanding
                        viewItem.isHighlight = true
                    else if (!viewItem.isExpanded) {
                        // Auto-expand to show Module item list
                        viewItem.isExpanded = true
                        addModuleTracks(item, mediaId, newItems, isScrollToMediaId)
                        if (item.itemCount == 0)
                            viewItem.isHighlight = item.containsMedia(mediaId)
                        maxIndex = index + 1
                    }
                }

                is Item -> if (!isScrollToMediaId)
                    // In scroll mode existing track highlights are left untouched.
                    viewItem.isHighlight = mediaId != null && matchesItemId(mediaId, item.id)
            }
        }
        if (newItems.size > 0)
            viewItems.addAll(maxIndex, newItems)
    }

    /**
     * The children are assumed to sit contiguously right after position.
     */
    fun collapseItem(viewItem: ViewItem?, position: Int) {
        viewItem ?: return
        viewItem.isExpanded = false
        when (val item = viewItem.item) {
            is Chapter -> {
                // The child count is the module rows plus the track rows of each expanded module.
                // For example, a chapter at index 2 with an expanded module of 3 tracks and one
                // collapsed module gives 5, so rows 7 down to 3 are removed.
                val moduleCount = item.modules?.size ?: 0
                var numItems = 0
                for (i in moduleCount - 1 downTo 0) {
                    val module = item.modules?.get(i)
                    // The expanded state is read from the first row whose item equals the module.
                    val moduleViewItem = items.firstOrNull { it.item == module }
                    if (moduleViewItem?.isExpanded == true)
                        numItems += module?.items?.size ?: 0
                    // The chapter stays highlighted when any of its modules holds the playing id,
                    // because that id is hidden once the chapter collapses.
                    if (module?.containsMedia(currentMediaId) == true)
                        viewItem.isHighlight = true
                }
                numItems += moduleCount
                for (i in numItems - 1 downTo 0) {
                    val indexToDelete = position + i + 1 // Get the index of the child to delete
                    // Removing from the highest index down keeps the lower indices valid, and this
                    // guard skips indices past the end of the list.
                    if (indexToDelete < items.size) {
                        items.removeAt(indexToDelete) // Remove the child at the specific index
                    }
                }
                notifyItemRangeRemoved(position + 1, numItems)
            }

            is Module -> {
                // The track count is the module's item count, and a module with zero items removes
                // nothing and keeps its highlight unchanged.
                val numItems = item.items?.size ?: 0
                for (i in numItems - 1 downTo 0) {
                    val indexToDelete = position + i + 1
                    getItemAt(indexToDelete)?.isHighlight = false
                    currentMediaId?.let {
                        viewItem.isHighlight = item.containsMedia(it)
                    }

                    items.removeAt(indexToDelete)
                }
                notifyItemRangeRemoved(position + 1, numItems)
            }
        }
        // Refreshes the parent row so it shows its new expanded and highlight state.
        notifyItemChanged(position)
    }

    fun expandItem(viewItem: ViewItem?, position: Int) {
        viewItem ?: return
        viewItem.isExpanded = true
        // The parent is unhighlighted because the inserted children now carry the match.
        viewItem.isHighlight = false
        when (val item = viewItem.item) {
            is Chapter -> {
                item.modules?.forEachIndexed { i, module ->
                    val moduleViewItem = ViewItem(ViewType.Module, module)

                    if (module.containsMedia(currentMediaId))
                        moduleViewItem.isHighlight = true

                    // Module rows go in collapsed at position + 1 + i, in order, so a chapter's
                    // tracks stay hidden until their module is expanded.
                    items.add(i + position + 1, moduleViewItem)
                }
                // The insert is not notified when the chapter has no module list.
                item.modules?.let { notifyItemRangeInserted(position + 1, it.size) }
            }

            is Module -> {
                item.items?.forEachIndexed { i, track ->
                    val trackViewItem = ViewItem(ViewType.Track, track)
                    // Without a current id, the track keeps ViewItem's default highlight.
                    currentMediaId?.let { mediaId ->
                        trackViewItem.isHighlight = matchesItemId(mediaId, track.id)
                    }
                    items.add(i + position + 1, trackViewItem)
                }
                // The insert is not notified when the module has no item list.
                item.items?.let { notifyItemRangeInserted(position + 1, it.size) }
            }
        }
        notifyItemChanged(position)
    }
}
