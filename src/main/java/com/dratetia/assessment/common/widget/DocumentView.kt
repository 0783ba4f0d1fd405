/*
 * Implements a collapsible card that lists a question's reference documents in a grid and can open
 * one of them as a full page. Two integer modes drive it: viewMode (hidden, minimized, maximized)
 * sets the card's height and the grid's shape, and pageMode chooses between showing the grid and
 * showing a single page. Clicks on the tab icon, expand, minimize and back buttons, and vertical
 * swipes routed through the gesture detector, all end in onClick. onClick calls applyViewMode,
 * which rebuilds the grid through computeGridSize and buildGrid and then re-renders any open page
 * through showPage. bindProblemStatement has to supply the document list before any non-hidden
 * mode is applied, because the grid reads that list.
 */
package com.dratetia.assessment.common.widget

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat

import com.dratetia.assessment.R
import com.dratetia.assessment.models.SingleDisplayItem
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem

import app.choice2.SwipeGestureListener
import ui.popup.PopupSheet
import app.assessment.display.QuestionContentHelper.getAssessmentsViewStyle
import app.assessment.display.QuestionContentHelper.getThemeColor
import assessment.ui2.DisplayUtils
import assessment.ui2.ThemeState

/**
 * The card is its own click listener for the header controls and its own touch listener for the
 * grid and scroll areas; it passes those touches to the gesture detector.
 */
class DocumentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {
    private lateinit var itemClickListener: View.OnClickListener
    // 0 = hidden, 1 = minimized, 2 = maximized
    private var viewMode: Long = 0
    // 0 = grid shown, 1 = document page shown
    private var pageMode: Long = 0
    /**
     * Assigned only in bindProblemStatement. Until then, computeGridSize, buildGrid and showPage
     * would throw, because this lateinit field is still unset.
     */
    private lateinit var documents: List<PopupItem>
    private var rowCount = 0
    private var columnCount = 0
    private lateinit var popupHandler: PopupSheet
    /**
     * Stays 0 when the context is not an AppCompatActivity; buildGrid then keeps its default
     * horizontal padding.
     */
    private var screenWidth = 0
    /**
     * Either the display height minus the status and navigation bar dimension, or 0. A value of 0
     * or less makes maximized mode fall back to a fixed dimension.
     */
    private val screenHeight: Int

    private lateinit var gestureDetector: GestureDetectorCompat
    private var pageFrame: FrameLayout
    private var rootLayout: RelativeLayout
    private var docTabIcon: TabIcon
    /**
     * True only while the card is hidden (viewMode 0).
     */
    val isInitialViewMode: Boolean
        get() = 0L == viewMode

    private var headerLayout: RelativeLayout
    private var backButton: ImageView
    private var gridFrame: FrameLayout
    private var gridModeLayout: LinearLayout
    private var docModeLayout: LinearLayout
    private var pageHeader: TextView
    private var expandButton: ImageView
    private var minimizeButton: ImageView
    private var calcTabIcon: TabIcon
    private var headerText: TextView

    // index of the selected document, -1 for the question page
    private var selectedIndex = -1


    private fun computeGridSize() {
        // The added 1 is the question cell, so the count is never below 1, even with no documents.
        val itemCount = documents.size + 1 // add question page itself
        // In hidden mode no grid is built, so the grid shape from the last visible mode is kept.
        if (viewMode != 0L) {
            if (viewMode == 1L) {
                rowCount = 2
                // Takes the ceiling of half the items. With 5 documents, itemCount is 6, giving 2
                // rows by 3 columns here and 3 rows by 2 columns in maximized mode. With 4
                // documents, itemCount is 5 and 3 columns are used.
                columnCount = itemCount / 2 + itemCount % 2
                buildGrid()
            } else if (viewMode == 2L) {
                columnCount = 2
                rowCount = itemCount / 2 + itemCount % 2
                buildGrid()
            }
        }
    }


    private fun showSelectedPage() {
        // Skips the work if a page is already open. An index of -1 (the question) passes the bound
        // check along with every real document index.
        if (pageMode != 1L) {
            if (selectedIndex < documents.size) {
                pageMode = 1L
                showPage()
            }
        }
    }


    /**
     * Sets the mode first so that computeGridSize and showPage read the new value. It then resizes
     * the root and reweights the header and grid rows.
     */
    private fun applyViewMode(viewMode: Long) {
        this.viewMode = viewMode
        computeGridSize()
        val topPadding = resources.getDimensionPixelSize(R.dimen.doc_view_top_padding)
        var margins: RelativeLayout.LayoutParams
        if (viewMode == 0L) {
            // Each branch installs a fresh LayoutParams object and then puts the top margin on
            // that same object through the cast reference.
            rootLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.doc_view_initial_height))
            margins = (rootLayout.layoutParams as RelativeLayout.LayoutParams)
            margins.setMargins(0, topPadding, 0, 0)
            docTabIcon.applyIconMode(true)
            (headerLayout.layoutParams as LinearLayout.LayoutParams).weight = 1f
            headerText.visibility = GONE
            gridFrame.visibility = GONE
        } else if (viewMode == 1L) {
            rootLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.doc_view_minimized_height))
            margins = (rootLayout.layoutParams as RelativeLayout.LayoutParams)
            margins.setMargins(0, topPadding, 0, 0)
            (headerLayout.layoutParams as LinearLayout.LayoutParams).weight = 1.5f
            (gridFrame.layoutParams as LinearLayout.LayoutParams).weight = 3f
            headerText.visibility = VISIBLE
            gridFrame.visibility = VISIBLE
            gridFrame.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else if (viewMode == 2L) {
            // A screenHeight of 0 or less happens when the context was not an AppCompatActivity,
            // and it falls back to the maximized height dimension.
            var height = screenHeight
            if (screenHeight <= 0) {
                height = resources.getDimensionPixelSize(R.dimen.doc_view_maximized_height)
            }
            rootLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            margins = (rootLayout.layoutParams as RelativeLayout.LayoutParams)
            margins.setMargins(0, topPadding, 0, 0)
            (headerLayout.layoutParams as LinearLayout.LayoutParams).weight = 1.5f
            (gridFrame.layoutParams as LinearLayout.LayoutParams).weight = 6f
            headerText.visibility = VISIBLE
            gridFrame.visibility = VISIBLE
            gridFrame.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Re-renders an open page for the new mode; for example, after maximizing, the page is
        // wrapped again in a ScrollView.
        showPage()
    }

    /**
     * Does nothing unless pageMode is 1. It builds the page for selectedIndex through the popup
     * handler and swaps it into pageFrame in place of the grid.
     */
    private fun showPage() {
        if (pageMode != 1L) {
            return
        }

        // get the current selection
        val selection: PopupItem? = if (selectedIndex >= 0) documents[selectedIndex] else null

        // get the page view
        // If this is the question page itself,
        // we show that as a document file
        var pageView = popupHandler.createDocumentSheet(selection, selectedIndex == -1)


        // if unable to render page - collapse view
        if (pageView == null) {
            // Clears pageMode before collapsing. That way, the showPage call at the end of
            // applyViewMode returns at once instead of trying the page again.
            pageMode = 0L
            applyViewMode(0L)
        } else {
            // remove link title
            pageView.findViewById<TextView>(R.id.link_title)
                    ?.visibility = GONE

            // adjust header
            if (-1 == selectedIndex) {
                pageHeader.setText(R.string.question)
            } else {
                // adjust the color based on the theme
                pageView.setBackgroundColor(getThemeColor(ContextThemeWrapper(context, getAssessmentsViewStyle(ThemeState.primaryTheme)), R.attr.assessmentSummaryViewBackgroundStartColor))
                // The title comes from the selected document; the question page uses the fixed
                // string instead.
                pageHeader.text = selection?.getTitle()
            }

            // embed the pageView into a layout that wraps the content
            pageFrame.removeAllViews()


            // if we're in the "maximized" modal view,
            // we need to put the document page into a ScrollView
            if (viewMode == 2L) {
                // Only maximized mode wraps the page in a ScrollView; in minimized mode, the page
                // view is added as it is.
                val scroller = ScrollView(context)
                scroller.addView(pageView)
                pageView = scroller
            }

            // add the page to the layout
            pageFrame.addView(pageView)

            // show the page container
            gridModeLayout.visibility = GONE
            docModeLayout.visibility = VISIBLE

        }
    }

    /**
     * Rebuilds the grid from scratch. The question cell goes at row 0, column 0, and the documents
     * follow in order, wrapping to a new row each time the column reaches columnCount.
     */
    private fun buildGrid() {


        // clear any existing data
        gridFrame.visibility = INVISIBLE
        // Hidden while it is refilled and shown again at the end, once the new container is
        // attached.
        gridFrame.removeAllViews()

        // add the top level view
        var docContainer: FrameLayout
        // Minimized mode scrolls its 2-row grid sideways; maximized mode scrolls its 2-column grid
        // vertically.
        docContainer = if (viewMode == 1L) {
            HorizontalScrollView(context)
        } else {
            ScrollView(context)
        }

        // create a grid view for the container
        val gv = GridLayout(context)
        gv.clearAnimation()
        gv.overScrollMode = OVER_SCROLL_NEVER
        // Touches on the grid go to onTouch, so vertical swipes over the items resize the card.
        gv.setOnTouchListener(this)

        // add the question icon
        var thumbnailType = -1
        // Counts documents only, so tags run 0, 1, … while the question cell keeps -1.
        var index = 0
        var row = 0
        var col = 0

        // append horizontal padding to accomodate hscroll
        var dp = resources.getDimensionPixelSize(R.dimen.doc_grid_item_horizontal_large_padding)
        // Example: if screenWidth is 1080 and gridWidth is 300, fewer than 4 documents gives (1080
        // − 600) / 5 = 96. In minimized mode with 4 or more documents, it gives (1080 − (600 + 300
        // − 270)) / 6 = 75.
        if (screenWidth > 0) {
            val gridWidth = resources.getDimensionPixelSize(R.dimen.doc_grid_item_width)
            if (2L != viewMode) {
                // normal popup view - compute boundaries
                if (documents.size < 4) {
                    dp = (screenWidth - (2 * gridWidth)) / 5
                } else if (1L == viewMode) {
                    dp = (screenWidth - (2 * gridWidth + (gridWidth - (gridWidth * 0.9f).toInt()))) / 6
                }
            } else {
                // maximized view
                dp = (screenWidth - (2 * gridWidth)) / 5
            }
        }

        // setup the vertical padding
        val vertPadding = resources.getDimensionPixelSize(R.dimen.doc_grid_item_vertical_padding)
        var inflater = LayoutInflater.from(ContextThemeWrapper(context, getAssessmentsViewStyle(ThemeState.primaryTheme)))
        var view = inflater.inflate(R.layout.document_grid_item, this, false)
        var group = view as ViewGroup

        // set the image
        val thumbnailView = group.findViewById<ImageView>(R.id.grid_item_thumbnail)
        // thumbnailType is still -1 here, so the question cell always gets ic_document_res.
        thumbnailView.setImageResource(if (thumbnailType == 0)
            R.drawable.ic_temp_table
        else if (thumbnailType == 1) R.drawable.ic_document_graph else R.drawable.ic_document_res)

        // set the text
        val titleText = group.findViewById<TextView>(R.id.gridItemText)
        titleText.setText(R.string.question)

        // set the title content
        val gridTitle = resources.getString(R.string.a11y_view_title)
        // Fills the accessibility title template with the cell's label.
        titleText.contentDescription = String.format(gridTitle, titleText.text)
        // set the on click listener
        group.setOnClickListener(itemClickListener)
        // add the view to the grid
        gv.addView(group)

        // Size the view based on how many items we're showing
        var params = group.layoutParams as GridLayout.LayoutParams
        // The question is fixed at row 0, column 0; the col++ below moves the first document to
        // column 1.
        params.rowSpec = GridLayout.spec(row)
        params.columnSpec = GridLayout.spec(col)
        params.setMargins(dp, vertPadding, dp, vertPadding)
        // save the item's index
        group.tag = -1
        // the question occupies the first cell
        col++

        // if no documents exist - just show the question itself
        if (documents.isNotEmpty()) {
            for (metadata: PopupItem in documents) {
                inflater = LayoutInflater.from(ContextThemeWrapper(context, getAssessmentsViewStyle(ThemeState.primaryTheme)))
                view = inflater.inflate(R.layout.document_grid_item, this, false)
                group = view as ViewGroup

                // get the type
                thumbnailType = if (metadata.getIconType().equals("datatable", ignoreCase = true)) {
                    0
                } else if (metadata.getIconType().equals("GRAPHORCHART", ignoreCase = true)) {
                    1
                } else {
                    2
                }

                // set the image
                val icon = group.findViewById<ImageView>(R.id.grid_item_thumbnail)
                icon.setImageResource(if (thumbnailType == 0)
                    R.drawable.ic_temp_table
                else if (thumbnailType == 1) R.drawable.ic_document_graph else R.drawable.ic_document_res)

                // set the text
                val text = group.findViewById<TextView>(R.id.gridItemText)
                text.text = metadata.getTitle()

                // set the title content
                val referenceTitle = resources.getString(R.string.a11y_view_title)
                text.contentDescription = String.format(referenceTitle, text.text)

                // save the item's index
                group.tag = index

                // set the on click listener
                group.setOnClickListener(itemClickListener)

                // add the view to the grid
                gv.addView(group)
                // The layout params come from the GridLayout after addView, which is why the cast
                // to GridLayout.LayoutParams holds.
                params = group.layoutParams as GridLayout.LayoutParams
                params.rowSpec = GridLayout.spec(row)
                params.columnSpec = GridLayout.spec(col)
                params.setMargins(dp, vertPadding, dp, vertPadding)

                // compute next cell location
                col++
                if (col >= columnCount) {
                    // Example with 3 columns: documents 0 and 1 fill row 0 after the question, and
                    // documents 2 to 4 fill row 1.
                    row++
                    col = 0
                }

                // increase the index
                index++
            }
        }

        docContainer.setOverScrollMode(OVER_SCROLL_NEVER)
        docContainer.setVerticalScrollBarEnabled(false)
        docContainer.setHorizontalScrollBarEnabled(false)
        docContainer.addView(gv)
        gridFrame.addView(docContainer)
        gridFrame.visibility = VISIBLE
    }

    /**
     * Handle grid item clicks
     *
     * @param view
     */
    private fun handleItemClick(context: Context, view: View) {
        // The tag holds -1 for the question or a document index, as set in buildGrid. It is stored
        // even when offline, but the page only opens when connected.
        selectedIndex = view.tag as Int
        if (DisplayUtils.isNetworkConnected(context)) {
            showSelectedPage()
        } else {
            Toast.makeText(context, R.string.label_device_offline, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Acts exactly like a tap on the minimize button, dropping one view mode.
     */
    fun clickMinimize() {
        onClick(minimizeButton)
    }

    /**
     * Dispatches by view id. The tab icon opens a hidden card to minimized; back returns from a
     * page to the grid; expand goes only from minimized to maximized; minimize drops one level.
     */
    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == docTabIcon.id) {
            if (viewMode == 0L) {
                applyViewMode(1L)
            }

            docTabIcon.setActive(true)
            updateTabDescription()

            headerText.visibility = VISIBLE
            gridFrame.visibility = VISIBLE
            docTabIcon.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        } else if (id == calcTabIcon.id) {
            if (viewMode == 0L) {
                applyViewMode(1L)
            }

            // The other tab leaves the card's size as it is but hides the document header and
            // grid.
            docTabIcon.setActive(false)
            headerText.visibility = INVISIBLE
            gridFrame.visibility = INVISIBLE
        } else if (id == backButton.id) {
            pageMode = 0L
            docModeLayout.visibility = GONE
            gridModeLayout.visibility = VISIBLE

            docTabIcon.sendAccessibilityEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        } else if (id == expandButton.id) {
            if (1L == viewMode) {
                applyViewMode(viewMode + 1)
            }
        } else if (id == minimizeButton.id) {
            if (0L != viewMode) {
                // collapse the page if it is being shown
                if (1L == pageMode && 1L == viewMode) {
                    // From a page in minimized mode, the page is closed first, so the card hides
                    // with the grid state restored. From maximized mode, the page stays open and
                    // is re-rendered at the smaller size.
                    onClick(backButton)
                }
                applyViewMode(viewMode - 1)
            }
        }
    }

    /**
     * Always returns true, so the touched view's own touch handling, including scrolling, is
     * skipped; the detector's swipe callbacks drive all state changes.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        return true
    }

    /**
     * A swipe down shrinks the card one level and a swipe up grows it; each goes through the same
     * onClick path as the buttons.
     */
    inner class GestureListener : SwipeGestureListener() {
        override fun onSwipeDown(): Boolean {
            onClick(minimizeButton)
            return true
        }

        override fun onSwipeUp(): Boolean {
            onClick(expandButton)
            return true
        }

        /**
         * Returning true for flings and scrolls reports them as handled without any further
         * action.
         */
        override fun onFling(e1: MotionEvent?, e2: MotionEvent, vX: Float, vY: Float): Boolean {
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distX: Float, distY: Float): Boolean {
            return true
        }
    }

    fun updateTabDescription() {
        // Picks the spoken label by whether the documents tab is currently active.
        val descriptorId: Int = if (docTabIcon.isActive()) {
            R.string.a11y_docs_tab_icon_selected
        } else
            R.string.a11y_docs_tab_icon
        docTabIcon.contentDescription = resources.getString(descriptorId)
    }

    /**
     * Uses only the first entry of assessmentDataList. With no problem statement or no entries,
     * the documents tab is made unclickable and documents stays unset.
     */
    fun bindProblemStatement(problemStatement: SingleDisplayItem?) {
        // See if we have popup information assigned
        if (problemStatement != null) {
            // keep track of the popups
            if (problemStatement.assessmentDataList.isNotEmpty()) {
                // instantiate the popup handler
                this.popupHandler = PopupSheet(context, problemStatement)
                val popupItemList = problemStatement.assessmentDataList[0].popupItemList
                // A null or empty popup list becomes an empty list, so the grid then shows only
                // the question cell.
                this.documents = if (popupItemList == null || popupItemList.isEmpty()) {
                    ArrayList()
                } else {
                    popupItemList
                }
                // Rebuilds the grid right away if the card is already minimized or maximized; in
                // hidden mode, it does nothing.
                computeGridSize()
            } else { // popupHandler
                docTabIcon.setOnClickListener(null)
                docTabIcon.setClickable(false)
            }
        } else { // problemStatement
            docTabIcon.setOnClickListener(null)
            docTabIcon.setClickable(false)
        }
        updateTabDescription()
    }

    fun setActive(isActive: Boolean) {
        docTabIcon.setActive(isActive)
    }

    /**
     * Reads the screen size, inflates the layout, looks up the child views, and wires the click
     * and touch listeners. Per-item clicks pass through itemClickListener to handleItemClick.
     */
    init {
        if (context is AppCompatActivity) {
            val displayMetrics = DisplayMetrics()
            context.windowManager.defaultDisplay.getMetrics(displayMetrics)
            screenWidth = (displayMetrics.widthPixels)
            screenHeight = displayMetrics.heightPixels - resources.getDimensionPixelSize(R.dimen.status_and_nav_bar_height_portrait)
        } else {
            screenHeight = 0
        }

        val inflater = LayoutInflater.from(ContextThemeWrapper(context, getAssessmentsViewStyle(ThemeState.primaryTheme)))
        inflater.inflate(R.layout.layout_document, this, true)
        val transition = LayoutTransition()
        // Animates size changes of children when the view mode swaps the card's layout params and
        // weights.
        transition.enableTransitionType(LayoutTransition.CHANGING)
        layoutTransition = transition
        isClickable = true
        isFocusable = true
        rootLayout = rootView.findViewById(R.id.document_root_view)
        pageFrame = findViewById(R.id.document_page_frame)
        docTabIcon = rootView.findViewById(R.id.document_view_doc_icon)
        calcTabIcon = rootView.findViewById(R.id.document_view_calc_icon)
        headerText = rootView.findViewById(R.id.document_view_header)
        gridFrame = rootView.findViewById(R.id.doc_view_grid)
        headerLayout = rootView.findViewById(R.id.doc_view_header)
        backButton = rootView.findViewById(R.id.document_back_button)
        gridModeLayout = findViewById(R.id.document_grid_mode)
        docModeLayout = findViewById(R.id.document_doc_mode)
        pageHeader = findViewById(R.id.document_page_header)
        expandButton = findViewById(R.id.doc_expand)
        minimizeButton = findViewById(R.id.doc_minimize)
        backButton.setOnClickListener(this)
        docTabIcon.setOnClickListener(this)
        expandButton.setOnClickListener(this)
        minimizeButton.setOnClickListener(this)
        // Both scroll areas send their touches to onTouch, so swipes over them resize the card the
        // same way as swipes over the grid.
        findViewById<ScrollView>(R.id.doc_scroll_area).setOnTouchListener(this)
        findViewById<ScrollView>(R.id.header_scroller2).setOnTouchListener(this)
        gestureDetector = GestureDetectorCompat(context, GestureListener())

        // Assigned last; it is ready before any grid can be built, because buildGrid needs
        // documents, which only bindProblemStatement supplies.
        itemClickListener = View.OnClickListener { v -> handleItemClick(context, v) }
    }

    companion object
}
