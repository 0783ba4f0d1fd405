/*
 * Builds a vertical list of colored radio buttons from caller-supplied labels and colors. Each
 * button's id equals its list index, so the RadioGroup's checked id doubles as the selected index.
 * setOptions replaces the data and rebuilds the buttons. Taps arrive in onClick, which reports a
 * new choice or clears it on a second tap. selectOption drives the same path from code.
 */
package com.dratetia.study.ui.widget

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
import com.dratetia.study.R
import com.dratetia.study.model.ext.getColorFromAttribute

class StudyRadioButtonLegendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private var listener: LegendListener? = null
    private var labels: List<String> = ArrayList()
    private var colors = ArrayList<Int>()
    private val radioGroup = RadioGroup(context).apply { orientation = RadioGroup.VERTICAL }
    /**
     * Index last reported through onOptionSelected, or -1 if none. onClick compares against it to
     * detect a repeat tap.
     */
    private var selectedId = -1
    /**
     * Set by selectOption for one onClick pass; it mutes only onSelectionCleared and is reset at
     * the end of onClick.
     */
    private var ignoreClick = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_radio_button_legend, this, true)
    }

    private fun isLargeScreen(context: Context): Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        return (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    private fun populateButtons() {
        radioGroup.removeAllViews()
        this.labels.forEachIndexed { i, label ->
            val radioButton = RadioButton(context).apply {
                text = label
                id = i
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

                // These are plain pixel values, since setMargins takes pixels.
                // SCREENLAYOUT_SIZE_LARGE and larger get 18; smaller sizes get 24.
                val marginBottom = if (isLargeScreen(context)) 18 else 24

                layoutParams = RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
                ).also { params ->
                    params.setMargins(0, 0, 0, marginBottom)
                }

                setTextColor(context.getColorFromAttribute(R.attr.studyButtonTextColor))
                buttonDrawable = ContextCompat.getDrawable(context, R.drawable.ic_study_legend_padded)

                // colors must hold at least as many entries as labels, or this throws
                // IndexOutOfBoundsException.
                buttonTintList = ColorStateList.valueOf(colors[i])
                setOnClickListener(this@StudyRadioButtonLegendView)
            }
            radioGroup.addView(radioButton)
        }
        // Removing every child, including the inflated layout and radioGroup from an earlier call,
        // lets addView succeed. Adding a view that still has a parent throws.
        if (childCount > 0) {
            removeAllViews()
        }
        addView(radioGroup)
    }

    fun selectOption(position: Int) {
        ignoreClick = true
        // callOnClick only runs onClick and does not check the button, so check follows it. A
        // position past the last button throws.
        radioGroup.get(position).callOnClick()
        radioGroup.check(position)
    }

    fun setOptions(labels: List<String>, colors: ArrayList<Int>, listener: LegendListener?) {
        this.labels = labels
        this.colors = colors
        this.listener = listener
        selectedId = -1
        ignoreClick = false
        populateButtons()
    }

    fun clearSelection() {
        radioGroup.clearCheck()
        selectedId = -1
    }

    fun getSelectedIndex(): Int {
        return radioGroup.checkedRadioButtonId
    }

    fun getSelectedLabel(): String? {
        val id = radioGroup.checkedRadioButtonId
        return if (id != -1) labels[id] else null
    }

    override fun onClick(v: View?) {
        v ?: return
        // Tapping the checked button leaves it checked, so it is cleared here to act as a toggle.
        // For example, tapping index 2 twice reports onOptionSelected(2, label) and then
        // onSelectionCleared.
        if (v.id == selectedId) {
            clearSelection()
            if (!ignoreClick) listener?.onSelectionCleared()
        } else {
            listener?.onOptionSelected(v.id, labels[v.id])
            selectedId = v.id
        }
        ignoreClick = false
    }

    interface LegendListener {
        fun onOptionSelected(index: Int, label: String)
        fun onSelectionCleared()
    }
}
