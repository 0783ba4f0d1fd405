package com.dratetia.assessment.common.widget

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.choice.adapter.ChoiceAdapter
import app.choice.DragAndDropView
import com.dratetia.assessment.R
import com.dratetia.assessment.models.ChoiceItem
import ui.binding.MatchingBottomSheetBinding
import app.assessment.display.QuestionContentHelper
import assessment.dragdrop.DragCallbacks
import assessment.dragdrop.DragEventHandler
import selection.ItemSelectionListener
import matching.DocumentLoader
import matching.ItemDragStarter
import app.ui.selection.SelectionListener
import assessment.ui2.ActivityUtils
import assessment.ui2.DeviceDisplayState
import assessment.ui2.DisplayUtils
import assessment.ui2.ThemeState
import app.auth.util.hide
import app.vocab.ui.VocabCardView
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * View class for Bottom Drawer
 */
class ChoiceListBottomSheetView(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
    : FrameLayout(context, attrs, defStyleAttr),
        DragAndDropView,
        View.OnClickListener,
        ChoiceAdapter.SelectionListener,
        ChoiceAdapter.ItemClickListener{

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var gestureDetector: GestureDetector
    private var choiceAdapter: ChoiceAdapter? = null
    private var itemSelectionListener: ItemSelectionListener? = null
    private var itemStateListener: SelectionListener? = null
    private var dragHelper: DocumentLoader? = null
    private var choiceScrollListener: RecyclerView.OnScrollListener? = null
    private var useAlternateLayout = false
    private val binding: MatchingBottomSheetBinding

    companion object {}

    init {
        //Assessment theme wrapper
        val themeId = QuestionContentHelper.getAssessmentsViewStyle(ThemeState.secondaryTheme)
        binding = MatchingBottomSheetBinding.inflate(LayoutInflater.from(ContextThemeWrapper(context, themeId)), this, true)
    }

    /**
     * Shows the next and previous buttons after a short delay when the list can be scrolled
     */
    private fun setPrevNextButtonVisibility() {
        // Positions are read 500 ms later on the main looper. Example: with 5 items and first
        // visible 0, 5 > 1 shows the buttons. With 1 item, 1 > 1 fails and last visible 0 < 1, so
        // the buttons are hidden. NO_POSITION in both also hides them.
        Handler(Looper.getMainLooper()).postDelayed({
            val layoutManager = binding.choiceList.layoutManager as LinearLayoutManager
            val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
            if (firstVisibleItemPosition != RecyclerView.NO_POSITION &&
                    binding.choiceList.adapter?.itemCount ?: 0 > firstVisibleItemPosition + 1) {
                binding.sheetNextButton.visibility = VISIBLE
                binding.sheetPreviousButton.visibility = VISIBLE
            } else if (lastVisibleItemPosition != RecyclerView.NO_POSITION &&
                    lastVisibleItemPosition >= 1) {
                binding.sheetNextButton.visibility = VISIBLE
                binding.sheetPreviousButton.visibility = VISIBLE
            } else {
                binding.sheetNextButton.visibility = GONE
                binding.sheetPreviousButton.visibility = GONE
            }
        }, 500)
    }

    /**
     * Animates the bottom drawer to collapse
     * drawer info needs to be less viewable
     */
    private fun animateCollapse() {
        // Collapse moves the sheet only 5 px down and keeps that offset. The visible shrink comes
        // from hiding the list and message below.
        val animation = TranslateAnimation(0f, 0f, 0f, 5f)
        animation.duration = 300
        animation.fillAfter = true
        binding.sheetLayout.startAnimation(animation)
        binding.choiceList.visibility = GONE
        binding.dragHereMessageLayout.visibility = GONE
        //Hide buttons on tablets and in multi-window mode.
        if (resources.getBoolean(R.bool.isTabletType) || DeviceDisplayState.isMultiWindowMode) {
            binding.sheetNextButton.visibility = GONE
            binding.sheetPreviousButton.visibility = GONE
        }
    }

    /**
     * Animates the bottom drawer to full expanded
     * drawer info needs to be more viewable
     * content should display
     */
    private fun animateExpand() {
        val sheetView = binding.sheetLayout
        // Starts offset by the sheet's own height and slides to 0, so it rises from below.
        // fillAfter keeps the end position. A sheet with height 0 shows no movement.
        val animation = TranslateAnimation(0f, 0f, sheetView.height.toFloat(),0f)
        animation.duration = 300
        animation.fillAfter = true
        sheetView.startAnimation(animation)
        updateListVisibility()
    }

    /**
     * Updates visibility based on adapter Info
     */
    private fun updateListVisibility() {
        val choiceList = binding.choiceList
        if (choiceList.adapter?.itemCount ?: 0 > 0) {
            choiceList.visibility = VISIBLE
            binding.dragHereMessageLayout.visibility = GONE
        } else {
            choiceList.visibility = GONE
            binding.dragHereMessageLayout.visibility = VISIBLE
        }
        setPrevNextButtonVisibility()
    }

    /**
     * Update the top text of the drawer with information on the number of items available
     * @param listSize
     */
    private fun updateChoiceCountTitle(listSize: Int) {

        // The title is set only in vocab mode, on tablets or in multi-window. Otherwise the
        // existing text is left unchanged.
        if (useAlternateLayout || resources.getBoolean(R.bool.isTabletType)
                || DeviceDisplayState.isMultiWindowMode) {
            binding.titleText.text = resources.getQuantityString(R.plurals.answer_choice,
                    listSize, listSize)
            //Title color comes from the theme attribute
            binding.titleText.setTextColor(QuestionContentHelper.getThemeColor(context, R.attr.assessmentMatchingBottomChoicesTitleColor))
            binding.titleText.letterSpacing = 0.02F
        }
    }

    /**
     * Disabled 'Next' button when reach to last item.
     */
    private fun disableNextButton() {
        binding.sheetNextButton.alpha = 0.3F
        binding.sheetNextButton.contentDescription = context.getString(R.string.disabled_choice_next_button)
    }

    /**
     * Disables 'Previous' button when reach to first item.
     */
    private fun disablePreviousButton() {
        binding.sheetPreviousButton.alpha = 0.3F
        binding.sheetPreviousButton.contentDescription = context.getString(R.string.disabled_choice_previous_button)
    }

    /**
     * Enabled 'Next' button for bottom navigation.
     */
    private fun enableNextButton() {
        binding.sheetNextButton.alpha = 1.0F
        binding.sheetNextButton.contentDescription = context.getString(R.string.choice_next_button)
    }

    /**
     * Enabled 'Previous' button for bottom navigation.
     */
    private fun enablePreviousButton() {
        binding.sheetPreviousButton.alpha = 1.0F
        binding.sheetPreviousButton.contentDescription = context.getString(R.string.choice_previous_button)
    }

    /**
     * Collapse and expands the bottom drawer
     * Uses an boolean flag as input to determine if it is Closed bool = true
     * and Open bool = false
     * @param isCollapse the view's collapsed state
     */
    private fun setCollapsed(isCollapse: Boolean) {
        if (isCollapse) {
            binding.closeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_more_black_24dp))
            animateCollapse()
        } else {
            binding.closeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_expand_less_black_24dp))
            //if visible dont animate
            if (binding.choiceList.visibility != VISIBLE && binding.dragHereMessageLayout.visibility != VISIBLE) {
                animateExpand()
                setAccessibilityFocusForBottomSheet()
            }
        }
    }

    /**
     * Scroll RecycleView to adjacent choice for the next and previous button of the choice list.
     */
    private fun scrollToAdjacentChoice(direction: String) {
        val recyclerView = binding.choiceList
        val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

        // Next targets findFirstVisibleItemPosition() + 1. Previous targets findLastVisibleItemPosition() - 1 and does nothing when that is below 0.
        if (direction == "next") {
            recyclerView.smoothScrollToPosition(linearLayoutManager.findFirstVisibleItemPosition()+1)
        } else if (direction == "previous") {
            val previousPosition = linearLayoutManager.findLastVisibleItemPosition() - 1
            if (previousPosition >= 0) {
                recyclerView.smoothScrollToPosition(previousPosition)
            }
        }
    }

    /**
     * Requests accessibility focus for the drawer content after a short delay
     */
    private fun setAccessibilityFocusForBottomSheet() {
        if (ActivityUtils.isAccessibilityEnabled(context)) {
            // Focus is requested only when accessibility is enabled, 150 ms after the call.
            binding.sheetLayout.postDelayed(
                    Runnable { binding.sheetLayout.performAccessibilityAction(
                            AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null) },
                    150)
        }
    }

    /**
     * inner class to handle swipe gestures up and down
     */
    private inner class SwipeGestureListener : GestureDetector.SimpleOnGestureListener() {
        private val SWIPE_THRESHOLD = 100
        private val SWIPE_VELOCITY_THRESHOLD = 100

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // y grows downward, so e1.y above e2.y by more than 100 px is a swipe up, which
            // expands. Both thresholds are raw pixels and pixels per second, not dp, and
            // horizontal velocity is ignored.
            if (e1 == null) return false
            if (e1.y - e2.y > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                // Swipe up
                setCollapsed(false)
                return true
            } else if (e2.y - e1.y > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                // Swipe down
                setCollapsed(true)

                // Set focus to drawer once closed.
                setAccessibilityFocusForBottomSheet()
                return true
            }
            return false
        }
    }

    override fun onSelectionChanged(selected: Boolean) {
        itemStateListener?.onSelectionChanged(selected)
    }

    /**
     * Resets the state back to original
     */
    override fun reset() {
        // When the list is empty the navigation buttons keep their current visibility; they are
        // shown only when items exist.
        val choiceList = binding.choiceList
        if (choiceList.adapter?.itemCount ?: 0 > 0) {
            choiceList.visibility = VISIBLE
            binding.dragHereMessageLayout.visibility = GONE
            binding.sheetNextButton.visibility = VISIBLE
            binding.sheetPreviousButton.visibility = VISIBLE
        } else {
            choiceList.visibility = GONE
            binding.dragHereMessageLayout.visibility = VISIBLE
        }
    }

    /**
     * For this interface the method call will be used to hide the actual list and show static text
     * on the drawer
     */
    override fun showAnswer() {
        // Because the message stays visible, the drawer still counts as open, and the close button
        // collapses it.
        binding.choiceList.visibility = GONE
        binding.dragHereMessageLayout.visibility = VISIBLE
        //Hide buttons
        binding.sheetNextButton.visibility = GONE
        binding.sheetPreviousButton.visibility = GONE
    }

    /**
     * Clears the drawer's animation and hides the drawer
     */
    override fun clearSelections() {
        // Drops any fillAfter offset left by the collapse or expand animations before the sheet is
        // hidden.
        binding.sheetLayout.clearAnimation()
        binding.sheetLayout.hide()
    }

    /**
     * Sets up the components of the view and makes it fully becomes viewable
     * @param choiceList the list of choices
     * @param dragAndDropListener the drag and drop listener
     * @param itemSelectionListener that will handle the item selection
     * @param itemStateListener the state of listener
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun setChoices(choiceList: ArrayList<ChoiceItem>, dragAndDropListener: DragCallbacks,
                            itemSelectionListener: ItemSelectionListener, itemStateListener: SelectionListener) {

        // Vocab mode is chosen when the selection listener is a VocabCardView. It affects the
        // minimum heights, the title and the adapter mode.
        useAlternateLayout = itemSelectionListener is VocabCardView
        this.itemSelectionListener = itemSelectionListener
        this.itemStateListener = itemStateListener

        binding.sheetLayout.visibility = VISIBLE

        binding.closeButton.setOnClickListener(this)
        binding.sheetPreviousButton.setOnClickListener(this)
        binding.sheetNextButton.setOnClickListener(this)

        if (!useAlternateLayout) {
            val metrics = resources.displayMetrics
            // Converts dp to px, rounding to the nearest pixel: at density 2.0, 150 * 2.0 + 0.5 =
            // 300.5 becomes 300; at density 2.75, 90 * 2.75 + 0.5 = 248.0 becomes 248. These
            // minimum heights apply only outside vocab mode.
            binding.choiceList.minimumHeight = (150 * metrics.density + 0.5f).toInt()
            binding.dragHereMessageLayout.minimumHeight = (90 * metrics.density + 0.5f).toInt()
        }

        val optionsList = binding.choiceList
        val mLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        optionsList.layoutManager = mLayoutManager
        optionsList.clipToPadding = false
        choiceAdapter = ChoiceAdapter(context, this, this)
        binding.choiceList.adapter = choiceAdapter
        choiceAdapter?.setChoices(choiceList)
        // collapse the drawer
        showCorrect()
        // The drag helper is created only on the first setChoices call; later calls keep the
        // existing one.
        if (dragHelper == null) {
            dragHelper = DocumentLoader(context, optionsList, DragStarter())
            optionsList.addOnItemTouchListener(dragHelper!!)
        }

        //Drag and Drop
        binding.sheetLayout.setOnClickListener(this)
        binding.sheetLayout.tag = "bottomsheet"
        binding.sheetLayout.setOnDragListener(DragEventHandler(dragAndDropListener, context))
        binding.sheetLayout.setOnTouchListener { v, event ->
            if (!::gestureDetector.isInitialized) {
                gestureDetector = GestureDetector(v.context, SwipeGestureListener())
            }
            gestureDetector.onTouchEvent(event)
            // Returning false leaves the event unconsumed, so click and drag handling on the sheet
            // still receive it after swipe detection.
            false
        }
        choiceAdapter?.setVocabMode(useAlternateLayout)
        // Only choices not yet selected are counted. For example, 5 choices with 2 selected gives
        // a title count of 3.
        val availableChoices: ArrayList<ChoiceItem> = arrayListOf()
        for(mChoiceItem in choiceList) {
            if(!mChoiceItem.isSelected) {
                availableChoices.add(mChoiceItem)
            }
        }

        updateChoiceCountTitle(availableChoices.size)
        choiceScrollListener?.let { optionsList.removeOnScrollListener(it) }
        choiceScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                // Next is dimmed when lastVisibleItemPosition is the last index, e.g. 4 with 5
                // items. Previous is dimmed when firstVisibleItemPosition is 0. Dimming changes
                // only alpha and the description; the click listener stays.
                if (recyclerView.adapter != null && lastVisibleItemPosition + 1 == recyclerView.adapter!!.itemCount) {
                    // Last item reached
                    enablePreviousButton()
                    disableNextButton()
                } else if (firstVisibleItemPosition == 0) {
                    enableNextButton()
                    disablePreviousButton()
                } else {
                    enableNextButton()
                    enablePreviousButton()
                }
            }
        }
        optionsList.addOnScrollListener(choiceScrollListener!!)

        val metrics: DisplayMetrics = DisplayUtils.getDisplayMetrics2(context)
        // Phones that are not medium split screens keep the default layout, except in
        // multi-window, where the tablet background is used and the buttons sit beside the title.
        if(!resources.getBoolean(R.bool.isTabletType) &&
                !QuestionContentHelper.isMediumSplitScreen(metrics.widthPixels)) {
            if(DeviceDisplayState.isMultiWindowMode) {
                binding.drawerIcon.visibility = View.GONE
                val drawable = ContextCompat.getDrawable(context, R.drawable.tablet_bottom_sheet_background)
                binding.sheetLayout.background = drawable
                val size = context.resources.getDimension(R.dimen.bottom_choices_prev_next_button_height_width).toInt()
                // Configure the LayoutParams for the next button
                val nextButtonParams = RelativeLayout.LayoutParams(size, size)
                // A rule subject of 0 clears that rule. The button is then anchored beside the
                // title instead of the parent edge.
                nextButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0) // Remove align parent end
                nextButtonParams.addRule(RelativeLayout.RIGHT_OF, R.id.titleText) // Place right of title text
                binding.sheetNextButton.layoutParams = nextButtonParams

                // Configure the LayoutParams for the previous button
                val previousButtonParams = RelativeLayout.LayoutParams(size, size)
                previousButtonParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0) // Remove align parent start
                previousButtonParams.addRule(RelativeLayout.LEFT_OF, R.id.titleText) // Place left of title text
                binding.sheetPreviousButton.layoutParams = previousButtonParams
            }
        } else  {
            binding.drawerIcon.visibility = View.VISIBLE
        }
        // On medium split screens, button visibility is computed from the list's layout after the
        // delay.
        if (QuestionContentHelper.isMediumSplitScreen(metrics.widthPixels)) {
            setPrevNextButtonVisibility()
        }
    }

    /**
     * The adapter position is passed on unchanged.
     */
    override fun onItemClick(view: View, position: Int) {
        itemSelectionListener?.onItemSelected2(position)
    }

    /**
     * Method called to set the bottom drawer into its closed position
     */
    override fun showCorrect() {
        setCollapsed(true)
    }

    /**
     * Method called to set the bottom drawer into its open position
     */
    override fun showIncorrect() {
        setCollapsed(false)
    }

    /**
     * Updates the choices in the recycler view
     * @param choiceList list of choice items
     */
    override fun updateChoices(choiceList: ArrayList<ChoiceItem>) {

        choiceAdapter?.setChoices(choiceList)
        choiceAdapter?.setSelectedPosition(-1)
        val availableChoices: ArrayList<ChoiceItem> = arrayListOf()
        for(mChoiceItem in choiceList) {
            if(!mChoiceItem.isSelected) {
                availableChoices.add(mChoiceItem)
            }
        }
        updateChoiceCountTitle(availableChoices.size)
        // This shows the list or message even if the drawer was collapsed, so the close button
        // afterwards treats the drawer as open.
        updateListVisibility()
    }

    /**
     * Called when the bottom drawer has a press event
     * depending on the view registered the method will clse or open
     * the drawer
     */
    override fun onClick(view: View?) {
        view?.let {
            val id = view.id
            if (id == R.id.bottomSheetLayout) {
                itemSelectionListener?.onSelectionCleared()
            } else if (id == R.id.bottomSheetCloseButton) {
                // The drawer counts as open when either the list or the "drag here" message is
                // visible, so this button collapses an open drawer and expands a closed one.
                val choiceListVisible = binding.choiceList.visibility == VISIBLE || binding.dragHereMessageLayout.visibility == VISIBLE
                setCollapsed(choiceListVisible)
            } else if(id == R.id.bottomSheetPreviousButton) {
                scrollToAdjacentChoice("previous")
            } else if (id == R.id.bottomSheetNextButton) {
                scrollToAdjacentChoice("next")
            }
        }
    }

    /**
     * Class used to handle view move when dragging the choice
     * handles moving the actual view from one location to another -- same view
     */
    class DragStarter : ItemDragStarter {
        override fun onDragStart(view: View, position: Int) {
            // The adapter position travels as plain text in the clip, and the dragged view is
            // passed as the local state.
            val data = ClipData.newPlainText("MatchingViewChoice", position.toString())
            val dragShadowBuilder = View.DragShadowBuilder(view)
            view.startDragAndDrop(data, dragShadowBuilder, view, 0)
        }
    }
}
