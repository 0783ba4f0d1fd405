/*
 * Shows a vertical radio-button legend with one row per label, each icon tinted by the matching
 * color, and reports row taps to a LegendListener. setLegend stores the labels, colors and
 * listener and rebuilds the rows. Each button's id equals its index, so ids map straight to labels
 * and colors. Tapping the selected row again clears it. selectPosition replays a click for
 * chart-driven selection and uses suppressClick so that this path does not report a clear back to
 * the listener.
 */
package com.dratetia.study.practice.view.summary

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.core.view.get

import com.dratetia.study.practice.R

import util.TextStyler

class StudySummaryLegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val radioGroup = RadioGroup(context).apply { orientation = VERTICAL }
    private var labels = listOf<String>()
    private var colors = arrayListOf<Int>()

    private var textColor: Int = 0
    /**
     * Id of the last selected row, or -1 for none; onClick compares against it to choose between
     * select and clear.
     */
    private var lastSelectedId = -1
    /**
     * Set by selectPosition so that the click it triggers does not report onItemCleared; onClick
     * resets it.
     */
    private var suppressClick = false
    private var listener: LegendListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_summary_legend, this, true)
        textColor = TextStyler.resolveColorAttr(context, R.attr.studyTextTertiaryColor)
    }

    /**
     * Checks if the current screen size is large or larger.
     */
    private fun Context.isLargeScreen() =
        (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * Replaces all rows. colors must have at least as many entries as labels, or the tint lookup
     * fails.
     */
    private fun rebuildButtons() {
        radioGroup.removeAllViews()
        for ((index, label) in labels.withIndex()) {
            val rb = RadioButton(context).apply {
                text = label
                id = index
                // Calculate margin based on screen size
                val margin = if (context.isLargeScreen()) 18 else 24
                layoutParams = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                )
                    .apply {
                        setMargins(0, 0, 0, margin)
                    }

                setTextColor(textColor)
                setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.ic_study_legend_padded))
                buttonTintList = ColorStateList.valueOf(colors[index])
                setOnClickListener(this@StudySummaryLegendView)
            }
            radioGroup.addView(rb)
        }
        // Removes this layout's own children, including the inflated layout and any earlier group,
        // so only the radio group remains.
        if (childCount > 0) {
            removeAllViews()
        }
        addView(radioGroup)
    }

    /** Simulate a segment selection */
    fun selectPosition(position: Int) {
        suppressClick = true
        // callOnClick runs onClick without checking the button, so the check and lastSelectedId
        // are set afterwards. A new position still reaches listener.onItemSelected; only the clear
        // is suppressed.
        radioGroup[position].callOnClick()
        radioGroup.check(position)
        lastSelectedId = position
    }

    fun setLegend(
        labels: List<String>,
        colors: ArrayList<Int>,
        listener: LegendListener?
    ) {
        this.labels = labels
        this.colors = colors
        this.listener = listener
        // New rows start with nothing selected.
        lastSelectedId = -1
        suppressClick = false
        rebuildButtons()
    }

    fun clearSelection() {
        radioGroup.clearCheck()
        lastSelectedId = -1
    }

    val selectedIndex: Int
        get() = radioGroup.checkedRadioButtonId

    val selectedLabel: String?
        get() {
            val id = radioGroup.checkedRadioButtonId
            // Button ids equal label indexes, so the checked id indexes labels directly; -1 means
            // no row is checked.
            return if (id == -1) null else labels[id]
        }

    override fun onClick(v: View?) {
        val rb = v ?: return
        // A repeat tap on the selected row clears it. Any other row becomes selected and is
        // reported with its label.
        if (rb.id == lastSelectedId) {
            clearSelection()
            if (!suppressClick) {
                listener?.onItemCleared()
            }
        } else {
            listener?.onItemSelected(rb.id, labels[rb.id])
            lastSelectedId = rb.id
        }
        suppressClick = false
    }

    /**
     * Retints the current rows only. The colors field is left unchanged, so the next rebuild
     * restores the original tints. iconColors needs one entry per row.
     */
    fun setLegendIconColor(iconColors: List<Int>) {
        with(radioGroup) {
            (0 until childCount).forEach {
                (getChildAt(it) as RadioButton).apply {
                    buttonTintList = ColorStateList.valueOf(iconColors[it])
                }
            }
        }
    }

    fun setLegendTextColor(textColor: Int) {
        // Stored so that rows built later use the same color.
        this.textColor = textColor
        with(radioGroup) {
            (0 until childCount).forEach {
                (getChildAt(it) as RadioButton).apply {
                    setTextColor(textColor)
                }
            }
        }
    }

    interface LegendListener {
        fun onItemSelected(index: Int, label: String)
        fun onItemCleared()
    }
}
