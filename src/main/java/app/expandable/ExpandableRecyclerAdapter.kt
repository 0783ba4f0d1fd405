/*
 * Keeps an expandable three-level outline (chapters holding modules holding tracks) as one flat
 * list of RecyclerView rows, with a player row and optional empty or leading rows ahead of it.
 * updateItems either adopts a prebuilt row list or builds one from chapters. When it builds, it
 * expands only the branches that contain the current media id or the scroll target. expandItem and
 * collapseItem then splice child rows in or out directly after a given position and send the
 * matching range notifications. Highlighting follows currentMediaId, whose ids end in a "::0"
 * suffix, and is recomputed by updateSelection, selectItemAt and the expand and collapse paths.
 */
package app.expandable

import android.media.session.PlaybackState
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.audio.player.DelegatingPlaybackCallback
import theme.Theme

import com.melvivik.audiobook.data.audio.DLEAudioItem
import com.melvivik.audiobook.data.audio.DLEAudioModule
import com.melvivik.audiobook.data.audio.DLEAudioPlaylistUIConfiguration
import com.melvivik.audiobook.data.audio.DLEAudioTrack
import com.melvivik.audiobook.data.audio.DLEAudioViewItem
import com.melvivik.audiobook.data.audio.DLEChapterData

/**
 * Subclasses supply view holders and binding. Expand and collapse work by position, so every child
 * row must sit directly below its parent row in items.
 */
abstract class ExpandableRecyclerAdapter
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // The ordinal of these constants is returned as the view type, so reordering them changes the
    // ints that createItemViewHolder receives.
    enum class ViewType2 { Player, Chapter, Module, Track, Empty, AmazonPolly }

    // Last chapter list given to updateItems; resolveSelectedMediaId rebuilds the rows from it.
    private var chapters: List<DLEChapterData>? = null
    // Last prebuilt row list given to updateItems; it is only stored here and returned by
    // getViewItems.
    private var viewItems: ArrayList<DLEAudioViewItem>? = null
    // Held in "<id>::0" form, as built by selectItemAt and resolveDefaultMediaId.
    var currentMediaId: String? = null
    // Passed to buildViewItems so that its branch is expanded even where a chapter has
    // requestHeaders or a module has urls; selectItemAt clears it.
    var scrollTargetId: String? = null
    var playlistConfig: DLEAudioPlaylistUIConfiguration? = null
    // selectItemAt skips re-selecting when this is STATE_PLAYING and the tapped id is already
    // current.
    var playbackState: Int = PlaybackState.STATE_NONE
    var playbackListener: DelegatingPlaybackCallback? = null
    // When true, buildViewItems emits only the player row and an Empty row and ignores the
    // chapters.
    var empty = false
    var showAmazonPolly = false
    // Sent as the start position to onTrackSelected by resolveSelectedMediaId.
    var timeOffset = 0L
    var lastMediaId: String? = null
    var resumePosition = 0L
    var theme: Theme = Theme.LIGHT
    var keepExpanded = false
    var allowMultiSelect = false

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?
    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int)

    // The rows currently shown; every position argument in this class indexes into this list.
    val items: ArrayList<DLEAudioViewItem> by lazy { ArrayList<DLEAudioViewItem>() }
    private val logTag = "ExpandableRecyclerAdapter"

    // Picks the first playable entry of the first chapter. A chapter with requestHeaders yields
    // "<chapterId>::0"; otherwise a first module with urls yields "<moduleId>::0", and otherwise
    // the first track of that module is used. The result is null when there are no chapters, no
    // modules, or the first module has neither urls nor items.
    private fun resolveDefaultMediaId(): String? {
        var mediaId = if (!chapters.isNullOrEmpty()) {
            when {
                chapters?.get(0)?.requestHeaders != null -> "${chapters?.get(0)?.id}::0"
                chapters?.get(0)?.modules.isNullOrEmpty() -> null
                chapters?.get(0)?.modules?.get(0)?.urls != null -> "${chapters?.get(0)?.modules?.get(0)?.id}::0"
                chapters?.get(0)?.modules?.get(0)?.items.isNullOrEmpty() -> null
                else -> "${chapters?.get(0)?.modules?.get(0)?.items?.get(0)?.id}::0"
            }
        } else null
        return mediaId
    }


    // Appends one track row per module item to newItems. When isScrollToMediaId is true, the
    // highlight is left at the row's default.
    private fun addTrackItems(
        module: DLEAudioModule,
        mediaId: String?,
        newItems: ArrayList<DLEAudioViewItem>,
        isScrollToMediaId: Boolean
    ) {
        module.items?.forEach { item ->
            val trackItem = DLEAudioViewItem(type = ViewType2.Track, item = item)
            if (!isScrollToMediaId)
                trackItem.isHighlight = (mediaId != null
                        && isMediaIdMatch(mediaId, item.id))
            newItems.add(trackItem)
        }
    }

    // Media ids carry a "::" suffix; only the part before it is compared.
    private fun isMediaIdMatch(mediaId: String, itemId: String?): Boolean {
        // For "abc::0" the first token is "abc". An id without "::" is compared whole.
        val tokens = mediaId.split("::")
        return tokens[0] == itemId
    }

    // Rows come out in a fixed order: the optional AmazonPolly row (only when not empty), the
    // player row, then either the Empty row or the chapter rows. A chapter or module is opened
    // only when it holds mediaId or scrollToMediaId.
    private fun buildViewItems(
        chapterList: List<DLEChapterData>?, mediaId: String?, scrollToMediaId: String?
    ): ArrayList<DLEAudioViewItem> {
        val viewItemList = ArrayList<DLEAudioViewItem>()
        if (showAmazonPolly && !empty)
            viewItemList.add(DLEAudioViewItem(ViewType2.AmazonPolly))
        viewItemList.add(DLEAudioViewItem(type = ViewType2.Player))

        if (empty) {
            viewItemList.add(DLEAudioViewItem(ViewType2.Empty))
        } else {
            chapterList?.forEach searchBlock@{ chapter ->
                val chapterItem = DLEAudioViewItem(type = ViewType2.Chapter, item = chapter)
                viewItemList.add(chapterItem)
                if (chapter.containsMedia(mediaId) || chapter.containsMedia(scrollToMediaId))
                {
                    // A chapter with requestHeaders that holds only the playing media stays
                    // collapsed but highlighted. return@searchBlock moves on to the next chapter.
                    if (chapter.requestHeaders != null && !chapter.containsMedia(scrollToMediaId)) {
                        chapterItem.isHighlight = true
                        return@searchBlock
                    }
                    chapterItem.isExpanded = true
                    chapter.modules?.forEach moduleBlock@{ module ->
                        val moduleItem = DLEAudioViewItem(type = ViewType2.Module, item = module)
                        viewItemList.add(moduleItem)
                        if (module.hasMediaItem(mediaId) || module.hasMediaItem(scrollToMediaId))
                        {
                            // A module with urls is treated the same way: it is highlighted
                            // instead of expanded unless it holds the scroll target.
                            if (module.urls != null && !module.hasMediaItem(scrollToMediaId)) {
                                moduleItem.isHighlight = true
                                return@moduleBlock
                            }
                            // When the playing id and the scroll target are the same and the
                            // module has no tracks, the module row is highlighted rather than
                            // expanded.
                            if (mediaId.equals(scrollToMediaId, ignoreCase = true)) {
                                if (module.items.isNullOrEmpty()) {
                                    moduleItem.isHighlight = true
                                    return@moduleBlock
                                }
                            }
                            moduleItem.isExpanded = true
                            module.items?.forEach { track ->
                                val trackItem = DLEAudioViewItem(type = ViewType2.Track, item = track)
                                // Track highlighting uses only the playing id, never the scroll
                                // target.
                                trackItem.isHighlight = (mediaId != null
                                        && isMediaIdMatch(mediaId, track.id))
                                viewItemList.add(trackItem)
                            }
                        }
                    }
                }
            }
        }
        return viewItemList
    }

    // Returns null for positions outside the list, such as -1 or items.size.
    fun getViewItem(position: Int): DLEAudioViewItem? =
            if (position in 0 until items.size) items[position] else null

    // Compares mediaId exactly against "<id>::0" for each chapter, module and track row, and keeps
    // the last match. It returns 0 when no row matches, which is also the index of the first row.
    fun indexOfMediaId(mediaId: String): Int {
        var position = 0
        for (position2 in 0 until items.size) {
            when (items[position2].type) {
                ViewType2.Chapter -> {
                    if (mediaId == "${(items[position2].item as DLEChapterData).id}::0")
                        position = position2
                }
                ViewType2.Module -> {
                    if (mediaId == "${(items[position2].item as DLEAudioModule).id}::0")
                        position = position2
                }
                ViewType2.Track -> {
                    if (mediaId == "${(items[position2].item as DLEAudioItem).id}::0")
                        position = position2
                }
                else -> {}
            }
        }
        return position
    }

    // Chapter and module rows are highlighted only when they are collapsed or directly playable
    // (requestHeaders or urls) and contain the media; an expanded container leaves the highlight
    // to its children. Calling with defaults clears every highlight. The whole list is then
    // redrawn.
    fun updateSelection(mediaId: String? = null, playbackState: Int = PlaybackState.STATE_NONE) {
        this.playbackState = playbackState
        currentMediaId = mediaId
        items.forEach { data ->
            when (data.item) {
                is DLEChapterData -> {
                    val chapter = data.item as DLEChapterData
                    data.isHighlight = ((!data.isExpanded || chapter.requestHeaders != null)
                            && chapter.containsMedia(mediaId))
                }
                is DLEAudioModule -> {
                    val module = data.item as DLEAudioModule
                    data.isHighlight = ((!data.isExpanded || module.urls != null)
                            && module.hasMediaItem(mediaId))
                }
                is DLEAudioItem -> {
                    val audioItem = data.item as DLEAudioItem
                    data.isHighlight = mediaId != null && isMediaIdMatch(mediaId, audioItem.id)
                }
            }
        }
        notifyDataSetChanged()
    }

    // Works on the list passed in, not on items. Child rows for every newly expanded chapter or
    // module are gathered into newItems and inserted together at one index, just after the last
    // row expanded in this pass.
    fun expandMatching(
        viewItemList: ArrayList<DLEAudioViewItem>, mediaId: String?, isScrollToMediaId: Boolean
    ) {
        var itemInsertIndex = 0
        val newItems = ArrayList<DLEAudioViewItem>()
        viewItemList.forEachIndexed { index, item ->
            when (item.item) {
                is DLEChapterData -> {
                    val chapter = item.item as DLEChapterData
                    // Each early return skips the row without moving itemInsertIndex; only rows
                    // that fall through to the end of the when set it.
                    if (!chapter.containsMedia(mediaId)) return@forEachIndexed
                    if (chapter.requestHeaders != null && !isScrollToMediaId) {
                        item.isHighlight = true
                        return@forEachIndexed
                    }
                    // An already expanded row keeps its existing children, so nothing is added
                    // twice.
                    if (item.isExpanded) return@forEachIndexed
                    item.isExpanded = true
                    chapter.modules?.forEach moduleBlock@{ module ->
                        val highlightModuleItem =
                                DLEAudioViewItem(type = ViewType2.Module, item = module)
                        newItems.add(highlightModuleItem)
                        if (module.hasMediaItem(mediaId)) {
                            if (module.urls != null && !isScrollToMediaId) {
                                highlightModuleItem.isHighlight = true
                                return@moduleBlock
                            }
                            highlightModuleItem.isExpanded = true
                            addTrackItems(module, mediaId, newItems, isScrollToMediaId)
                        }
                    }
                }
                is DLEAudioModule -> {
                    val module = item.item as DLEAudioModule
                    if (!module.hasMediaItem(mediaId)) return@forEachIndexed
                    if (module.urls != null && !isScrollToMediaId) {
                        item.isHighlight = true
                        return@forEachIndexed
                    }
                    if (item.isExpanded) return@forEachIndexed
                    item.isExpanded = true
                    addTrackItems(module, mediaId, newItems, isScrollToMediaId)
                }
                is DLEAudioTrack -> {
                    // Track rows are only re-highlighted and never expand, so they do not move the
                    // insert index.
                    if (!isScrollToMediaId)
                        item.isHighlight = (mediaId != null && isMediaIdMatch(
                                mediaId, (item.item as DLEAudioTrack).id() ?: ""))
                    return@forEachIndexed
                }
                else -> return@forEachIndexed
            }
            // New rows go right after the last item that was expanded here
            itemInsertIndex = index + 1
        }

        if (newItems.size > 0) {
            viewItemList.addAll(itemInsertIndex, newItems)
        }
    }

    // Highlights exactly the row at position, clears all others, and takes that row's id; the
    // player, Empty and leading rows leave the id null. For example, if "t1::0" is playing and the
    // t1 row is tapped, only the highlights change. Otherwise the state becomes STOPPED, the list
    // is redrawn and the listener gets "<id>::0" at 0 when there is an id.
    fun selectItemAt(position: Int) {
        var mediaId: String? = null
        scrollTargetId = null
        items.forEachIndexed { index, item ->
            item.isHighlight = position == index
            when (item.item) {
                is DLEAudioItem -> {
                    if (position == index) mediaId = (item.item as DLEAudioItem).id
                }
                is DLEAudioModule -> {
                    if (position == index) mediaId = (item.item as DLEAudioModule).id
                }
                is DLEChapterData -> {
                    if (position == index) mediaId = (item.item as DLEChapterData).id
                }
            }
        }
        if (playbackState != PlaybackState.STATE_PLAYING
            || "$mediaId::0" != currentMediaId
        ) {
            playbackState = PlaybackState.STATE_STOPPED
            currentMediaId = mediaId
            notifyDataSetChanged()
            if (mediaId != null) {
                playbackListener?.onTrackSelected("$mediaId::0", 0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A null from createItemViewHolder throws here.
        return createItemViewHolder(parent, viewType)!!
    }

    override fun getItemCount(): Int = items.size

    // A row whose type is null throws here.
    override fun getItemViewType(position: Int): Int =
            items[position].type?.ordinal!!

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder, position)
    }


    // Walks from the bottom up, so removing rows under one chapter does not shift the indices of
    // chapters not yet visited. The final updateSelection call uses defaults, which clears all
    // highlights and redraws.
    fun collapseAll() {
        currentMediaId = null
        for (i in items.size - 1 downTo 0) {
            getViewItem(i)?.let { viewItem ->
                if (viewItem.item is DLEChapterData && viewItem.isExpanded) {
                    collapseItem(viewItem, i)
                }
            }
        }
        updateSelection()
    }

    // For a chapter, the rows to remove are its module rows plus the track rows of every expanded
    // module, removed from the far end back toward position. For example, a chapter at 3 with two
    // modules, the second expanded with 4 tracks, gives toRemove 6, removes indices 9 down to 4
    // and reports range (4, 6).
    fun collapseItem(viewItem: DLEAudioViewItem?, position: Int) {
        if (viewItem != null) {
            viewItem.isExpanded = false
            when (viewItem.item) {
                is DLEChapterData -> {
                    val chapter = viewItem.item as DLEChapterData
                    val moduleCount = chapter.modules?.size?: 0
                    var itemsCount = 0

                    for (m in moduleCount - 1 downTo 0) {
                        val module = chapter.modules?.get(m)

                        // Module rows are found by equality against the chapter's module objects
                        // anywhere in items.
                        val moduleViewItem = items.firstOrNull { it.item == module }
                        if (moduleViewItem != null && moduleViewItem.isExpanded) {
                            itemsCount += module?.items?.size?: 0
                        }

                        // A collapsed chapter takes the highlight if any of its modules holds the
                        // current media.
                        if (module?.hasMediaItem(currentMediaId) == true) {
                            viewItem.isHighlight = true
                        }
                    }

                    val toRemove = moduleCount + itemsCount
                    for (pos in toRemove - 1 downTo 0) {
                        val removeAt = position + pos + 1
                        if (removeAt < items.size) { // Throws if removeAt >= size
                            items.removeAt(removeAt)
                        }
                    }
                    notifyItemRangeRemoved(position + 1, toRemove)
                }

                is DLEAudioModule -> {
                    val module = viewItem.item as DLEAudioModule
                    val itemsCount = module.items?.size?: 0

                    // Relies on the module's track rows directly following it; it removes them
                    // from the last to the first so the indices stay valid.
                    for (i in itemsCount - 1 downTo 0) {
                        val removeAt = position + i + 1
                        getViewItem(removeAt)?.isHighlight = false
                        val mediaId = currentMediaId
                        if (mediaId != null) {
                            viewItem.isHighlight = module.hasMediaItem(mediaId)
                        }
                        items.removeAt(removeAt)
                    }
                    notifyItemRangeRemoved(position + 1, itemsCount)
                }
            }
            notifyItemChanged(position)
        }
    }

    // Children are inserted at position + 1 + index, so they appear directly below the row in
    // model order. Matching children are highlighted, and the row's own highlight is cleared
    // because its children now show it. A chapter gets only module rows; their tracks are not
    // added.
    fun expandItem(viewItem: DLEAudioViewItem?, position: Int) {
        if (viewItem != null) {
            viewItem.isExpanded = true
            viewItem.isHighlight = false
            when (viewItem.item) {
                is DLEChapterData -> {
                    val chapter = viewItem.item as DLEChapterData
                    chapter.modules?.forEachIndexed { index, module ->
                        val moduleItem = DLEAudioViewItem(type = ViewType2.Module, item = module)
                        if (module.hasMediaItem(currentMediaId)) {
                            moduleItem.isHighlight = true
                        }
                        items.add(index + position + 1, moduleItem)
                    }
                    chapter.modules?.size?.let {
                        notifyItemRangeInserted(position + 1, it)
                    }
                }

                is DLEAudioModule -> {
                    val module = viewItem.item as DLEAudioModule
                    module.items?.forEachIndexed { index, item ->
                        val trackItem = DLEAudioViewItem(type = ViewType2.Track, item = item)
                        val mediaId = currentMediaId
                        if (mediaId != null) {
                            trackItem.isHighlight =
                                    isMediaIdMatch(mediaId, item.id)
                        }
                        items.add(index + position + 1, trackItem)
                    }
                    module.items?.size?.let { notifyItemRangeInserted(position + 1, it) }
                }
            }
            notifyItemChanged(position)
        }
    }

    // Falls back to the default id when none is set, tells the listener with timeOffset, and
    // rebuilds the rows from the stored chapters so the expansion follows the id. It does not
    // notify the adapter itself.
    fun resolveSelectedMediaId(): String? {
        currentMediaId = currentMediaId ?: resolveDefaultMediaId()
        currentMediaId?.let { playbackListener?.onTrackSelected(it, timeOffset) }
        if (chapters != null && currentMediaId != null) {
            updateItems(chapters)
        }
        return currentMediaId
    }

    // A non-empty viewItemList is used as-is; otherwise the rows are built from chapterList using
    // currentMediaId and scrollTargetId. Both arguments are stored even when unused, so calling
    // with defaults clears them. No notify call is made here.
    fun updateItems(
        chapterList: List<DLEChapterData>? = null,
        viewItemList: ArrayList<DLEAudioViewItem>? = null
    ) {
        this.chapters = chapterList
        this.viewItems = viewItemList

        val newItems = ArrayList<DLEAudioViewItem>()
        when {
            viewItemList != null && viewItemList.size > 0 -> {
                newItems.addAll(viewItemList)
            }
            else -> {
                val newViewItems = buildViewItems(chapterList, currentMediaId, scrollTargetId)
                newItems.addAll(newViewItems)
            }
        }
        // Clearing and refilling keeps the same lazy items instance that the adapter reads.
        items.clear()
        items.addAll(newItems)
    }

    fun getChapters(): List<DLEChapterData>? {
        return chapters
    }

    fun getViewItems(): ArrayList<DLEAudioViewItem>? {
        return viewItems
    }
}
