/*
 * Shows sorting bins as rows in a RecyclerView, and each row can expand into a nested list of
 * choices run by a MatchingSortingAdapter. setData must run before any row expands or any feedback
 * sheet opens, because both read the MatchingData it stores. Expansion and highlight state live on
 * the model objects: click handlers flip those flags and then call notify methods, and binding
 * redraws each row from them. This adapter registers itself as the BinDropListener of every nested
 * adapter. onChoiceDropped then builds per-bin feedback and pages through it in a bottom sheet,
 * highlighting the choice on each page.
 */
package assessment.matching.ui

import android.content.Context
import android.content.DialogInterface
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.assessment.display.QuestionContentHelper
import app.choice.BinDropListener
import app.choice.ItemSelectionListener
import app.choice.adapter.SortingFeedbackPagerAdapter

import assessment.dragdrop.DragCallbacks
import assessment.dragdrop.DragEventHandler
import assessment.ui2.MediaLauncher
import assessment.ui2.ThemeState

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData
import com.dratetia.assessment.models.SortingFeedbackBottomSheetData

/**
 * Holds one row per bin. In previous-attempts mode it skips drag listeners and ignores selection
 * taps, so rows are read-only.
 */
class SortingAdapter(private val context: Context) :
    RecyclerView.Adapter<SortingAdapter.ViewHolder>(), BinDropListener {
    /**
     * Stays null until setData runs, so getItemCount reports 0 rows before that.
     */
    private var bins: ArrayList<MatchingBins>? = null
    private var selectionListener: ItemSelectionListener? = null
    private var dragCallbacks: DragCallbacks? = null
    /**
     * Read by setupChoiceList and showFeedbackSheet. Either one throws
     * UninitializedPropertyAccessException if it runs before setData.
     */
    private lateinit var sortingData: MatchingData
    private var isPreviousAttempts: Boolean = false
    /**
     * Holds the pages of the feedback sheet that is open; the page-change listener indexes into
     * this same list.
     */
    private var feedbackItems: ArrayList<SortingFeedbackBottomSheetData>? = null
    private val themedContext: Context

    init {
        // The wrapped context applies the assessment view style of the primary theme and is used
        // only to inflate rows; drawables, strings and child adapters use the plain context.
        themedContext = ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(themedContext).inflate(R.layout.sorting_question_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        updateBackground(viewHolder, position)
        viewHolder.itemView
        val bin = bins?.get(position)
        bin?.apply {
            // An empty alt text is replaced on the model itself, so the literal "image" stays on
            // later binds and is also spoken by accessibility services.
            if (altSpannedText?.isEmpty() == true) {
                altSpannedText = SpannableStringBuilder("image")
            }
            val questionText = altSpannedText
            QuestionContentHelper.applyStickerColorFilter(questionText, context)
            viewHolder.questionTitle.text = questionText
            viewHolder.itemView.isSelected = isHighlighted
            viewHolder.questionTitle.movementMethod = LinkMovementMethod.getInstance()
            // The spoken label is the title text followed directly by the button suffix string,
            // with no separator added here.
            viewHolder.questionTitle.contentDescription = "${viewHolder.questionTitle.text}${
                context.getString(
                    R.string.text_button
                )
            }"

            // An expanded row gets a fresh nested adapter on every bind. A collapsed row drops its
            // adapter, so a recycled view cannot keep showing another bin's choices.
            if (isExpanded) {
                setupChoiceList(viewHolder, bin)
                viewHolder.expandIndicator.setImageDrawable(
                    context.getDrawable(R.drawable.ic_expand_less_black_24dp))
                viewHolder.expandIndicator.contentDescription =
                    context.getString(R.string.a11y_collapse_button)
            } else {
                viewHolder.choiceList.adapter = null
                viewHolder.choiceList.visibility = View.GONE
                viewHolder.expandIndicator.setImageDrawable(
                    context.getDrawable(R.drawable.ic_expand_more_black_24dp))
                viewHolder.expandIndicator.contentDescription =
                    context.getString(R.string.a11y_expand_button)
            }
        }

        viewHolder.expandIndicator.setOnClickListener {
            toggleExpanded(viewHolder, it)
        }

        viewHolder.itemView.setOnClickListener {
            selectItem(viewHolder, it)
        }

        // The row position is stored as text on the container, the same view that gets the drag
        // listener below.
        viewHolder.container.tag = viewHolder.layoutPosition.toString()
        // This is to prevent dragging in the previous attempts section
        if (dragCallbacks != null && !isPreviousAttempts) {
            dragCallbacks?.let {
                viewHolder.container.setOnDragListener(DragEventHandler(it, context))
            }
        }

        // The title needs its own click handler because LinkMovementMethod makes the TextView
        // handle its own touches; see onAnswerClick for the link check.
        viewHolder.questionTitle.setOnClickListener {
            onAnswerClick(viewHolder, it)
        }

        // The zoom icon is only shown for video and image media
        bin?.magnifyImage?.let { magnifyImage ->
            if ("Video".equals(
                    magnifyImage.MediaType,
                    ignoreCase = true
                ) ||
                "Image".equals(
                    magnifyImage.MediaType,
                    ignoreCase = true
                )
            ) {
                viewHolder.zoomIcon.visibility = View.VISIBLE
            } else {
                viewHolder.zoomIcon.visibility = View.GONE
            }
        } ?: run {
            viewHolder.zoomIcon.visibility = View.GONE
        }
        // The listener is attached even while the icon is hidden, and it passes the bin as it is,
        // which can be null.
        viewHolder.zoomIcon.setOnClickListener {
            openMagnifyImage(bin, it)
        }
    }

    private fun openMagnifyImage(bins: MatchingBins?, view: View) {
        MediaLauncher.openMatchingBins(context, bins)
    }

    /**
     * Flips the bin's expansion flag and rebinds only that row; onBindViewHolder then builds or
     * tears down the nested list from the new flag.
     */
    private fun toggleExpanded(viewHolder: ViewHolder, view: View) {
        bins?.get(viewHolder.layoutPosition)?.let {
            with(it) { isExpanded = !isExpanded }
        }
        notifyItemChanged(viewHolder.layoutPosition)
    }

    private fun selectItem(viewHolder: ViewHolder, view: View) {
        // This is to prevent selection in the previous attempts
        if (!isPreviousAttempts) {
            selectionListener?.onItemSelected(viewHolder.layoutPosition)
        }
    }

    /**
     * Both selection ends at -1 mean the TextView holds no selection. Taps that left a selection,
     * such as taps on links, therefore do not select the row.
     */
    private fun onAnswerClick(viewHolder: ViewHolder, view: View) {
        if ((viewHolder.questionTitle.selectionStart == -1) &&
            (viewHolder.questionTitle.selectionEnd == -1) && !isPreviousAttempts
        ) {
            selectionListener?.onItemSelected(viewHolder.layoutPosition)
        }
    }

    /**
     * The last row gets its own background. For example, with 4 bins only position 3 matches; with
     * no bins the size falls back to -1, giving -2, which no position equals.
     */
    private fun updateBackground(viewHolder: ViewHolder, position: Int) {
        if (position == (bins?.size ?: -1) - 1) {
            viewHolder.itemView.background =
                context?.getDrawable(R.drawable.sorting_last_input_box_bg)
        } else {
            viewHolder.itemView.background = context?.getDrawable(R.drawable.sorting_input_box_bg)
        }
    }

    /**
     * A new layout manager and adapter are made on each call. With clipToPadding off, items can
     * draw into the list's padding.
     */
    private fun setupChoiceList(viewHolder: ViewHolder, matchingBins: MatchingBins) {
        viewHolder.choiceList.layoutManager = LinearLayoutManager(context)
        viewHolder.choiceList.clipToPadding = false
        val choiceAdapter = MatchingSortingAdapter(context)
        viewHolder.choiceList.adapter = choiceAdapter
        choiceAdapter.setItemClickListener(this@SortingAdapter)
        matchingBins?.let { bin ->
            choiceAdapter.setSortingData(bin, sortingData, isPreviousAttempts)
            viewHolder.choiceList.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the data, drag callbacks and mode, then rebinds every row. Call it again after
     * replacing the MatchingData so that bins and sortingData stay the same object.
     */
    fun setData(
        matchingData: MatchingData,
        listener: DragCallbacks,
        isPreviousAttemptsActivity: Boolean
    ) {
        bins = matchingData.bins
        sortingData = matchingData
        dragCallbacks = listener
        isPreviousAttempts = isPreviousAttemptsActivity
        notifyDataSetChanged()
    }

    fun setItemSelectionListener(onItemSelectionListener: ItemSelectionListener) {
        selectionListener = onItemSelectionListener
    }

    override fun getItemCount(): Int {
        return bins?.size ?: 0
    }

    /**
     * Called with the id of the bin that received the drop and the dropped choice; they pick the
     * sheet's first page.
     */
    override fun onChoiceDropped(binId: String, choiceItem: ChoiceItem) {
        showFeedbackSheet(binId, choiceItem)
    }

    /**
     * Builds feedback across all bins, not just the target bin. For each bin it first adds the
     * selected choices whose answerBins entry for that bin is missing or false, then adds every
     * unselected choice that has any entry for that bin. Example: bin B1 has selected indexes [0,
     * 2]; choice 0 maps B1 to true and is skipped; choice 2 maps only B2, so (B1, choice 2) is
     * added; unselected choice 1 maps B1, so (B1, choice 1) follows.
     */
    private fun showFeedbackSheet(binId: String, choiceItem: ChoiceItem) {
        val feedBackBottomSheetDialog = BottomSheetDialog(context)
        val view =
            LayoutInflater.from(context).inflate(R.layout.matching_feedback_layout, null)
        feedBackBottomSheetDialog.setContentView(view)
        feedBackBottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        val feedbackViewPager = view.findViewById<ViewPager>(R.id.feedback_viewpager)
        val pagerAdapter = SortingFeedbackPagerAdapter(context)
        feedbackViewPager.adapter = pagerAdapter

        // Feedback covers wrongly placed choices and correct choices not yet placed in each bin
        feedbackItems = null
        if (feedbackItems == null) {
            // The list is rebuilt on every drop from the current data.
            feedbackItems = ArrayList<SortingFeedbackBottomSheetData>()
            sortingData.bins?.forEach { matchingBin ->
                val selectedChoices = matchingBin.userSelectedChoiceIndexes
                selectedChoices.forEach { index ->
                    val item: ChoiceItem? = sortingData.choices?.get(index)
                    item?.apply {
                        val answer = item.answerBins[matchingBin.id]
                        if (answer == null || !answer) {
                            feedbackItems?.add(SortingFeedbackBottomSheetData(matchingBin.id, item))
                        }
                    }
                }
                sortingData.choices?.let { choiceItems: ArrayList<ChoiceItem> ->
                    val finalFeedbackItems = ArrayList<ChoiceItem>()
                    choiceItems.forEach { item ->
                        if (item.answerBins.containsKey(matchingBin.id) && !item.isSelected) {
                            finalFeedbackItems.add(item)
                        }
                    }

                    finalFeedbackItems.forEach {
                        feedbackItems?.add(SortingFeedbackBottomSheetData(matchingBin.id,
                            it))
                    }
                }
            }
        }
        feedbackItems?.apply { pagerAdapter.setData(sortingData, this) }
        pagerAdapter.setBottomSheet(feedBackBottomSheetDialog)
        val circleIndicator = view.findViewById<CirclePageIndicator>(R.id.indicator)
        circleIndicator.setPager(feedbackViewPager)
        // The opening page is the entry whose bin id and choice both match the drop, located by
        // equality on the choice item.
        val initialItem = feedbackItems?.find {
            it.binId.equals(binId) && it.choiceItem == choiceItem
        }
        feedbackViewPager.currentItem = feedbackItems?.indexOfFirst { it == initialItem } ?: 0
        feedBackBottomSheetDialog.show()
        // The dismiss listener clears every highlight and rebinds, so no choice stays marked after
        // the sheet closes.
        feedBackBottomSheetDialog.setOnDismissListener {
            clearHighlightsOnDismiss(it)
        }
        feedbackViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}
            // Only the first highlighted choice is cleared here before the new page's choice is
            // marked. The full rebind lets the nested lists redraw the highlight.
            override fun onPageSelected(position: Int) {
                sortingData.choices
                    ?.find { it.isHighlighted }?.isHighlighted = false
                feedbackItems?.get(position)?.choiceItem?.isHighlighted = true
                notifyDataSetChanged()
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Unlike the page handler, this clears every highlighted choice, not just the first one found.
     */
    private fun clearHighlightsOnDismiss(dialog: DialogInterface) {
        sortingData.choices?.apply {
            filter { it.isHighlighted }.forEach { it.isHighlighted = false }
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each child view once per holder, so binding reuses the references instead of
     * searching the view tree again.
     */
    inner class ViewHolder internal constructor(viewItem: View) :
        RecyclerView.ViewHolder(viewItem) {
        val questionTitle: TextView = viewItem.findViewById(R.id.questionTitle)
        val expandIndicator: ImageView = viewItem.findViewById(R.id.expandIndicator)
        val choiceList: RecyclerView = viewItem.findViewById(R.id.rvAnswerList)
        val container: RelativeLayout = viewItem.findViewById(R.id.sortingItemContainer)
        val zoomIcon: ImageView = viewItem.findViewById(R.id.zoomIcon)
    }
}
