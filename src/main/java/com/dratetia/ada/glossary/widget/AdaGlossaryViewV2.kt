/*
 * Hosts a sortable glossary list inside a FrameLayout, with per-item audio playback, theme
 * colours, pinch-driven text scaling, search highlighting and programmatic scrolling. setGlossary
 * or setGlossaryItems stores the items, sorts them in place and builds a fresh GlossaryAdapter;
 * setters that forward to the adapter have no effect on the list before it exists. Audio goes
 * through a LocalPlayback created on attach and dropped on detach; its callback writes the
 * playback state into currentIndex, which the adapter's audio click handler reads with
 * selectedIndex to choose between pausing, resuming and switching tracks. Pinch gestures reach a
 * PinchZoomDetector from dispatchTouchEvent, but the detector is built only if
 * setIsZoomEnabled(true) ran before the list was set.
 */
package com.dratetia.ada.glossary.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.glossary.adapter.GlossaryAdapter
import app.glossary.display.GlossaryDisplayHelper
import app.ui.dpToPx
import app.glossary.text.hasQuoteMark
import app.glossary.text.isSpecialCharacter
import app.glossary.text.stripHtml
import app.logging.PinchZoomDetector
import app.media.LocalPlayback
import app.media.MediaSessionCallbackStub
import app.recentview.header.StickyHeaderDecoration
import glossary.binding.GlossaryScreenBinding
import glossary.listener.GlossaryItemListener

import com.dratetia.ada.common.audio.Track
import com.dratetia.ada.glossary.R
import com.dratetia.ada.glossary.model.GlossaryContainer
import com.dratetia.ada.glossary.model.GlossaryItem

import java.text.Collator
import java.util.ArrayList
import java.util.Locale

/**
 * Three-argument constructor for XML inflation; defStyleAttr is accepted but not passed on to
 * FrameLayout.
 */
class AdaGlossaryViewV2 @JvmOverloads constructor(
    mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(mContext, attrs), PinchZoomDetector.PinchZoomListener {

    /**
     * Inflated with attachToParent true, so the screen layout becomes this view's child.
     */
    private val binding: GlossaryScreenBinding =
        GlossaryScreenBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the caller's list itself, which sortItems reorders in place when the adapter is built.
     */
    private var glossaryItems: ArrayList<GlossaryItem> = arrayListOf()

    // Private member variables.
    private val maxHeight = 100
    /**
     * Height in dp that the first visible row's on-screen part must exceed to count as the first
     * visible item.
     */
    private val itemHeight = 45
    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow; every audio call is
     * skipped while it is null.
     */
    private var audioPlayer: LocalPlayback? = null
    /**
     * Holds a PlaybackStateCompat state code rather than a list position; 0 (STATE_NONE) counts as
     * not playing.
     */
    private var currentIndex = 0
    /**
     * Position of the item whose audio was last tapped; starts at 0 before any tap.
     */
    private var selectedIndex = 0
    /**
     * Lists longer than this many items get the fast scroller thumb configured.
     */
    private val scrollThreshold = 6
    /**
     * Kept so a later setupRecyclerView passes the current theme to the new adapter.
     */
    private var themeMode: Int = 0
    private var isLinkable: Boolean = false
    private var glossaryHandler: GlossaryItemListener? = null
    private var glossaryContainers: ArrayList<GlossaryContainer>? = null
    private var containerDisplay: String? = null
    private var canParseHtml: Boolean = false
    private var adapter: GlossaryAdapter? = null
    private var zoomHandler: PinchZoomDetector? = null
    /**
     * Zoom step kept within 0 to 10; step 5 corresponds to a text scale of 1.0.
     */
    private var fontSize: Int = 0
    private var fontSizeListener: PinchZoomDetector.FontSizeListener? = null
    private var isZoomEnabled: Boolean = false
    private var isHeaderEnabled: Boolean = false
    private var stickyHeaderDecoration: StickyHeaderDecoration? = null
    private var glossaryScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Playback callback registered on each new LocalPlayback in onAttachedToWindow.
     */
    private val scrollListener: MediaSessionCallbackStub = object : MediaSessionCallbackStub() {
        // When a track ends, the player is paused and the last tapped row is shown as not playing.
        override fun onCompletion() {
            audioPlayer?.pauseAndGetPosition()
            setItemActive(selectedIndex, false)
        }

        // Stores the raw state code, so the click handler can test for STATE_PLAYING or
        // STATE_BUFFERING.
        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat?) {
            currentIndex = playbackState?.state!!
        }
    }

    private fun notifyClick(listener: GlossaryActionListener?, view: View) {
        listener?.onClick()
    }

    /**
     * Resolves each colour resource against the current context; the adapter colours apply only if
     * an adapter already exists.
     */
    private fun applyColors(
        glossaryParentColor: Int,
        glossaryListColor: Int,
        glossaryTitleColor: Int,
        glossaryAdapterColor: Int,
    ) {
        binding.root.setBackgroundColor(
            ContextCompat.getColor(context, glossaryParentColor)
        )
        binding.glossaryList.setBackgroundColor(
            ContextCompat.getColor(context, glossaryListColor)
        )
        binding.glossaryTitle.setTextColor(
            ContextCompat.getColor(context, glossaryTitleColor)
        )
        adapter?.setThemeColors(
            ContextCompat.getColor(context, glossaryAdapterColor),
            ContextCompat.getColor(context, glossaryTitleColor)
        )
    }

    /**
     * Modes 2 to 9 pick fixed palettes and any other value falls back to white with the default
     * title colour; e.g. mode 3 gives black backgrounds and the black title colour.
     */
    private fun setThemeForRecyclerView(themeMode: Int) {
        when (themeMode) {
            2 ->
                applyColors(
                    R.color.ada_glossary_reading_preferences_sepia_color,
                    R.color.ada_glossary_reading_preferences_sepia_color,
                    R.color.ada_glossary_title_sepia,
                    R.color.ada_glossary_reading_preferences_sepia_color
                )

            3 ->
                applyColors(
                    R.color.ada_glossary_reading_preferences_black_color,
                    R.color.ada_glossary_reading_preferences_black_color,
                    R.color.ada_glossary_title_black,
                    R.color.ada_glossary_reading_preferences_black_color
                )

            4 ->
                applyColors(
                    R.color.ada_glossary_mojo_sepia_bg_color,
                    R.color.ada_glossary_mojo_sepia_bg_color,
                    R.color.ada_glossary_mojo_white_header_color,
                    R.color.ada_glossary_mojo_sepia_bg_color
                )

            5 ->
                applyColors(
                    R.color.ada_glossary_mojo_night_bg_color,
                    R.color.ada_glossary_mojo_night_bg_color,
                    R.color.ada_glossary_mojo_night_title,
                    R.color.ada_glossary_mojo_night_bg_color
                )

            6 ->
                applyColors(
                    R.color.ada_mojo_white_background,
                    R.color.ada_mojo_white_background,
                    R.color.ada_glossary_mojo_white_header_color,
                    R.color.ada_mojo_white_background
                )

            7 ->
                applyColors(
                    R.color.ada_mojo_white_background,
                    R.color.ada_mojo_white_background,
                    R.color.ada_glossary_global_app_white_header_color,
                    R.color.ada_mojo_white_background
                )

            8 ->
                applyColors(
                    R.color.ada_glossary_mojo_sepia_bg_color,
                    R.color.ada_glossary_mojo_sepia_bg_color,
                    R.color.ada_glossary_global_app_white_header_color,
                    R.color.ada_glossary_mojo_sepia_bg_color
                )

            9 ->
                applyColors(
                    R.color.ada_glossary_mojo_night_bg_color,
                    R.color.ada_glossary_mojo_night_bg_color,
                    R.color.ada_glossary_global_app_black_header_color,
                    R.color.ada_glossary_mojo_night_bg_color
                )

            else ->
                applyColors(
                    R.color.white,
                    R.color.white,
                    R.color.glossaryTitleColor,
                    R.color.white
                )
        }

        // The mode is also passed into the adapter constructor, so a theme set before the list is
        // built still reaches the adapter.
        adapter?.setThemeMode(themeMode)
    }

    /**
     * Builds a new adapter on every call, swapping out the previous decoration and scroll listener
     * so repeated calls do not stack them on the list.
     */
    private fun setupRecyclerView(glossaryActionListener: GlossaryActionListener?) {
        val context: Context = context
        val handler = glossaryHandler
        // Sorts glossaryItems in place and hands that same list to the adapter.
        val list: ArrayList<GlossaryItem> = sortItems(glossaryItems)
        val containers = glossaryContainers
        val display = containerDisplay
        val mode = themeMode
        val parseHtml = canParseHtml
        val linkable = isLinkable
        val headerEnabled = isHeaderEnabled
        val newAdapter =
            GlossaryAdapter(context, handler, list, containers, display, mode, parseHtml, linkable, headerEnabled, glossaryActionListener)
        // Tapping the same row toggles between pause and replay from the start; tapping another
        // row stops the old one if audio is active, then plays the new track.
        newAdapter.audioClickListener = { position, id, audioUrl ->
            var isActiveLook =
                (this@AdaGlossaryViewV2.currentIndex == PlaybackStateCompat.STATE_PLAYING || this@AdaGlossaryViewV2.currentIndex == PlaybackStateCompat.STATE_BUFFERING)
            if (this@AdaGlossaryViewV2.selectedIndex == position) {
                // Active means the player last reported playing or buffering; e.g. state 3
                // (STATE_PLAYING) on the same row pauses it.
                if (isActiveLook) {
                    audioPlayer?.pauseAndGetPosition()
                    newAdapter.updateAudioState(position, false)
                } else {
                    playTrack(id, audioUrl)
                    newAdapter.updateAudioState(position, true)
                }
            } else {

                //check selected audio range
                if (isActiveLook) {
                    // Local copy shadows the field so the old row is updated before selectedIndex
                    // is overwritten below.
                    val selectedIndex =
                        this@AdaGlossaryViewV2.selectedIndex
                    if (selectedIndex >= (this@AdaGlossaryViewV2.binding.glossaryList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        && this@AdaGlossaryViewV2.selectedIndex <= (this@AdaGlossaryViewV2.binding.glossaryList.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    ) {
                    }
                    // The old row is marked inactive and the player paused before the new track
                    // starts.
                    newAdapter.updateAudioState(selectedIndex, false)
                    audioPlayer?.pauseAndGetPosition()
                }
                // playTrack restarts from position 0, so the new row always plays from the
                // beginning.
                playTrack(id, audioUrl)
                newAdapter.updateAudioState(position, true)
            }
// Update the selected index here.
            this@AdaGlossaryViewV2.selectedIndex = position
        }

        // Stored before the decoration is built; the isHeader lambda reads this field at call
        // time, so it follows whichever adapter is current.
        this.adapter = newAdapter
        val itemDecoration = StickyHeaderDecoration(
            binding.glossaryList,
            isHeader = { position -> this@AdaGlossaryViewV2.adapter?.hasHeader(position) ?: false }
        )
        // Removing the previous decoration prevents sticky headers from being drawn twice after
        // the list is rebuilt.
        stickyHeaderDecoration?.let { binding.glossaryList.removeItemDecoration(it) }
        binding.glossaryList.addItemDecoration(itemDecoration)
        stickyHeaderDecoration = itemDecoration
        glossaryScrollListener?.let { binding.glossaryList.removeOnScrollListener(it) }
        val newScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reports completion only when scrolling comes to rest, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    glossaryActionListener?.onGlossaryScrollCompleted()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Positive dy is content moving up (user scrolling down); dy of 0 reports nothing.
                if (dy > 0) {
                    glossaryActionListener?.onScrollDown()
                } else if (dy < 0) {
                    glossaryActionListener?.onScrollUp()
                }
            }
        }
        binding.glossaryList.addOnScrollListener(newScrollListener)
        glossaryScrollListener = newScrollListener
        binding.glossaryList.adapter = adapter
        // With 6 or fewer items the thumb views are not set, although onAttachedToWindow still
        // links the scroller to the list.
        if (glossaryItems.size > scrollThreshold) {
            binding.fastScroller.setRecyclerView(binding.glossaryList)
            binding.fastScroller.setThumbViews(
                R.layout.thumb_fastscroller,
                R.id.fastscroller_bubble,
                R.id.fastscroller_handle
            )
        }
    }

    /**
     * Builds a Track whose URI is parsed from audioUrl and starts it at 0 ms with auto-play;
     * nothing happens while detached.
     */
    private fun playTrack(id: String, audioUrl: String?) {
        val track = Track.create(id, 0, "", id, "", Uri.parse(audioUrl))
        audioPlayer?.let { player ->
            player.playTrack(track, autoPlay = true, startPositionInMillis = 0)
        }
    }

    // Marks the item at the given position as playing or not playing.
    private fun setItemActive(position: Int, isActive: Boolean) {
        adapter?.updateAudioState(position, isActive)
    }

    /**
     * Full setup, including containers and their display value; the title click is routed to
     * glossaryActionListener.onClick.
     */
    fun setGlossary(
        glossaryHandler: GlossaryItemListener?,
        glossaryItems: ArrayList<GlossaryItem>,
        glossaryContainer: ArrayList<GlossaryContainer>?,
        containerdisplay: String?,
        canParseHtml: Boolean,
        glossaryActionListener: GlossaryActionListener?,
    ) {
        this.glossaryItems = glossaryItems
        this.glossaryHandler = glossaryHandler
        this.glossaryContainers = glossaryContainer
        this.containerDisplay = containerdisplay
        this.canParseHtml = canParseHtml
        setupRecyclerView(glossaryActionListener)
        binding.glossaryTitle.setOnClickListener { view ->
            notifyClick(glossaryActionListener, view)
        }
        // Zoom is wired only if it was enabled before this call; enabling it later has no effect
        // until the list is set again.
        if (isZoomEnabled) {
            initZoom()
        }
    }

    /**
     * Returns the resource_id tag of the first row if more than dpToPx(itemHeight) of it is on
     * screen, otherwise the tag of the second row; returns an empty string when there are no rows
     * or no tag.
     */
    fun getFirstVisibleItemUrnForRecyclerView(): String {
        var resourceId = ""
        val manager = binding.glossaryList
        if (manager != null) {
            if (manager.childCount > 0) {
                val view = manager.getChildAt(0)
                if (view != null) {
                    val height = getViewHeight(view)
                    // A first row that is mostly scrolled off does not count, so the next row is
                    // reported instead.
                    if (height > dpToPx(itemHeight)) {
                        if (view.getTag(R.string.resource_id) != null) {
                            resourceId = view.getTag(R.string.resource_id).toString()
                        }
                    } else {
                        if (manager.childCount > 1) {
                            val v = manager.getChildAt(1)
                            if (v != null) {
                                if (v.getTag(R.string.resource_id) != null) {
                                    resourceId = v.getTag(R.string.resource_id).toString()
                                }
                            }
                        }
                    }
                }
            }
        }

        return resourceId
    }

    /**
     * Measures only the on-screen part of the view, so a row half scrolled out returns roughly
     * half its height.
     */
    private fun getViewHeight(view: View): Int {
        val bounds = Rect()
        view.getGlobalVisibleRect(bounds)
        return bounds.bottom - bounds.top
    }

    // Scrolls the list so that the specified item is visible.
    fun scrollToGlossary(glossaryId: String) {
        // Posted to the UI message queue so the scroll runs after pending layout work.
        val index = adapter?.findPositionById(glossaryId) as Int
        binding.glossaryList.post { scrollToIndex(index) }
    }

    // Re-attaches the adapter and scrolls the item at the index to the top of the list.
    private fun scrollToIndex(index: Int) {
        // Assigning the adapter again makes the list rebind its rows before the scroll.
        adapter?.let { binding.glossaryList.adapter = it }
        (binding.glossaryList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            index,
            0
        )
    }

    /**
     * Like setGlossary, but keeps the existing containers and their display value.
     */
    fun setGlossaryItems(
        glossaryHandler: GlossaryItemListener?,
        glossaryItems: ArrayList<GlossaryItem>,
        canParseHtml: Boolean,
        glossaryActionListener: GlossaryActionListener?,
    ) {
        this.glossaryItems = glossaryItems
        this.glossaryHandler = glossaryHandler
        this.canParseHtml = canParseHtml
        setupRecyclerView(glossaryActionListener)
        if (isZoomEnabled) {
            initZoom()
        }
    }

    // Filters the glossary list based on the provided search word and updates the adapter.
    fun filterBySearch(searchWord: String?) {
        // A null word leaves the current search in place; any other word, including an empty one,
        // is passed to the adapter and the whole list is redrawn.
        if (searchWord != null) {
            adapter?.setSearchWord(searchWord)
            adapter?.notifyDataSetChanged()
        }
    }

    // Filters the list by a search word and scrolls to the matching glossary item.
    fun searchAndScroll(searchWord: String?, scrollToItem: GlossaryItem?) {
        filterBySearch(searchWord)
        if (scrollToItem != null) {
            scrollToItem(scrollToItem)
        }
    }

    /**
     * Applies to both the list rows and the title.
     */
    fun setCharacterCase(isAllCaps: Boolean) {
        adapter?.setAllCaps(isAllCaps)
        binding.glossaryTitle.isAllCaps = isAllCaps
    }

    /**
     * Same value as getFirstVisibleItemUrnForRecyclerView, so it never returns null despite the
     * nullable type.
     */
    val firstVisibleItemUrn: String?
        get() = getFirstVisibleItemUrnForRecyclerView()

    /**
     * Only sets the starting step for pinch zoom; nothing is redrawn.
     */
    fun setCurrentFontSize(fontsize: Int) {
        fontSize = fontsize
    }

    /**
     * The title is set to bold sans serif first, then GlossaryDisplayHelper applies the theme
     * typeface to it.
     */
    fun setFont(font: Int) {
        binding.glossaryTitle?.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
        adapter?.setThemeId(font)
        GlossaryDisplayHelper.applyTypefaceForTheme(context, binding.glossaryTitle)
        adapter?.notifyDataSetChanged()
    }

    fun setFontUpdateListener(fontSizeUpdateListener: PinchZoomDetector.FontSizeListener) {
        fontSizeListener = fontSizeUpdateListener
    }

    /**
     * Must be called before setGlossary or setGlossaryItems to take effect.
     */
    fun setIsZoomEnabled(isZoomInOutEnabled: Boolean) {
        isZoomEnabled = isZoomInOutEnabled
    }

    fun setLineSpacing(lineSpacing: Float) {
        adapter?.setLineSpacing(lineSpacing)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Converts the scale to a zoom step, e.g. 1.2 gives round(6.0) = 6 and 3.0 gives 15 clamped to
     * 10.
     */
    fun setScaleValue(value: Float) {
        fontSize = Math.max(0, Math.min(10, Math.round(value * 5)))
        adapter?.setTextScale(value)
        // Title size is reset to the base heading dimension on every call before applyTextScale
        // runs with value.
        binding.glossaryTitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.ada_glossary_heading_text_size)
        )
        GlossaryDisplayHelper.applyTextScale(binding.glossaryTitle, value)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Applies colours right away and keeps the mode for adapters built later.
     */
    fun setThemeMode(themeMode: Int) {
        this.themeMode = themeMode
        setThemeForRecyclerView(themeMode)
    }

    // Scrolls the list to the given glossary item ID, placing it at the given offset from the top.
    fun scrollToGlossaryWithOffset(glossaryId: String, scrollOffset: Int) {
        // Captured once, so the posted scroll uses this adapter even if the list is rebuilt before
        // it runs.
        val adapter = adapter
        if (adapter != null) {
            val anchorPosition = adapter.findPositionById(glossaryId)
            binding.glossaryList.post {
                scrollToOffset(
                    adapter, anchorPosition, scrollOffset
                )
            }
        }
    }

    // Re-attaches the adapter and scrolls to the given item index with the given offset.
    private fun scrollToOffset(
        adapter: GlossaryAdapter,
        position: Int,
        offset: Int,
    ) {
        // Re-assigning the adapter rebinds the rows, then the item is placed offset pixels below
        // the top.
        binding.glossaryList?.adapter = adapter
        (binding.glossaryList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
            position,
            offset
        )
    }

    // Scrolls to a specific GlossaryItem's position in the list.
    fun scrollToItem(glossaryItem: GlossaryItem) {
        // Falls back to position 0 when no adapter exists.
        val position = adapter?.findPositionOf(glossaryItem) ?: 0
        binding.glossaryList.post { scrollToItemIndex(position) }
    }

    // Re-attaches the adapter and scrolls the item at the index to the top of the list.
    private fun scrollToItemIndex(index: Int) {
        adapter?.let { binding.glossaryList.adapter = it }
        (binding.glossaryList.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(index, 0)
    }

    /**
     * Every event reaches the zoom detector before the children, so a pinch over list rows is
     * still seen.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let { zoomHandler?.onTouchEvent(it) }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns true so this view keeps receiving the rest of a gesture that no child took.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            zoomHandler?.onTouchEvent(event)
        }
        return true
    }

    /**
     * Pinch events are ignored while zoom is disabled, even if a detector was created earlier.
     */
    override fun onPinchZoomDetectedAda(detector: ScaleGestureDetector) {
        if (!isZoomEnabled) return
        handlePinchZoom(detector)
    }

    /**
     * A new player is created on each attach, so audio works again after the view is re-attached.
     */
    override fun onAttachedToWindow() {
        audioPlayer = LocalPlayback(context)
            .apply { setCallback(scrollListener) }

        binding.fastScroller.setRecyclerView(binding.glossaryList)

        super.onAttachedToWindow()
    }

    /**
     * Pauses playback so audio does not continue after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        audioPlayer?.pauseAndGetPosition()
        audioPlayer = null

        super.onDetachedFromWindow()
    }

    /**
     * A factor above 1 raises the step by one, a factor at or below 0.98 lowers it by one, and
     * anything in between leaves it; e.g. step 5 with factor 0.9 becomes 4, then
     * setScaleValue(0.8) and the listener gets 4.
     */
    private fun handlePinchZoom(scaleDetector: ScaleGestureDetector) {
        val scaleFactor = scaleDetector.getScaleFactor()
        val nextFontSize = this.fontSize
        if (scaleFactor > 1.0) {
            fontSize = fontSize + 1
        } else if (scaleFactor >= 1.02 || scaleFactor <= 0.98) {
            fontSize = fontSize - 1
        }
        fontSize = Math.max(0, Math.min(10, fontSize))
        // At the limits the clamp cancels the change, e.g. step 10 with factor 1.1 stays 10, so no
        // rescale or callback happens.
        if (nextFontSize != fontSize) {
            this.setScaleValue(fontSize.toFloat() / 5)
            fontSizeListener?.onFontSizeChanged(fontSize)
        }
    }

    /**
     * Replaces any earlier detector, with this view as its listener.
     */
    fun initZoom() {
        val context = getContext()
        val rootView = binding.root
        zoomHandler = PinchZoomDetector(
            context, rootView, this
        )
    }

    /**
     * Drops the adapter's search word and redraws all rows.
     */
    fun notifyDataChanged() {
        adapter?.clearSearch()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Callbacks for title clicks, scroll direction and the end of scrolling.
     */
    interface GlossaryActionListener {
        fun onClick()
        fun onScrollUp()
        fun onScrollDown()
        fun onGlossaryScrollCompleted()
    }

    companion object {

        /**
         * True only when both strings have content and at least one starts with a character
         * isSpecialCharacter accepts.
         */
        private fun hasLeadingLetter(s1: String, s2: String): Boolean {
            return !s1.isBlank() && s1.isNotEmpty() &&
                    !s2.isBlank() && s2.isNotEmpty() &&
                    (isSpecialCharacter(s1[0]) || isSpecialCharacter(s2[0]))
        }

        /**
         * When hasQuoteMark reports true, the first character is dropped.
         */
        private fun removeQuotes(s: String?): String? {
            var s = s
            if (hasQuoteMark(s)) s = s?.substring(1, s.length)
            return s
        }

        /**
         * Titles whose first character is special sort after ordinary ones, and two such titles
         * compare equal; other pairs use a US-locale Collator. E.g. a special-first title against
         * "apple" gives 1, so "apple" comes first.
         */
        private val comparator: Comparator<GlossaryItem>
            get() = Comparator { g1, g2 ->
                val s1 = stripHtml(g1.title?.content?.trim().toString())
                val s2 = stripHtml(g2.title?.content?.trim().toString())
                var unCapitalizedS1 = removeQuotes(s1) ?: ""
                var unCapitalizedS2 = removeQuotes(s2) ?: ""
                val collator = Collator.getInstance(Locale.US)
                if (hasLeadingLetter(unCapitalizedS1, unCapitalizedS2)) {
                    if (isSpecialCharacter(unCapitalizedS1[0])) {
                        if (isSpecialCharacter(unCapitalizedS1[0])
                            && isSpecialCharacter(unCapitalizedS2[0])
                        ) return@Comparator 0 else return@Comparator 1
                    } else return@Comparator -1
                }
                // Collator ordering follows US locale rules rather than raw character codes.
                collator.compare(unCapitalizedS1, unCapitalizedS2)
            }

        /**
         * Sorts the given list in place and returns that same instance.
         */
        fun sortItems(tempList: ArrayList<GlossaryItem>): ArrayList<GlossaryItem> {
            tempList.sortWith(comparator)
            return tempList
        }
    }
}
