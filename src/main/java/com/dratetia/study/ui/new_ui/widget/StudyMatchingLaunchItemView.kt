/*
 * Shows a practice button whose clicks go to a LaunchListener, and lets the caller enable or
 * disable that button from the card count and filter state.
 */
package com.dratetia.study.ui.new_ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dratetia.study.R

class StudyMatchingLaunchItemView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val practiceButton: AppCompatTextView

    init {
        View.inflate(context, R.layout.view_study_matching_launch_item, this)
        practiceButton = findViewById<AppCompatTextView>(R.id.btn_practice).apply {
            setOnClickListener {
                // The listener is read at click time, so it can be set any time after
                // construction; while it is null, a click does nothing.
                listener?.onPracticeClicked()
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The button is enabled only when filters are selected and at least one card matches. For
     * example, 0 cards with filters, or 5 cards without filters, leave it disabled whatever
     * hasMyCardFilter is.
     */
    fun updateButtonEnabled(cardCount: Int, hasSelectedFilters: Boolean, hasMyCardFilter: Boolean) {
        if (hasSelectedFilters && cardCount > 0) {
            practiceButton.isEnabled = true
        } else if (hasMyCardFilter) {
            practiceButton.isEnabled = false
        } else {
            practiceButton.isEnabled = false
        }
    }

    interface LaunchListener {
        fun onPracticeClicked()
    }

    private var listener: LaunchListener? = null

    fun setListener(listener: LaunchListener) {
        this.listener = listener
    }
}
