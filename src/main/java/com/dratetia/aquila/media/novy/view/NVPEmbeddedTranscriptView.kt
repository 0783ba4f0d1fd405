/*
 * An embedded transcript panel for a media player. It shows one transcript's items in a vertical
 * list, highlights the item that matches the current playback position, and offers a text search
 * over those items. Data enters through setTranscript and then setTranscriptPosition, which picks
 * one transcript's item list and hands it to the adapter; setNovyPlayerPosition then drives
 * updateHighlight to mark and scroll to the matching item. Search input is debounced with a Timer,
 * and an 800 ms SearchTask posts back to the UI thread to run or clear the search. The view keeps
 * matchIndex and matchCount for the counter and the up/down buttons, while the adapter owns the
 * actual match positions.
 */
package com.dratetia.aquila.media.novy.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding2.NvpTranscriptContainerBinding
import app.player.listeners.TranscriptListener
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.audio.data.TranscriptItem
import com.dratetia.aquila.media.gallery.data.Transcript
import transcript.ui.TranscriptAdapter
import java.util.HashSet
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Acts as its own click listener for the header and search buttons and as the adapter's item-click
 * listener, so every user action arrives through onClick or onItemClick.
 */
class NVPEmbeddedTranscriptView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), TranscriptAdapter.ItemClickListener,
    View.OnClickListener {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout;
     * the init block then copies them into the fields below.
     */
    private var binding =
        NvpTranscriptContainerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A 1-based index into transcripts: setTranscriptPosition maps 0 to 1, and the close button
     * resets it to 0.
     */
    private var transcriptPosition = 0
    /**
     * The latest playback position, in the same units as the items' startTime and endTime; only
     * updateHighlight reads it.
     */
    private var novyPosition: Long = 0
    /**
     * Copy-on-write lists, so the loop in updateHighlight iterates a snapshot and does not throw
     * ConcurrentModificationException if the list is replaced while it runs.
     */
    private val transcriptItems: MutableList<TranscriptItem> = CopyOnWriteArrayList()
    private val transcripts: MutableList<Transcript> = CopyOnWriteArrayList()
    /**
     * The list position of the playback-highlighted item, or -1 until one is set; the search back
     * button scrolls here.
     */
    private var highlightedIndex = -1
    /**
     * The total number of matches returned by adapter.search for the current text.
     */
    private var matchCount = 0
    /**
     * The 1-based number of the current match shown in the counter, or 0 when there is none; the
     * next and previous handlers move it by one.
     */
    private var matchIndex = 0
    /**
     * The match number to restore on the next search: performSearch advances highlightedCount - 1
     * times, and SearchTask resets it to 0 after each debounced search so the restore happens only
     * once.
     */
    private var highlightedCount = 0
    private val matchIndices: MutableSet<Int> = HashSet()

    // Views
    private var searchCountText: TextView? = null
    private var searchDownButton: ImageView? = null
    private var searchUpButton: ImageView? = null
    protected var transcriptText: TextView? = null

    protected var transcriptSearchButton: ImageView? = null
    protected var transcriptSearchBackButton: ImageView? = null
    protected var transcriptCloseButton: ImageView? = null
    protected var icTranscriptSearchButton: ImageView? = null
    protected var transcriptContainer: LinearLayout? = null

    private var transcriptList: RecyclerView? = null
    protected var transcriptSearchBarFrame: ConstraintLayout? = null
    protected var transcriptSearchText: EditText? = null
    protected var transcriptFrame: FrameLayout? = null


    private var layoutManager: LinearLayoutManager? = null
    private var adapter: TranscriptAdapter? = null

    // Search
    private var searchEnabled = false
    /**
     * True while the search bar replaces the header. It stops updateHighlight from auto-scrolling
     * and stops setTranscriptPosition from forcing a highlight refresh.
     */
    private var searchActive = false
    private var searchDetailsListener: SearchDetailsListener? = null

    // Highlight
    private var highlightStart: Long = 0
    private var highlightEnd: Long = 0
    private var transcriptListener: TranscriptListener? = null

    private var resultIndex = 0

    /**
     * The debounce timer is replaced on every text change, because a cancelled Timer cannot
     * schedule new tasks.
     */
    private var timer = Timer()

    init {
        // Assignments
        transcriptFrame = binding.transcriptFrame

        // UI Components
        transcriptSearchButton = binding.searchButton
        transcriptCloseButton = binding.closeButton
        transcriptSearchBarFrame = binding.searchBar
        transcriptSearchBackButton = binding.backButton
        transcriptSearchText = binding.searchText
        searchCountText = binding.searchCountText
        searchDownButton = binding.searchDownButton
        searchUpButton = binding.searchUpButton
        transcriptText = binding.transcriptText
        icTranscriptSearchButton = binding.searchIcon

        // Search navigation starts disabled
        setPreviousButtonState(false)
        setNextButtonState(false)
        icTranscriptSearchButton?.isEnabled = false

        // Transcript setup
        transcriptContainer = binding.transcriptContainer
        transcriptList = binding.transcriptList
        transcriptList!!.adapter = adapter
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        transcriptList!!.layoutManager = layoutManager

        // Listeners
        transcriptCloseButton?.setOnClickListener(this)
        transcriptSearchButton?.setOnClickListener(this)
        transcriptCloseButton?.setOnClickListener(this)
        transcriptSearchBackButton?.setOnClickListener(this)
        searchDownButton?.setOnClickListener(this)
        searchUpButton?.setOnClickListener(this)

        // The adapter receives this view as its item-click listener. The list is rebound to this
        // instance and a new layout manager, so later calls through the adapter and layoutManager
        // fields reach the list on screen.
        adapter = TranscriptAdapter(this, context, false, true)
        transcriptList?.adapter = adapter
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        transcriptList?.layoutManager = layoutManager

        updateSearchButtonVisibility()

        transcriptSearchText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Cancelling drops any SearchTask still pending from an earlier keystroke.
                timer.cancel()
                timer = Timer()
            }

            override fun afterTextChanged(s: Editable) {
                // Schedules the search 800 ms after the latest edit, so typing "abc" quickly
                // leaves only the task scheduled after the final character.
                timer.schedule(SearchTask(this@NVPEmbeddedTranscriptView, s), 800L)
            }
        })
    }

    /**
     * Formats the counter as "reached/total" (for example 2/5) using default-locale digits.
     */
    private fun updateCounter(instancesReached: Int, totalInstances: Int) {
        searchCountText!!.text = String.format(
            Locale.getDefault(),
            "%d/%d",
            instancesReached,
            totalInstances
        )
    }

    private fun updateSearchButtonVisibility() {
        transcriptSearchButton?.visibility = if (searchEnabled) VISIBLE else GONE
    }

    /**
     * Returns search to its idle state: the adapter's matches are cleared, the counters go to
     * zero, the counter text is hidden and both navigation buttons are disabled.
     */
    private fun resetSearchState() {
        adapter?.clearSearch()
        matchIndex = 0
        matchCount = 0
        highlightedCount = 0
        searchCountText?.visibility = GONE
        resultIndex = 0
        matchIndices.clear()
        setPreviousButtonState(false)
        setNextButtonState(false)
        updateCounter(0, 0)
    }

    /**
     * Disabled buttons are also dimmed to half alpha so their state is visible.
     */
    private fun setNextButtonState(state: Boolean) {
        searchDownButton!!.isEnabled = state
        searchDownButton!!.alpha = if (state) 1f else 0.5f
    }

    private fun setPreviousButtonState(state: Boolean) {
        searchUpButton!!.isEnabled = state
        searchUpButton!!.alpha = if (state) 1f else 0.5f
    }

    /**
     * With 0 or 1 matches there is nothing to step through. Otherwise the ends disable one
     * direction: with matchCount 3, index 1 enables next only, index 2 enables both, and index 3
     * enables previous only. The counter is refreshed in every case.
     */
    private fun updateMatchButtons() {
        if (matchCount == 0 || matchCount == 1) {
            setPreviousButtonState(false)
            setNextButtonState(false)
        } else if (matchIndex == 1) {
            setPreviousButtonState(false)
            setNextButtonState(true)
        } else if (matchIndex == matchCount) {
            setNextButtonState(false)
            setPreviousButtonState(true)
        } else {
            setPreviousButtonState(true)
            setNextButtonState(true)
        }
        updateCounter(matchIndex, matchCount)
    }

    /**
     * Uses the view's window token; a null view does nothing.
     */
    private fun hideKeyboardFrom(view: View?) {
        if (view != null) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Sets isHighlight on the item equal to the given one and clears it on all others. It then
     * redraws the old and new positions. If the item is not in the list, the flags are still
     * cleared but no redraw happens and highlightedIndex keeps its value.
     */
    private fun setHighlightedItem(transcriptItem: TranscriptItem?) {
        for (item in transcriptItems) {
            item.isHighlight = (item == transcriptItem)
        }
        val index = transcriptItems.indexOf(transcriptItem)
        if (index != -1) {
            adapter?.notifyItemChanged(highlightedIndex)
            adapter?.notifyItemChanged(index)
            highlightedIndex = index
        }
    }

    /**
     * Focuses the search field and shows the keyboard. It also installs an editor action listener
     * that hides the keyboard and consumes the event on Next, Done or an Enter key; any other
     * action returns false, so default handling continues.
     */
    private fun requestSearchFocus() {
        if (transcriptSearchText != null) {
            transcriptSearchText!!.requestFocus()
            val imm = context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(transcriptSearchText, InputMethodManager.SHOW_IMPLICIT)
            transcriptSearchText!!.setOnEditorActionListener { _, i, keyEvent ->
                val handled: Boolean
                if (i != EditorInfo.IME_ACTION_NEXT && i != EditorInfo.IME_ACTION_DONE && (keyEvent == null || keyEvent.keyCode != KeyEvent.KEYCODE_ENTER)) {
                    handled = false
                } else {
                    val im = context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    im.hideSoftInputFromWindow(transcriptSearchText!!.windowToken, 0)
                    handled = true
                }
                handled
            }
        }
    }

    /**
     * The adapter computes the matches and selects the first one, so matchIndex starts at 1. To
     * restore a prior position it clicks the down button highlightedCount - 1 times, and each
     * click runs goToNextMatch. For example, highlightedCount 3 gives two clicks and matchIndex 3.
     * Finally it updates the buttons and scrolls to the adapter's current match.
     */
    private fun performSearch(searchText: String) {
        matchIndex = 0
        matchCount = 0
        searchCountText?.visibility = VISIBLE
        adapter?.setSearchText(searchText)
        matchCount = adapter?.search(searchText) ?: 0
        if (matchCount > 0) {
            matchIndex++
            if (highlightedCount > 1) {
                for (i in 1 until highlightedCount) {
                    searchDownButton?.performClick()
                }
            }
        }
        updateMatchButtons()
        layoutManager?.scrollToPositionWithOffset(adapter?.getHighlightedIndex() ?: 0, 0)
    }

    /**
     * The adapter moves its own current match, and this view mirrors that with matchIndex. It then
     * reports the text, the match number and the adapter index to the listener. The range limit
     * comes from updateMatchButtons, which disables the down button at the last match.
     */
    private fun goToNextMatch() {
        adapter?.nextMatch()
        layoutManager?.scrollToPositionWithOffset(adapter?.getHighlightedIndex() ?: 0, 0)
        matchIndex++
        searchDetailsListener?.onSearch(
            transcriptSearchText?.text?.toString() ?: "",
            matchIndex,
            adapter?.getHighlightedIndex() ?: 0
        )
        updateMatchButtons()
    }

    /**
     * The mirror of goToNextMatch; the up button is disabled at match 1.
     */
    private fun goToPreviousMatch() {
        adapter?.previousMatch()
        layoutManager?.scrollToPositionWithOffset(adapter?.getHighlightedIndex() ?: 0, 0)
        matchIndex--
        searchDetailsListener?.onSearch(transcriptSearchText?.text
            ?.toString() ?: "", matchIndex, adapter?.getHighlightedIndex() ?: 0)
        updateMatchButtons()
    }

    /**
     * bgColor and borderColor are color resource ids resolved through ContextCompat. The stroke
     * width comes from a dimension resource, and the radius is truncated to whole pixels, so 12.7
     * becomes 12.
     */
    fun setBackgroundStyle(radius: Float, bgColor: Int, borderColor: Int) {

        val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.aquila_2dp)
        val backgroundColor = ContextCompat.getColor(
            context,
            bgColor
        )
        val borderCol = ContextCompat.getColor(context, borderColor)

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
            setStroke(strokeWidth, borderCol)
            cornerRadius = radius.toInt().toFloat()
        }
        drawable.mutate()
        binding.transcriptContainer.background = drawable
    }


    /**
     * color and etHintColor are resource ids. The resolved color goes to the header, search field,
     * counter and empty message, while the adapter receives the raw id.
     */
    fun setTextColors(color: Int, etHintColor: Int) {
        transcriptText?.setTextColor(ContextCompat.getColor(context, color))
        transcriptSearchText?.setTextColor(ContextCompat.getColor(context, color))
        transcriptSearchText?.setHintTextColor(ContextCompat.getColor(context, etHintColor))
        searchCountText?.setTextColor(ContextCompat.getColor(context, color))
        binding.emptyMessage.setTextColor(ContextCompat.getColor(context, color))
        adapter?.setTextColor(color)
    }

    /**
     * On Android Q and above, the scrollbar thumb uses the drawable resource named by borderColor.
     * The corner radius is fixed at 32.
     */
    fun setBackgroundColors(bgcolor: Int, borderColor: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            transcriptList?.verticalScrollbarThumbDrawable = ContextCompat.getDrawable(context, borderColor)
        }
        setBackgroundStyle(32f, bgcolor, borderColor)
        binding.divider.setBackgroundColor(ContextCompat.getColor(context, borderColor))
        adapter?.setColors(bgcolor, borderColor)
    }

    /**
     * Restores a search from outside. Text of 3 or more characters opens the search bar and
     * searches at once, restoring match number highlightedCount; anything shorter, or null, resets
     * and closes search. setText also fires the text watcher, which schedules a debounced
     * SearchTask; that task searches again only if the keyboard is visible.
     */
    fun setSearch(searchText: String?, highlightedCount: Int) {
        this.highlightedCount = highlightedCount
        if (searchText != null && searchText.length >= 3) {
            searchActive = true
            transcriptFrame?.visibility = GONE
            transcriptSearchBarFrame?.visibility = VISIBLE
            matchIndex = 0
            transcriptSearchText?.setText(searchText)
            transcriptSearchText?.setSelection(searchText.length)
            performSearch(searchText)
        } else {
            resetSearchState()
            transcriptSearchText?.setText(searchText)
            searchActive = false
            transcriptFrame?.visibility = VISIBLE
            transcriptSearchBarFrame?.visibility = GONE
        }
    }

    /**
     * Clones the constraints of the search buttons' parent ConstraintLayout. It reconnects the
     * down button's end to the up button's start and the counter's end to the down button's start,
     * using larger margins in landscape. Orientations other than landscape and portrait leave the
     * layout unchanged.
     */
    fun updateSearchLayout(orientation: Int) {
        when (orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val tiny = resources.getDimensionPixelSize(R.dimen.transcript_search_height_margin)
                val largeStartMargin = resources.getDimensionPixelSize(R.dimen.transcript_search_height_bottom_margin)

                var params = searchUpButton!!.layoutParams as ConstraintLayout.LayoutParams
                params.marginEnd = tiny
                searchUpButton!!.layoutParams = params
                val constraintSet = ConstraintSet()
                constraintSet.clone(searchUpButton!!.parent as ConstraintLayout)
                constraintSet.connect(
                    searchDownButton!!.id,
                    ConstraintSet.END,
                    searchUpButton!!.id,
                    ConstraintSet.START,
                    largeStartMargin
                )
                constraintSet.connect(
                    searchCountText!!.id,
                    ConstraintSet.END,
                    searchDownButton!!.id,
                    ConstraintSet.START,
                    largeStartMargin
                )
                constraintSet.applyTo(searchUpButton!!.parent as ConstraintLayout)
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                val params = searchUpButton!!.layoutParams as ConstraintLayout.LayoutParams
                params.marginEnd = resources.getDimensionPixelSize(R.dimen.embedded_seek_bar_height)
                searchUpButton!!.layoutParams = params
                val constraintSet = ConstraintSet()
                constraintSet.clone(searchUpButton!!.parent as ConstraintLayout)
                val smallMargin = resources.getDimensionPixelSize(R.dimen.aquila_concept_check_pin_padding)
                constraintSet.connect(
                    searchDownButton!!.id,
                    ConstraintSet.END,
                    searchUpButton!!.id,
                    ConstraintSet.START,
                    smallMargin
                )
                constraintSet.connect(
                    searchCountText!!.id,
                    ConstraintSet.END,
                    searchDownButton!!.id,
                    ConstraintSet.START,
                    smallMargin
                )
                constraintSet.applyTo(searchUpButton!!.parent as ConstraintLayout)
            }
        }
    }

    /**
     * The listener hears about the tap first, and then the local highlight moves to the tapped
     * item.
     */
    override fun onItemClick(transcriptItem: TranscriptItem) {
        transcriptListener?.onItem(transcriptItem)
        setHighlightedItem(transcriptItem)
    }

    fun setSearchEnabled(enableTranscriptSearch: Boolean) {
        searchEnabled = enableTranscriptSearch
        updateSearchButtonVisibility()
    }

    fun hideKeyboard() {
        hideKeyboardFrom(transcriptSearchText)
    }

    /**
     * Dispatches by comparing the clicked view with each stored button.
     */
    override fun onClick(view: View?) {
        when (view) {
            // Opens the search bar with an empty 0/0 counter and both navigation buttons disabled
            // until a search runs.
            transcriptSearchButton -> {
                setPreviousButtonState(false)
                setNextButtonState(false)
                searchActive = true
                transcriptFrame?.visibility = GONE
                transcriptSearchBarFrame?.visibility = VISIBLE
                requestSearchFocus()
                searchCountText?.text = String.format(Locale.getDefault(), "%d/%d", 0, 0)
            }

            // Hides the whole panel, resets the selected transcript and tells the listener the
            // transcript is finished.
            transcriptCloseButton -> {
                transcriptPosition = 0
                visibility = GONE
                transcriptListener?.onFinished()
            }

            // Clearing the text also fires the text watcher. The list scrolls back to the playback
            // highlight, and the listener receives ("", 0, 0) to signal that search has closed.
            transcriptSearchBackButton -> {
                searchActive = false
                transcriptFrame?.visibility = VISIBLE
                transcriptSearchBarFrame?.visibility = GONE
                transcriptSearchText?.setText(null)
                layoutManager?.scrollToPositionWithOffset(highlightedIndex, 0)
                resetSearchState()
                hideKeyboardFrom(transcriptSearchText)
                searchDetailsListener?.onSearch("", 0, 0)
            }

            // Both navigation buttons hide the keyboard before stepping, so the results are not
            // covered.
            searchDownButton -> {
                hideKeyboardFrom(transcriptSearchText)
                goToNextMatch()
            }

            searchUpButton -> {
                hideKeyboardFrom(transcriptSearchText)
                goToPreviousMatch()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        updateSearchLayout(newConfig.orientation)
    }

    /**
     * Cancelling here stops a pending SearchTask from posting work to a detached view.
     */
    override fun onDetachedFromWindow() {
        timer.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * An item matches when the position plus 100 falls within its start and end; the last item
     * matches once the position passes its start, even beyond its end. With A at 0–5000, B at
     * 5000–9000 and position 4950, the value 5050 selects B and not A. Equal highlightStart and
     * highlightEnd, including the initial 0/0, forces a rescan. The adapter receives a copy of the
     * list.
     */
    fun updateHighlight(forceUpdate: Boolean) {
        // Skip when the position is still inside the currently highlighted item
        val position = novyPosition
        if (forceUpdate || position < highlightStart || position > highlightEnd || highlightStart == highlightEnd) {
            for (i in transcriptItems.indices) {
                if (position + 100 >= transcriptItems[i].startTime
                    && (position + 100 <= transcriptItems[i].endTime || i == transcriptItems.size - 1)
                ) {
                    highlightStart = transcriptItems[i].startTime
                    highlightEnd = transcriptItems[i].endTime
                    transcriptItems[i].isHighlight = true
                    highlightedIndex = i
                    if (!searchActive) {
                        layoutManager!!.scrollToPositionWithOffset(i, 0)
                    }
                } else {
                    transcriptItems[i].isHighlight = false
                }
            }
            adapter!!.replaceItems(ArrayList(transcriptItems))
        }
    }

    /**
     * Reads IME visibility from the search field's root window insets; if there is no field or no
     * insets, it returns false.
     */
    fun isKeyboardVisible(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val rootInsets =
                transcriptSearchText?.rootWindowInsets
            return rootInsets != null && rootInsets.isVisible(WindowInsetsCompat.Type.ime())
        } else {
            val view = this.transcriptSearchText
            val insets = view?.let { ViewCompat.getRootWindowInsets(it) }
            return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime())
        }
    }


    /**
     * Runs on the Timer's background thread. It acts only while the keyboard is visible and posts
     * the search work to the UI thread, because that work touches views and the adapter.
     */
    private class SearchTask(
        private val view: NVPEmbeddedTranscriptView, private val editable: Editable
    ) : TimerTask() {
        override fun run() {
            if (view.isKeyboardVisible()) {
                view.transcriptSearchText?.post {
                    // Fewer than 3 characters clears the results instead of searching; in both
                    // cases the listener receives the text.
                    if (editable.length >= 3) {
                        view.performSearch(editable.toString())
                        view.searchCountText?.visibility = View.VISIBLE
                        view.searchDetailsListener
                            ?.onSearch(editable.toString(), view.matchIndex, 0)
                    } else {
                        view.resetSearchState()
                        view.searchDetailsListener?.onSearch(editable
                            .toString(), 0, 0)
                    }
                    view.highlightedCount = 0
                }
            }
        }
    }

    /**
     * Each position update runs a non-forced highlight check, which is cheap while the position
     * stays inside the current item.
     */
    fun setNovyPlayerPosition(positon: Long) {
        novyPosition = positon
        updateHighlight(false)
    }

    /**
     * Like setBackgroundStyle, but with a fixed white fill and a fixed stroke color; only the
     * radius can vary.
     */
    fun setRadius(radius: Float) {
        // Create GradientDrawable background
        val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.aquila_2dp)
        val strokeColor = Color.parseColor("#CBD2E2")
        val backgroundColor = Color.WHITE

        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(backgroundColor)
            setStroke(strokeWidth, strokeColor)
            cornerRadius = radius.toInt().toFloat()
        }
        drawable.mutate()

        binding.transcriptContainer.background = drawable
    }

    /**
     * Replaces the stored transcripts, and null leaves the list empty. Nothing is shown until
     * setTranscriptPosition selects one.
     */
    fun setTranscript(transcript: List<Transcript>?) {
        transcripts.clear()
        if (transcript != null) transcripts.addAll(transcript)
    }

    fun setTranscriptCallback(transcriptHandlerCallback: TranscriptListener) {
        transcriptListener = transcriptHandlerCallback
    }

    /**
     * The search button and search icon are tinted with SRC_IN. The other buttons use the default
     * mode of setColorFilter(int). The empty message's start drawable is tinted and set again with
     * its intrinsic bounds.
     */
    fun setTranscriptIconTint(color: Int) {
        transcriptSearchButton?.setColorFilter(
            ContextCompat.getColor(context, color),
            PorterDuff.Mode.SRC_IN
        )
        transcriptCloseButton?.setColorFilter(ContextCompat.getColor(context, color))
        transcriptSearchBackButton?.setColorFilter(ContextCompat.getColor(context, color))
        searchDownButton?.setColorFilter(ContextCompat.getColor(context, color))
        searchUpButton?.setColorFilter(ContextCompat.getColor(context, color))
        icTranscriptSearchButton?.setColorFilter(
            ContextCompat.getColor(context, color),
            PorterDuff.Mode.SRC_IN
        )
        val emptyDrawable = binding.emptyMessage.compoundDrawables[0]
        emptyDrawable.setTint(ContextCompat.getColor(context, color))
        binding.emptyMessage.setCompoundDrawablesWithIntrinsicBounds(emptyDrawable, null, null, null)
    }

    /**
     * The height is in pixels and is applied through the list's existing layout params.
     */
    fun setTranscriptListHeight(height: Int) {
        val params = transcriptList?.layoutParams
        params?.height = height
        transcriptList?.layoutParams = params
    }

    fun setTranscriptSearchDetailListener(transcriptSearchDetailsListener: SearchDetailsListener?) {
        searchDetailsListener = transcriptSearchDetailsListener
    }

    /**
     * Runs the same path as tapping back, closing search and clearing its state.
     */
    fun clickBackButton() {
        transcriptSearchBackButton?.performClick()
    }

    /**
     * Callers pass the current 1-based match number as the second argument and the adapter's
     * highlighted index, or 0, as the third.
     */
    fun interface SearchDetailsListener {
        fun onSearch(searchText: String, highlightedCount: Int, highlightedIndex: Int)
    }

    fun scrollToTop() {
        transcriptList?.scrollToPosition(0)
    }

    /**
     * The position is 1-based, and 0 is treated as 1. An index beyond the list shows the empty
     * message: with 2 transcripts, position 3 gives index 2, which is out of range. Otherwise the
     * selected items are copied in, an empty list shows the message, and the highlight is
     * recomputed unless search is active.
     */
    fun setTranscriptPosition(positon: Int) {
        transcriptPosition = if (positon == 0) 1 else positon
        if (transcripts.isEmpty() || transcriptPosition - 1 >= transcripts.size) {
            binding.emptyMessage.visibility = VISIBLE
            transcriptList?.visibility = GONE
            return
        }

        val transcriptItemsLocal = transcripts[transcriptPosition - 1].transcriptItemList
        if (transcriptItemsLocal != null && transcriptPosition >= 0) {
            transcriptItems.clear()
            transcriptItems.addAll(transcriptItemsLocal)

            if (transcriptItems.isEmpty()) {
                binding.emptyMessage.visibility = VISIBLE
                transcriptList?.visibility = GONE
            } else {
                binding.emptyMessage.visibility = GONE
                transcriptList?.visibility = VISIBLE
                adapter?.setItems(transcriptItems)
            }

            if (!searchActive) {
                updateHighlight(true)
            }
        }
    }

}
