/*
 * Builds a feedback table for a matching question inside a RecyclerView. Each item is a TableRow
 * assembled in code from one row of matchingData.matchingBins. Entries whose contentType contains
 * "content" become bold prompt cells, and entries containing "bin" become answer cells that show
 * the choice placed in them. setData must run before the RecyclerView asks for items, because it
 * fills the lateinit data and listener that counting and binding read. Before the question is
 * answered, bins accept drops, start drags on long press and highlight on tap; afterwards they are
 * styled correct or wrong, and tapping a wrong bin opens a paged bottom sheet. Highlight state is
 * kept on the MatchingBins objects, so changing it means updating the model and rebinding the
 * affected row.
 */
package app.choice.adapter

import android.content.ClipData
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.model.matching.MatchingMagnifyImage
import com.dratetia.unboxing.widget.CirclePageIndicator
import com.dratetia.assessment.models.ChoiceItem
import com.dratetia.assessment.models.MatchingBins
import com.dratetia.assessment.models.MatchingData

import app.assessment.display.QuestionContentHelper
import app.choice.DragAndDropView
import assessment.dragdrop.DragCallbacks
import assessment.dragdrop.DragEventHandler
import assessment.ui2.DeviceDisplayState
import assessment.ui2.MediaLauncher
import assessment.ui2.ThemeState

class MatchingFeedbackAdapter(private val context: Context) :
        RecyclerView.Adapter<MatchingFeedbackAdapter.MatchingViewHolder>() {
    /**
     * Set only through setData; reading it before then, even from getItemCount, throws because the
     * property is lateinit.
     */
    private lateinit var matchingData: MatchingData
    /**
     * Passed to every DragEventHandler created for bin cells, so drops on any bin report through
     * this one callback.
     */
    private lateinit var listener: DragCallbacks
    /**
     * Told about a tap on a bin only while the question is unanswered and not in previous-attempts
     * mode.
     */
    private var bottomSheetListener: DragAndDropView? = null
    /**
     * Zero means not yet measured; onBindViewHolder measures once, then reuses the value for every
     * later row, even rows with a different entry count.
     */
    private var columnWidth = 0
    /**
     * When true, taps on unanswered bins do nothing, and no drag or long-press handlers are
     * attached.
     */
    private var previousAttemptsMode = false

    /**
     * Holds only the TableRow; every cell is rebuilt on each bind, so no child views are cached
     * here.
     */
    class MatchingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //Onscreen feedback functionality
    private fun showFeedbackSheet(bin: MatchingBins?) {
        /**
         * A new dialog and pager are created on every tap, so nothing is kept between openings.
         */
        val feedbackSheetDialog = BottomSheetDialog(context)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.matching_feedback_layout, null)
        feedbackSheetDialog.setContentView(sheetView)
        feedbackSheetDialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        val viewPager = sheetView.findViewById<ViewPager>(R.id.feedback_viewpager)
        val feedbackBinPagerAdapter = MatchingFeedbackPagerAdapter(context)
        viewPager.setAdapter(feedbackBinPagerAdapter)
        /**
         * The pager adapter gets the dialog itself, which lets its pages act on the sheet that
         * holds them.
         */
        feedbackBinPagerAdapter.setBottomSheet(feedbackSheetDialog)
        val pageIndicator = sheetView.findViewById<CirclePageIndicator>(R.id.indicator)
        pageIndicator.setPager(viewPager)
        val bins = ArrayList<MatchingBins>()
        /**
         * Wrong bins from all rows are gathered in row order, so page order follows the table from
         * top to bottom.
         */
        val matchingBins = matchingData.matchingBins
        if (matchingBins != null) {
            for (i in 0 until matchingBins.size()) {
                // Only the bins answered incorrectly get a feedback page
                bins.addAll(matchingBins[i].filter { it.contentType!!.contains("bin") && !it.isCorrect })
            }
        }
        feedbackBinPagerAdapter.setData(matchingData, bins)
        /**
         * onBinClick passes only a wrong bin taken from these same row lists, so indexOf finds
         * that object and the sheet opens on the tapped bin's page.
         */
        val pos = bins.indexOf(bin)
        viewPager.setCurrentItem(pos)
        feedbackSheetDialog.show()
    }

    /**
     * Runs only when an Activity can be unwrapped from the context; otherwise columnWidth stays 0
     * and the next bind tries again.
     */
    private fun computeColumnWidth(choiceSize: Int) {
        val displayMetrics = DisplayMetrics()
        QuestionContentHelper.unwrapActivity(context)?.let {
            it.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            // Four columns of screen width are used only on a tablet outside multi-window mode in
            // landscape; every other case uses half the width. Example: a 1080px-wide phone with a
            // three-entry row gives 540 - 98 = 442px, and with a two-entry row the full 540px.
            columnWidth = if (context.resources.getBoolean(R.bool.isTabletType) && !DeviceDisplayState.isMultiWindowMode) {
                if (context.getResources().configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (choiceSize != 2) width / 4 - 98 else width / 4
                } else {
                    if (choiceSize != 2) width / 2 - 98 else width / 2
                }
            } else {
                if (choiceSize != 2) width / 2 - 98 else width / 2
            }
        }
    }

    /**
     * First clears the old highlight, then sets the new one, notifying each affected row so it
     * rebinds with the updated isSelected state.
     */
    private fun highlightBin(selectedBinId: String) {
        val originalBins = matchingData.matchingBins
        if (originalBins != null) {
            for (i in 0 until originalBins.size()) {
                // Stops at the first row that holds a highlighted bin, so this relies on at most
                // one bin being highlighted at a time.
                val highlightedBin = originalBins[i].firstOrNull { it.isHighlighted }
                if (highlightedBin != null) {
                    highlightedBin.isHighlighted = false
                    notifyItemChanged(i)
                    break
                }
            }
        }
        if (originalBins != null) {
            for (i in 0 until originalBins.size()) {
                val bins = originalBins[i]
                // Ids are compared without case. If no bin matches, the old highlight is still
                // cleared and nothing new is highlighted.
                bins.firstOrNull { it.id.equals(selectedBinId, ignoreCase = true) }?.let {
                    it.isHighlighted = true
                    notifyItemChanged(i)
                    return
                }
            }
        }
    }

    /**
     * The view's tag carries the bin id; both the answer text and its container are tagged, so a
     * tap on either lands here with the same id.
     */
    private fun onBinClick(view: View?) {
        if (!matchingData.isAnswered) {
            if (!previousAttemptsMode) {
                bottomSheetListener?.showIncorrect()
                highlightBin(view?.tag.toString())
            }
        } else {
            val originalBins = matchingData.matchingBins
            // After answering, only a wrong bin opens feedback; a tap on a correct bin ends the
            // search and does nothing.
            if (originalBins != null) {
                for (i in 0 until originalBins.size()) {
                    val bins = originalBins[i]
                    bins.firstOrNull { it.id.equals(view?.tag.toString(), ignoreCase = true) }?.let {
                        if (!it.isCorrect) showFeedbackSheet(it)
                        return
                    }
                }
            }
        }
    }

    /**
     * The same id from the tag travels in the ClipData text, and the dragged view is passed as
     * local state for the drop handler.
     */
    private fun startBinDrag(view: View?) {
        highlightBin(view?.tag.toString())
        view?.isSelected = true
        val data = ClipData.newPlainText("MatchingViewBin", view?.tag.toString())
        val shadow = View.DragShadowBuilder(view)
        view?.startDragAndDrop(data, shadow, view, 0)

    }

    /**
     * Scales by the density bucket, as dp are defined. With 320 dpi,
     * 16dp becomes round(16 * 320 / 160) = 32px.
     */
    private fun dpToPx(dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        return Math.round(dp * (displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * The row is cleared first because a recycled TableRow still holds the cells of the row it
     * showed before.
     */
    override fun onBindViewHolder(holder: MatchingViewHolder, position: Int) {
        val bins = matchingData.matchingBins
        if (bins != null) {
            val matchBins = bins[position]
            // The entry count of the first bound row decides whether the 98px deduction applies to
            // the shared width.
            if (columnWidth == 0) computeColumnWidth(matchBins.size)

            val tableRow = holder.itemView as TableRow
            tableRow.removeAllViews()

            for (matchingBin in matchBins) {
                when {
                    // Entries are matched by substring, checked for "content" before "bin". A null
                    // contentType throws, and entries matching neither get no cell.
                    matchingBin.contentType!!.contains("content") -> {
                        val txtQuestion = TextView(context)
                        txtQuestion.id = R.id.matchingQuestionText
                        val label = matchingBin.altSpannedText
                        QuestionContentHelper.applyStickerColorFilter(label, context)
                        txtQuestion.text = label
                        txtQuestion.movementMethod = LinkMovementMethod.getInstance()
                        // Setting both limits pins the prompt text to exactly one column width,
                        // whatever its length.
                        txtQuestion.minWidth = columnWidth
                        txtQuestion.maxWidth = columnWidth
                        txtQuestion.textSize = 16f
                        txtQuestion.gravity = Gravity.CENTER_VERTICAL
                        txtQuestion.setLineSpacing(5f, 1f)
                        txtQuestion.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16))
                        txtQuestion.typeface = Typeface.DEFAULT_BOLD
                        txtQuestion.isFocusable = false
                        val outValue: TypedValue = TypedValue()
                        // The text color is changed only when the theme defines the attribute;
                        // otherwise the TextView keeps its default color.
                        if (context.theme.resolveAttribute(R.attr.assessmentMatchingFeedbackTextColor, outValue, true)) {
                            txtQuestion.setTextColor(outValue.data)
                        }
                        val cellContainer = LinearLayout(context)
                        val tableRowLayoutParams1 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        cellContainer.orientation = LinearLayout.VERTICAL
                        cellContainer.background = context.getDrawable(R.drawable.matching_table_cell_border)
                        txtQuestion.layoutParams = tableRowLayoutParams1
                        cellContainer.addView(txtQuestion)

                        val magnifyImage: MatchingMagnifyImage? = matchingBin.magnifyImage
                        // The magnify icon is added only for media whose type is Video or Image,
                        // compared without case; tapping it hands the whole bin to MediaLauncher.
                        if (magnifyImage != null && ("Video".equals(magnifyImage.MediaType, ignoreCase = true) ||
                                        "Image".equals(magnifyImage.MediaType, ignoreCase = true))) {
                            val magnifyingImageView = ImageView(context)
                            magnifyingImageView.id = R.id.matchingQuestionText
                            magnifyingImageView.setImageResource(R.drawable.ic_magnify)
                            magnifyingImageView.scaleType = ImageView.ScaleType.FIT_XY
                            magnifyingImageView.setPadding(dpToPx(16), 6, 2, dpToPx(6))
                            magnifyingImageView.layoutParams = tableRowLayoutParams1
                            cellContainer.addView(magnifyingImageView)
                            magnifyingImageView.setOnClickListener {
                                MediaLauncher.openMatchingBins(context, matchingBin)
                            }
                        }
                        // Matching the parent height lets the prompt cell stretch to the tallest
                        // cell in the row.
                        cellContainer.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT,
                        )
                        tableRow.addView(cellContainer)
                    }
                    matchingBin.contentType!!.contains("bin") -> {
                        val frameContainer = LinearLayout(context)
                        frameContainer.id = R.id.matchingContainer
                        val bkg = frameContainer.background;
                        frameContainer.setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
                        frameContainer.background = context.getDrawable(R.drawable.matching_table_cell_border)
                        // The bin column is fixed to columnWidth, and its minimum width is set to
                        // the same value so it cannot shrink.
                        frameContainer.layoutParams = TableRow.LayoutParams(columnWidth, TableRow.LayoutParams.MATCH_PARENT)
                        frameContainer.minimumWidth = columnWidth
                        val matchingAnswerText = TextView(context)
                        matchingAnswerText.textSize = 14f
                        matchingAnswerText.setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))
                        matchingAnswerText.setLineSpacing(5f, 1f)
                        matchingAnswerText.minLines = 1
                        matchingAnswerText.typeface = Typeface.DEFAULT

                        val outValue: TypedValue = TypedValue()
                        if (context.theme.resolveAttribute(R.attr.assessmentMatchingFeedbackTextColor, outValue, true)) {
                            matchingAnswerText.setTextColor(outValue.data)
                        }
                        matchingAnswerText.gravity = Gravity.START
                        // The bin id is put on both the text and its container, because clicks,
                        // drags and highlighting all look the bin up by this tag.
                        matchingAnswerText.tag = matchingBin.id
                        matchingAnswerText.id = R.id.matchingText
                        // isSelected mirrors the model's highlight flag, so after highlightBin
                        // notifies a row, rebinding shows the new state.
                        matchingAnswerText.isSelected = matchingBin.isHighlighted
                        val cellContainer = LinearLayout(context)
                        cellContainer.tag = matchingBin.id
                        cellContainer.id = R.id.matchingAnswerContainer
                        cellContainer.isSelected = matchingBin.isHighlighted
                        val tableRowLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT)
                        cellContainer.orientation = LinearLayout.VERTICAL
                        // This background is replaced by the correct or wrong box once the
                        // question is answered.
                        cellContainer.background = context.getDrawable(R.drawable.matching_table_content_box_selector)
                        matchingAnswerText.layoutParams = tableRowLayoutParams

                        cellContainer.addView(matchingAnswerText)

                        val magnifyImage: MatchingMagnifyImage? = matchingBin.magnifyImage
                        if (magnifyImage != null && ("Video".equals(magnifyImage.MediaType, ignoreCase = true) ||
                                        "Image".equals(magnifyImage.MediaType, ignoreCase = true))) {
                            val magnifyingImageView = ImageView(context)
                            magnifyingImageView.id = R.id.matchingAnswerImage
                            magnifyingImageView.setImageResource(R.drawable.ic_magnify)
                            magnifyingImageView.scaleType = ImageView.ScaleType.FIT_XY
                            magnifyingImageView.setPadding(dpToPx(6), 6, 2, dpToPx(6))
                            magnifyingImageView.layoutParams = tableRowLayoutParams
                            cellContainer.addView(magnifyingImageView)
                            magnifyingImageView.setOnClickListener {
                                MediaLauncher.openMatchingBins(context, matchingBin)
                            }
                        }

                        cellContainer.layoutParams = TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT
                        )
                        val choices: ArrayList<ChoiceItem>? = matchingData.choices
                        // A userSelectedChoiceIndex of -1 means nothing was placed in the bin,
                        // which leaves the label null and the bin shows no text.
                        val label = if (choices != null
                                && matchingBin.userSelectedChoiceIndex != -1
                                && !choices.isEmpty()) {
                            choices[matchingBin.userSelectedChoiceIndex].choiceSpannedText
                        } else null

                        QuestionContentHelper.applyStickerColorFilter(label, context)

                        matchingAnswerText.text = label;
                        matchingAnswerText.movementMethod = LinkMovementMethod.getInstance()

                        // Before answering, a non-empty bin announces its text followed by the
                        // dropped suffix; after answering, the feedback descriptions below take
                        // over.
                        if (!matchingData.isAnswered && !TextUtils.isEmpty(matchingAnswerText.getText())) {
                            matchingAnswerText.contentDescription = matchingAnswerText.getText().toString() + context.getString(R.string.a11y_dropped);
                        }

                        // Listeners go on both views so a tap anywhere in the cell reaches
                        // onBinClick.
                        matchingAnswerText.setOnClickListener { onBinClick(it as TextView) }
                        cellContainer.setOnClickListener { onBinClick(it as LinearLayout) }
                        // Answered bins get a correct or wrong box, plus a matching icon drawn at
                        // the end of the text.
                        if (matchingData.isAnswered) {
                            if (matchingBin.isCorrect) {
                                cellContainer.background = context.getDrawable(R.drawable.matching_correct_answer_input_box)
                                matchingAnswerText.setCompoundDrawablesWithIntrinsicBounds(null, null, QuestionContentHelper.getThemeDrawable(context, R.attr.assessmentMatchingFeedbackCorrectIcon), null)

                                // The spoken description is set only when the bin has text, so an
                                // empty bin keeps no description.
                                if (!TextUtils.isEmpty(matchingAnswerText.getText()))
                                {  matchingAnswerText.contentDescription = context.getString(R.string.a11y_feedback)+matchingAnswerText.getText().toString()+
                                        context.getString(R.string.a11y_correct_answer);
                                    cellContainer.contentDescription=context.getString(R.string.a11y_feedback)+matchingAnswerText.getText().toString()+context.getString(R.string.a11y_correct_answer) }

                            } else {
                                cellContainer.background = context.getDrawable(R.drawable.matching_wrong_answer_input_box_more)
                                matchingAnswerText.setCompoundDrawablesWithIntrinsicBounds(null, null, QuestionContentHelper.getThemeDrawable(context, R.attr.assessmentMatchingFeedbackWrongIcon), null)

                                if (!TextUtils.isEmpty(matchingAnswerText.getText()))
                                {  matchingAnswerText.contentDescription = context.getString(R.string.a11y_feedback)+matchingAnswerText.getText().toString()+
                                         context.getString(R.string.a11y_incorrect_answer);
                                    cellContainer.contentDescription=context.getString(R.string.a11y_feedback)+matchingAnswerText.getText().toString()+context.getString(R.string.a11y_incorrect_answer) }
                            }
                            matchingAnswerText.compoundDrawablePadding = dpToPx(6)
                        } else {
                            // Drop and long-press handlers go on both the container and the text,
                            // so a drop or long press on either part of the cell is handled; none
                            // are attached in previous-attempts mode.
                            if (!previousAttemptsMode) {
                                cellContainer.setOnDragListener(DragEventHandler(listener, context))
                                cellContainer.setOnLongClickListener { view ->
                                    startBinDrag(view)
                                    true
                                }
                            }
                            if (!previousAttemptsMode) {
                                matchingAnswerText.setOnDragListener(DragEventHandler(listener, context))
                                matchingAnswerText.setOnLongClickListener { view ->
                                    startBinDrag(view)
                                    true
                                }
                            }
                        }
                        // Each bin is nested in a fixed-width frame with padding and a border, and
                        // that frame is what the row holds.
                        frameContainer.addView(cellContainer)
                        tableRow.addView(frameContainer)
                    }
                }
            }
        }
    }

    /**
     * Each holder starts as an empty TableRow built from the adapter's context; onBindViewHolder
     * creates all of its cells.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchingViewHolder {
        val themeWrapper = ContextThemeWrapper(
                context,
                QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        val tableRow = TableRow(context);
        return MatchingViewHolder(tableRow)
    }

    /**
     * Replaces the data, the drop callback and the tap target, then rebinds every row. A stored
     * columnWidth is kept from earlier binds.
     */
    fun setData(matchingData: MatchingData, listener: DragCallbacks, bottomSheetListener: DragAndDropView?,
                isPreviousAttemptsActivity: Boolean) {
        this.matchingData = matchingData
        this.listener = listener
        this.bottomSheetListener = bottomSheetListener
        previousAttemptsMode = isPreviousAttemptsActivity
        notifyDataSetChanged()
    }

    /**
     * One item per row of matchingBins; a null list gives an empty table.
     */
    override fun getItemCount() = matchingData.matchingBins?.size() ?: 0
}
