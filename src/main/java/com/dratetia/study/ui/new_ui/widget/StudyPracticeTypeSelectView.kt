/*
 * A two-option selector for flashcard or matching practice. The chosen option gets a stroke in the
 * theme's studyButtonTextColor, and the other option gets "#00000000". A user click notifies
 * TypeSelectListener, restyles both selectors and updates the flashcardSelected flag and content
 * descriptions. It then speaks the new description through the accessibility service.
 * setTitleSelection applies the same styling and descriptions from code, without the listener or
 * an announcement. Flashcards start selected.
 */
package com.dratetia.study.ui.new_ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.study.R
import study.view.ViewUtils2 as ViewUtils

class StudyPracticeTypeSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val flashcardSelector: ConstraintLayout
    private val matchingSelector: ConstraintLayout
    /**
     * Starts as true to match the styling applied in init. Each path that changes it then calls
     * setAccessibility, so the descriptions follow the flag.
     */
    private var flashcardSelected: Boolean = true
    private var listener: TypeSelectListener? = null
    private val borderColor = ViewUtils.resolveColorAttribute(context, R.attr.studyButtonTextColor)
    private var matchingDisableView: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_study_practice_type_selector, this, true)

        flashcardSelector = findViewById(R.id.selectorFlashcard)
        matchingSelector = findViewById(R.id.selectorMatching)
        // Must run after both selectors are found, because setAccessibility writes their content
        // descriptions and would dereference unset fields if called earlier.
        setAccessibility(flashcardSelected)
        matchingDisableView = findViewById(R.id.disableViewMatching)

        val borderColor = ViewUtils.resolveColorAttribute(context, R.attr.studyButtonTextColor)
        applyBorderColor(flashcardSelector, borderColor)
        applyBorderColor(matchingSelector, "#00000000")

        flashcardSelector.setOnClickListener { view ->
            listener?.onFlashcardSelected()
            applyBorderColor(flashcardSelector, borderColor)
            applyBorderColor(matchingSelector, "#00000000")

            flashcardSelected = true
            setAccessibility(flashcardSelected)
            // Read after setAccessibility, so the announcement carries the new state, e.g.
            // "Flashcards Section selected." rather than the old unselected text.
            val announcementText = view.contentDescription.toString()
            this.context?.let {
                val am = it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                // The announcement event is only built and sent while the accessibility service is
                // enabled. Otherwise the selection still changes, but silently.
                if (am.isEnabled) {
                    val event: AccessibilityEvent =
                        AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                    event.text.add(announcementText)
                    am.sendAccessibilityEvent(event)
                }
            }
        }
        matchingSelector.setOnClickListener { view ->
            listener?.onMatchingSelected()
            applyBorderColor(matchingSelector, borderColor)
            applyBorderColor(flashcardSelector, "#00000000")

            flashcardSelected = false
            setAccessibility(flashcardSelected)
            val announcementText = view.contentDescription.toString()
            this.context?.let {
                val am = it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                if (am.isEnabled) {
                    val event: AccessibilityEvent =
                        AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
                    event.text.add(announcementText)
                    am.sendAccessibilityEvent(event)
                }
            }
        }
    }

    /**
     * Strokes the view through ViewUtils.applyStrokeColor, passing the color string unchanged and
     * dpToPx(context, 2) as the size argument.
     */
    private fun applyBorderColor(view: View, borderColor: String) {
        ViewUtils.applyStrokeColor(view, borderColor, ViewUtils.dpToPx(context, 2))
    }

    /**
     * Both descriptions come from one flag, so they can never both say selected. For example, true
     * gives "Flashcards Section selected." and "Matching Section unselected.".
     */
    private fun setAccessibility(isFlashcardSelected: Boolean) {
        flashcardSelector.contentDescription = "Flashcards Section ${if (isFlashcardSelected) "selected." else "unselected."}"
        matchingSelector.contentDescription = "Matching Section ${if (!isFlashcardSelected) "selected." else "unselected."}"
    }

    fun setListener(listener: TypeSelectListener) {
        this.listener = listener
    }

    interface TypeSelectListener {
        fun onFlashcardSelected()
        fun onMatchingSelected()
    }

    /**
     * Updates the state from code. The listener is not called and no announcement is sent, so
     * callers must handle any follow-up themselves.
     */
    fun setTitleSelection(selectMatching: Boolean) {
        if (selectMatching) {
            applyBorderColor(matchingSelector,borderColor)
            applyBorderColor(flashcardSelector,"#00000000")
            flashcardSelected = false
        } else {
            applyBorderColor(flashcardSelector,borderColor)
            applyBorderColor(matchingSelector,"#00000000")
            flashcardSelected = true
        }
        setAccessibility(flashcardSelected)
    }
}
