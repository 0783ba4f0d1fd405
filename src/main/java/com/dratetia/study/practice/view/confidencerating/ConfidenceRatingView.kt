/*
 * Shows a row of tappable rating buttons under a title and reports which one the user picks. The
 * init block inflates the layout and binds four button layouts, their number icons and their
 * labels into parallel lists that share one index; setScale can rebuild the first two lists from
 * what ColorHelper.arrangeForScale returns. A tap marks that icon selected, stores its zero-based
 * index and passes it to the listener, while setSelectedRating restores a choice without calling
 * the listener. disable and enable toggle the buttons and fade the title and button row between
 * 0.34 and full alpha.
 */
package com.dratetia.study.practice.view.confidencerating

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.study.practice.R
import app.practice.StudyColorScheme
import util.ColorHelper

class ConfidenceRatingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the zero-based index of the tapped button, so the first button reports 0 even
     * though its icon reads 1.
     */
    interface RatingListener {
        fun onRatingSelected(rating: Int)
    }

    private var listener: RatingListener? = null

    /**
     * ratingLayouts, ratingIcons and ratingLabels are read by the same index, so entry i of each
     * belongs to the same button.
     */
    private var ratingLayouts: ArrayList<LinearLayout> = ArrayList()
    private var ratingIcons: ArrayList<AppCompatTextView> = ArrayList()
    private lateinit var ratingLabels: List<AppCompatTextView>
    private lateinit var ratingButtonContainer: LinearLayout
    private lateinit var titleView: AppCompatTextView
    private var selectedView: AppCompatTextView? = null
    /**
     * Zero-based index of the chosen button, or null when nothing is chosen.
     */
    private var selectedRating: Int? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_confidence_rating, this, true)

        ratingButtonContainer = findViewById(R.id.ratingButtonContainer)
        titleView = findViewById(R.id.confidenceRatingTitle)
        // The row starts at the same faded alpha that disable uses; only enable restores full
        // opacity.
        ratingButtonContainer.alpha = 0.34f

        ratingLayouts = arrayListOf(
                findViewById(R.id.noClueRate),
                findViewById(R.id.notReallyRate),
                findViewById(R.id.almostThereRate),
                findViewById(R.id.nailedItRate)
        )

        ratingIcons = arrayListOf(
                findViewById(R.id.noClueRateIcon),
                findViewById(R.id.notReallyRateIcon),
                findViewById(R.id.almostThereRateIcon),
                findViewById(R.id.nailedItRateIcon)
        )

        ratingLabels = listOf(
                findViewById(R.id.noClueRateLabel),
                findViewById(R.id.notReallyRateLabel),
                findViewById(R.id.almostThereRateLabel),
                findViewById(R.id.nailedItRateLabel)
        )

        ratingLayouts.forEachIndexed { i, layoutView ->
            ratingIcons[i].isSelected = false
            ratingIcons[i].text = (i + 1).toString()
            layoutView.setOnClickListener {
                // A tap on the icon that is already selected does nothing, so the listener is not
                // called twice for the same choice.
                if (!ratingIcons[i].isSelected) {
                    selectedView?.isSelected = false
                    selectedView = ratingIcons[i]
                    selectedRating = i
                    selectedView?.let {
                        it.isSelected = true
                        listener?.onRatingSelected(i)
                    }
                }
            }
        }
    }

    /**
     * Deselects every icon and forgets the stored index, but leaves selectedView pointing at the
     * last tapped icon.
     */
    private fun clearIconSelection() {
        ratingLayouts.forEachIndexed { i, _ ->
            ratingIcons[i].isSelected = false
        }

        selectedRating = null
    }

    fun disable() {
        clearIconSelection()

        ratingLayouts.forEach {
            it.isEnabled = false
        }

        ratingButtonContainer.alpha = 0.34f
        titleView.alpha = 0.34f
    }

    fun enable() {
        ratingLayouts.forEach {
            it.isEnabled = true
        }

        ratingButtonContainer.alpha = 1f
        titleView.alpha = 1f
    }

    /**
     * Only the icon at the stored index is deselected; if no rating is stored, no icon changes.
     */
    fun clearSelectedRating() {
        selectedRating?.apply {
            ratingIcons[this].isSelected = false
        }

        selectedRating = null
    }

    //****** Getters *******//

    fun getRatingScale(): Int {
        // This is four after init; after setScale it is the length of the list that
        // arrangeForScale returned.
        return ratingLayouts.size
    }

    fun getSelectedRating(): Int? {
        return selectedRating
    }

    //******* Setters *********//

    fun setLabels(introLabel: String, confidenceRatingLabels: ArrayList<String>) {
        titleView.text = introLabel

        // Extra strings beyond the label count are ignored, and missing ones leave those labels
        // unchanged; for example, two strings relabel only the first two buttons.
        ratingLabels.forEachIndexed { i, labelView ->
            if (i < confidenceRatingLabels.size) {
                labelView.text = confidenceRatingLabels[i]
            }
        }
    }

    fun setConfidenceRatingViewColors(practiceViewColors: StudyColorScheme) {
        titleView.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        for (i in 0 until ratingLabels.size) {
            ratingLabels[i].setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
        }

        // Icon i takes the color at index i + 1, so entry 0 is never used by an icon; with four
        // colors only icons 0 to 2 are tinted, and the last keeps its tint.
        val colors = practiceViewColors.confidenceRatingColors?.toList()

        ratingIcons.forEachIndexed { i, icon ->
            icon.setTextColor(ColorHelper.parseColor(practiceViewColors.textTertiaryColor))
            colors?.apply {
                if (i + 1 < size) {
                    icon.backgroundTintList = ColorStateList.valueOf(ColorHelper.parseColor(this[i + 1]))
                }
            }
        }
    }

    fun setListener(listener: RatingListener) {
        this.listener = listener
    }

    /**
     * Unlike setConfidenceRatingViewColors, colors are taken from index 0, and the list needs at
     * least one entry per icon.
     */
    fun setRatingIconColor(studyConfidenceRatingColors: ArrayList<Int>) {
        for (i in ratingIcons.indices) {
            ratingIcons[i].backgroundTintList = ColorStateList.valueOf(studyConfidenceRatingColors[i])
        }
    }

    /**
     * The lists are rebuilt from the four layout views each time, so repeated calls start from the
     * same full set rather than from an earlier arrangement.
     */
    fun setScale(scale: Int) {
        ratingLayouts = arrayListOf(
                findViewById(R.id.noClueRate),
                findViewById(R.id.notReallyRate),
                findViewById(R.id.almostThereRate),
                findViewById(R.id.nailedItRate)
        )

        ratingIcons = arrayListOf(
                findViewById(R.id.noClueRateIcon),
                findViewById(R.id.notReallyRateIcon),
                findViewById(R.id.almostThereRateIcon),
                findViewById(R.id.nailedItRateIcon)
        )

        val rearranged = ColorHelper.arrangeForScale(ratingLayouts, ratingIcons, scale)

        ratingLayouts = rearranged.first
        ratingIcons = rearranged.second

        // Icons are renumbered from 1 in their new order, and click handlers are attached again so
        // each tap reports its index in the rearranged list.
        ratingLayouts.forEachIndexed { i, layoutView ->
            ratingIcons[i].isSelected = false
            ratingIcons[i].text = (i + 1).toString()
            layoutView.setOnClickListener {
                if (!ratingIcons[i].isSelected) {
                    selectedView?.isSelected = false
                    selectedView = ratingIcons[i]
                    selectedRating = i
                    selectedView?.let {
                        it.isSelected = true
                        listener?.onRatingSelected(i)
                    }
                }
            }
        }
    }

    /**
     * Sets the choice silently: the listener is not called.
     */
    fun setSelectedRating(selectedPosition: Int) {
        ratingLayouts.forEachIndexed { i, _ ->
            ratingIcons[i].isSelected = false
        }
        selectedRating = null

        // A negative position only clears the icons and the stored rating, and leaves the enabled
        // state as it was. Any other value must be below the icon count.
        if (selectedPosition > -1) {
            // A valid position also re-enables the buttons and restores full opacity to the title
            // and button row.
            enable()
            selectedRating = selectedPosition
            selectedView = ratingIcons[selectedPosition]
            ratingIcons[selectedPosition].isSelected = true
        }
    }
}
