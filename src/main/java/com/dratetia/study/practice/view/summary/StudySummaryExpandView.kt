/*
 * Shows a study summary as a donut chart with a separate radio-button legend, a total-questions
 * label and a learned percentage in the hole. Callers apply a color scheme with setPieChartColors
 * and then pass data to updateSummary, which calls renderChart. Slice colors and center-text
 * colors are read only at render time, so a scheme applied after rendering changes only the hole,
 * border and text colors until the next render. Selection is mirrored both ways: a chart tap
 * selects the matching legend row, and a legend tap highlights the matching slice, with
 * suppressSelection breaking the loop between the two callbacks.
 */
package com.dratetia.study.practice.view.summary

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.dratetia.study.practice.R

import app.practice.StudyColorScheme

import com.github.mikephil.charting.components.Description

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.highlight.Highlight

import util.ColorHelper
import util.TextStyler

import java.util.ArrayList

import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.PieChartRenderer

class StudySummaryExpandView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), StudySummaryLegendView.LegendListener {

    private var listener: SummaryListener? = null
    // Set while a legend tap highlights the chart, so the chart callback does not reselect the legend
    private var suppressSelection = false
    /**
     * Colors parsed from the scheme's confidence rating colors. When null, or shorter than the
     * entry list, renderChart uses five resource colors instead.
     */
    private var sliceColors: ArrayList<Int>? = null
    private var totalCount = 0
    private val pieChart: PieChart
    private lateinit var legendView: StudySummaryLegendView
    private lateinit var detailContainer: ConstraintLayout
    private val totalQuestionsText: AppCompatTextView
    /**
     * Color of the percentage line in the center text; setPieChartColors replaces the resource
     * default, and the value is only read when createCenterText runs.
     */
    private var learnedColor: Int = 0
    /**
     * Color of the label line under the percentage, also read only at render time.
     */
    private var textColor: Int = 0

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_study_summary_expand_view, this, true)

        pieChart = findViewById(R.id.summary_view_chart)
        legendView = findViewById(R.id.summary_legend_view)
        detailContainer = findViewById(R.id.summaryDetailContainer)
        totalQuestionsText = findViewById(R.id.total_questions)
        learnedColor = ContextCompat.getColor(context, R.color.study_summary_legend_nailed_it)
        textColor = TextStyler.resolveColorAttr(context, R.attr.studyTextPrimaryColor)

        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)
        pieChart.setDragDecelerationFrictionCoef(0.95f)

        // Rotation 270 starts the first slice at the top, and a hole radius of 82 percent leaves a
        // thin ring with room for the center text.
        pieChart.rotationAngle = 270f
        pieChart.holeRadius = 82f
        pieChart.setHoleColor(TextStyler.resolveColorAttr(context, R.attr.studyWidgetFillPrimaryColor))
        pieChart.transparentCircleRadius = 10f
        pieChart.setDrawEntryLabels(false)

        pieChart.isHighlightPerTapEnabled = true
        // A chart tap sends the highlight's x, used as the slice index, to the legend unless the
        // highlight came from a legend tap; the flag is reset on every call so only one callback
        // is skipped.
        pieChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                if (h != null && !suppressSelection) {
                    legendView.selectPosition(h.x.toInt())
                }
                suppressSelection = false
            }

            override fun onNothingSelected() {
                legendView.clearSelection()
            }
        })
        pieChart.animateY(1400, Easing.EaseInOutQuad)

        // Hidden because legendView shows the labels and colors instead.
        val legend = pieChart.legend
        legend.isEnabled = false
    }

    override fun onItemSelected(index: Int, label: String) {
        // Set before highlighting so that the chart's selection callback, if this call fires it,
        // does not push the same index back into the legend.
        suppressSelection = true
        pieChart.highlightValue(index.toFloat(), 0)
    }

    override fun onItemCleared() {
        pieChart.highlightValue(null)
    }

    /**
     * Rebuilds chart data, legend and center text from entries; entry i becomes slice i and legend
     * row i, and both share color i. total is the divisor for the learned percentage.
     */
    fun renderChart(total: Int, entries: ArrayList<PieEntry>, ratingScale: Int) {
        val pieDataSet = PieDataSet(entries, "")
        pieDataSet.setDrawIcons(false)
        pieDataSet.setDrawValues(false)
        pieDataSet.setSliceSpace(0.5f)
        pieDataSet.setSelectionShift(4f)
        pieDataSet.setValueTextSize(14f)
        pieDataSet.isHighlightEnabled = true

        val pieColors = ArrayList<Int>()
        val localSliceColors = sliceColors
        // Scheme colors are used only when there is one for each entry; otherwise the defaults
        // apply in the order nailed it, almost there, not really, no clue, not viewed.
        if (localSliceColors != null && pieDataSet.entryCount <= localSliceColors.size) {
            pieColors.addAll(localSliceColors)
        } else {
            pieColors.add(ContextCompat.getColor(context, R.color.study_summary_legend_nailed_it))
            pieColors.add(ContextCompat.getColor(context, R.color.study_summary_legend_almost_there))
            pieColors.add(ContextCompat.getColor(context, R.color.study_summary_legend_not_really))
            pieColors.add(ContextCompat.getColor(context, R.color.study_summary_legend_no_clue))
            pieColors.add(ContextCompat.getColor(context, R.color.study_summary_legend_not_viewed))
        }
        // The same converted list colors both the slices and the legend icons, which keeps them
        // matched.
        val ratingColors = ColorHelper.colorsForRatingScale(pieColors, ratingScale)
        pieDataSet.setColors(ratingColors)

        val pieData = PieData(pieDataSet)

        pieDataSet.calcMinMax()
        pieData.setDrawValues(true)
        pieChart.setData(pieData)

        val labels = entries.map { entry -> entry.label }

        // Reset so that a flag left over from an earlier legend tap does not swallow the first
        // chart tap on the new data.
        suppressSelection = false
        legendView.setLegend(labels, ratingColors, this)

        val description = Description()
        description.text = ""
        description.setTextSize(14f)
        description.setPosition(815f, 40f)
        pieChart.setDescription(description)

        // Learned share is the first entry over total, truncated: a first entry of 12 out of 40
        // gives 30. A total of zero gives 0 instead of dividing by zero.
        val percentage = if (total > 0) {
            (entries[0].value / total * 100).toInt()
        } else {
            0
        }
        val centerText = createCenterText(percentage, false)
        pieChart.setCenterText(centerText)
        // The chart width is only known after layout, so the fit check waits for the next global
        // layout. The listener removes itself, so it runs once per render.
        pieChart.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    pieChart.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Switch to the smaller center text when the large one does not fit the chart width
                    if (centerText.isTextWiderThan(pieChart.width)) {
                        // Posted so that the center text changes after the current layout pass and
                        // not inside it.
                        pieChart.post {
                            pieChart.setCenterText(createCenterText(percentage, true))
                        }
                    }
                }
            }
        )
        // Drops any highlight left from the previous data, which matches the legend that setLegend
        // has just reset to no selection.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }

    /**
     * Stores the count, fills the total-questions label, and renders the chart with the same total
     * as the percentage divisor.
     */
    fun updateSummary(totalCardCount: Int, entries: ArrayList<PieEntry>, ratingScale: Int) {
        this.totalCount = totalCardCount
        totalQuestionsText.text = context.getString(R.string.study_summary_total_questions_label, totalCardCount)
        renderChart(totalCardCount, entries, ratingScale)
    }

    fun setListener(listener: SummaryListener) {
        this.listener = listener
    }

    /**
     * Legend text, label, hole and container border change at once; slice colors and center-text
     * colors are stored for the next renderChart.
     */
    fun setPieChartColors(practiceViewColors: StudyColorScheme) {
        val borderRadius = ColorHelper.dpToPx(context, 2)

        legendView.setLegendTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        totalQuestionsText.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))

        ColorHelper.applyBorderBackground(
            detailContainer,
            practiceViewColors.newUIWidgetBorderColor,
            practiceViewColors.newUIWidgetFillPrimaryColor,
            borderRadius
        )
        pieChart.setHoleColor(ColorHelper.parseColor(practiceViewColors.newUIWidgetFillPrimaryColor))
        learnedColor = ColorHelper.parseColor(practiceViewColors.percentageLabelColor)
        textColor = ColorHelper.parseColor(practiceViewColors.textTertiaryColor)

        // Slice colors are replaced only when the scheme supplies them; otherwise the earlier
        // colors stay.
        if (practiceViewColors.confidenceRatingColors != null) {
            sliceColors = practiceViewColors.confidenceRatingColors?.map { ColorHelper.parseColor(it) } as ArrayList<Int>?
        }
    }

    /**
     * Builds two lines: the percentage and the learned label. The split index is the digit count
     * plus one, which covers the percent sign, so for 30 indices 0 to 3 cover "30%" and the rest
     * covers the newline and label. Large text sizes the lines at 3x and 1x, small text at 1.5x
     * and 0.5x.
     */
    private fun createCenterText(percentage: Int, smallText: Boolean): SpannableString {
        val centerText = percentage.toString() + "%\n" + resources.getString(R.string.study_practice_summary_section_learned)
        val firstLineSize = if (smallText) 1.5f else 3f
        val secondLineSize = if (smallText) 0.5f else 1f
        val centerTextSpannable = SpannableString(centerText)
        centerTextSpannable.setSpan(RelativeSizeSpan(firstLineSize), 0, percentage.toString().length + 1, 0)
        centerTextSpannable.setSpan(RelativeSizeSpan(secondLineSize), percentage.toString().length + 1, centerTextSpannable.length, 0)
        centerTextSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, centerTextSpannable.length, 0)
        centerTextSpannable.setSpan(ForegroundColorSpan(learnedColor), 0, percentage.toString().length + 1, 0)
        centerTextSpannable.setSpan(ForegroundColorSpan(textColor), percentage.toString().length + 1, centerTextSpannable.length, 0)
        return centerTextSpannable
    }

    private fun SpannableString.isTextWiderThan(holeRadius: Int): Boolean {
        val textPaint = TextPaint((pieChart.renderer as PieChartRenderer).paintCenterText)

        val staticLayout = StaticLayout.Builder.obtain(this, 0, this.length, textPaint, Int.MAX_VALUE).build()

        val textWidth = staticLayout.getLineWidth(0)
        return textWidth > holeRadius
    }

    interface SummaryListener
}
