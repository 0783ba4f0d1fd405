/*
 * Shows a pie chart and legend summarizing how many flashcards fall into each of five review
 * outcomes, plus a practice button that reports the learned percentage to a listener. updateCounts
 * picks one of three display states, builds five chart entries in a fixed outcome order, and hands
 * them to updateChart. updateChart draws the chart, gives the legend matching labels and colors,
 * and stores learnedPercent, which the practice button and the accessibility text read afterward.
 * The chart and the legend mirror each other's selection, and suppressSelection stops a
 * legend-driven highlight from being sent back to the legend.
 */
package com.dratetia.study.ui.new_ui.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.dratetia.study.R
import com.dratetia.study.model.ext.getColorFromAttribute
import com.dratetia.study.model.prep.StudyChapterCardCountSummary
import com.dratetia.study.ui.widget.StudyRadioButtonLegendView

class StudyFlashcardLaunchItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), StudyRadioButtonLegendView.LegendListener {


    /**
     * Receives the learned percentage as a decimal string, for example "37".
     */
    interface PracticeListener {
        fun onPracticeRequested(correctPercentage: String)
    }

    /**
     * Share of cards in the first outcome, in whole percent and truncated. Only updateChart writes
     * it, so it stays 0 until updateCounts runs.
     */
    private var learnedPercent : Int = 0
    private var listener: PracticeListener? = null

    private var pieChart: PieChart
    private var legendView: StudyRadioButtonLegendView
    private var disableView: LinearLayoutCompat
    private var disableViewEmptyMyCards: LinearLayoutCompat
    private var btnPractice: AppCompatTextView
    /**
     * Set just before the legend drives a chart highlight, and cleared by the next onValueSelected
     * call or by updateChart.
     */
    private var suppressSelection: Boolean = false

    init {
        val answerView = LayoutInflater.from(context)
            .inflate(R.layout.view_study_flashcard_launch_item_view, this, true)
        pieChart = answerView.findViewById(R.id.card_view_chart)
        legendView = answerView.findViewById(R.id.legend_view)
        disableView = answerView.findViewById(R.id.disableView)
        disableViewEmptyMyCards = answerView.findViewById(R.id.disableViewEmptyMyCards)
        btnPractice = answerView.findViewById(R.id.btn_practice)
        // Pie chart setup
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)
        pieChart.setDragDecelerationFrictionCoef(0.95f)
        // The chart's rotation angle is set to 270 degrees.
        pieChart.setRotationAngle(270f)
        // The hole takes 82 percent of the radius, leaving a thin ring with room for the center
        // text.
        pieChart.setHoleRadius(82f)
        pieChart.setHoleColor(context.getColorFromAttribute(R.attr.studyWidgetFillPrimaryColor))


        pieChart.setTransparentCircleRadius(10f)
        pieChart.setDrawEntryLabels(false)
        pieChart.setHighlightPerTapEnabled(true)
        pieChart.setNoDataText("No questions available.")
        pieChart.setNoDataTextColor(context.getColorFromAttribute(R.attr.studyTextPrimaryColor))
        pieChart.setNoDataTextTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        pieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // A selection coming from the legend must not be echoed back to it
                if (h != null && !suppressSelection) {
                    // The highlight's x is the entry index, and entries are added in legend order,
                    // so index 2 selects the third legend option.
                    legendView.selectOption(h.x.toInt())
                }
                suppressSelection = false
            }

            override fun onNothingSelected() {
                legendView.clearSelection()
            }
        })
        // The animation starts here, once at construction, and not on each data update.
        pieChart.animateY(1400, Easing.EaseInOutQuad)
        pieChart.legend.isEnabled = false


        btnPractice.setVisibility(View.VISIBLE)
        btnPractice.setOnClickListener{
            listener?.onPracticeRequested(learnedPercent.toString())

        }

    }

    override fun onOptionSelected(index: Int, label: String) {
        // The flag is raised before highlighting, so that when the chart reports this highlight
        // through onValueSelected the legend is not told again. That handler then lowers the flag.
        suppressSelection = true
        pieChart.highlightValue(index.toFloat(), 0)
    }

    override fun onSelectionCleared() {
        pieChart.highlightValue(null)
    }

    /**
     * The case order matters: any call that fails case 1 and has hasMyCardFilter set shows the
     * empty-my-cards panel, even with filters selected and zero cards; every other failing call
     * shows the general disabled panel. Cases 2 and 3 always chart five zero-valued entries.
     */
    fun updateCounts(
        cardCount: Int,
        cardCountSummary: StudyChapterCardCountSummary,
        hasSelectedFilters: Boolean,
        hasMyCardFilter: Boolean
    ) {

        val studyFlashCardLabels = arrayOf(
            context.getString(R.string.study_nailed_it_label),
            context.getString(R.string.study_almost_there_label),
            context.getString(R.string.study_not_really_label),
            context.getString(R.string.study_no_clue_label),
            context.getString(R.string.study_not_viewed_label)
        )
        // These property references are read in the same order as the labels above and the colors
        // in updateChart, so index i means the same outcome everywhere.
        val countsString = arrayOf(
            cardCountSummary::nailedIt,
            cardCountSummary::almostThere,
            cardCountSummary::notReally,
            cardCountSummary::noClue,
            cardCountSummary::notViewed
        )

        val entries = ArrayList<PieEntry>()

        when {
            // CASE 1: Filters selected AND cards available
            hasSelectedFilters && cardCount > 0 -> {
                btnPractice.setEnabled(true)
                disableView.setVisibility(View.GONE)
                disableViewEmptyMyCards.setVisibility(View.GONE)
                for (i in 0..4) {
                    val count = countsString[i].get()
                    // The count is appended directly to the label, and this combined string is
                    // also what the legend shows.
                    entries.add(PieEntry(count.toFloat(), studyFlashCardLabels[i] + count))
                }
            }

            // CASE 2: My Card filter ON but no questions
            hasMyCardFilter -> {
                btnPractice.setEnabled(false)
                disableView.setVisibility(View.GONE)
                disableViewEmptyMyCards.setVisibility(View.VISIBLE)
                for (i in 0..4) {
                    entries.add(PieEntry(0f, studyFlashCardLabels[i] + "0"))
                }
            }

            // CASE 3: No filters selected / default
            else -> {
                btnPractice.setEnabled(false)
                disableView.setVisibility(View.VISIBLE)
                disableViewEmptyMyCards.setVisibility(View.GONE)
                for (i in 0..4) {
                    entries.add(PieEntry(0f, studyFlashCardLabels[i] + "0"))
                }
            }
        }

        // This must run before the description is built, because it sets the learnedPercent read
        // below.
        updateChart(cardCount, entries, pieChart)

        // Accessibility description of the chart
        val descrBuilder = StringBuilder()
        descrBuilder.append("Flashcards Summary, Learned percentage ").append(learnedPercent).append("%, ")
        for (i in 0..4) {
            // The value is read back from the entries, so cases 2 and 3 report 0 for every outcome
            // whatever the summary holds.
            descrBuilder.append(studyFlashCardLabels[i]).append("count ").append(entries[i].value.toInt()).append(", ")
        }
        // Use Regex to replace the final comma and space with a period
        val finalDescr = descrBuilder.toString().replace(Regex(", \\s*$"), ".").trim()
        pieChart.contentDescription = finalDescr
    }

    fun setListener(listener: PracticeListener) {
        this.listener = listener
    }

    private fun updateChart(
        totalQuestions: Int,
        correctIncorrectList: ArrayList<PieEntry>,
        pieChart: PieChart
    ) {
        val dataSet = PieDataSet(correctIncorrectList, "")

        dataSet.setDrawIcons(false)
        dataSet.setDrawValues(false)

        dataSet.setSliceSpace(3f)
        dataSet.setSelectionShift(7f)

        dataSet.setValueTextSize(14f)
        dataSet.isHighlightEnabled = true

        val sliceColors = ArrayList<Int>()
        // The color order must match the entry order, because the dataset colors slices by
        // position and the legend receives the same list.
        sliceColors.add( ContextCompat.getColor(context, R.color.study_deck_list_legend_nailed_it ))
        sliceColors.add(ContextCompat.getColor(context, R.color.study_deck_list_legend_almost_there))
        sliceColors.add( ContextCompat.getColor(context, R.color.study_deck_list_legend_not_really))
        sliceColors.add(ContextCompat.getColor(context, R.color.study_deck_list_legend_no_clue))
        sliceColors.add( ContextCompat.getColor(context, R.color.study_deck_list_legend_not_viewed))

        dataSet.setColors(sliceColors)
        val pieData = PieData(dataSet)
        dataSet.calcMinMax()
        pieData.setDrawValues(true)
        pieChart.setData(pieData)


        val optionLabels = ArrayList<String>(correctIncorrectList.size)
        for (e in correctIncorrectList) {
            optionLabels.add(e.label)
        }
        // Any pending suppression is cleared before the legend is rebuilt, so a stale flag cannot
        // swallow the next chart tap.
        suppressSelection = false
        legendView.setOptions(optionLabels, sliceColors,this)

        val description = Description()
        description.setText("")
        description.setTextSize(14f)
        description.setPosition(815f, 40f)
        pieChart.setDescription(description)
        var percent = 0

        if (totalQuestions > 0) {
            // Entry values are floats, so the division is not integer division: 3 nailed out of 8
            // cards gives 3 / 8 * 100 = 37.5, truncated to 37. With totalQuestions 0 the percent
            // stays 0 and there is no division by zero.
            percent = (correctIncorrectList[0].value / totalQuestions * 100).toInt()
        }
        learnedPercent = percent
        pieChart.setCenterText(buildCenterText(percent))
        // Clears any highlight left from earlier data, so the chart and the freshly reset legend
        // agree.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }
    /**
     * Digits plus "%" are drawn at triple size in the highlight color, and the newline and label
     * at normal size in the primary text color, all bold. For 37 the first span covers "37%",
     * which is 2 + 1 = 3 characters.
     */
    private fun buildCenterText(correctAnswerCount: Int): SpannableString {
        val text =
            correctAnswerCount.toString() + "%\n" + resources.getString(R.string.study_summary_section_learned)
        val spannable = SpannableString(text)
        spannable.setSpan(
            RelativeSizeSpan(3f),
            0,
            correctAnswerCount.toString().length + 1,
            0
        )
        spannable.setSpan(
            RelativeSizeSpan(1f),
            correctAnswerCount.toString().length + 1,
            spannable.length,
            0
        )
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, 0)
        val highlightColor = ContextCompat.getColor(  context, R.color.study_summary_legend_nailed_it  )
        spannable.setSpan(
            ForegroundColorSpan(highlightColor),
            0,
            correctAnswerCount.toString().length + 1,
            0
        )
        val primaryTextColor = context.getColorFromAttribute(
            R.attr.studyTextPrimaryColor
        )
        spannable.setSpan(
            ForegroundColorSpan(primaryTextColor),
            correctAnswerCount.toString().length + 1,
            spannable.length,
            0
        )
        return spannable
    }

}
