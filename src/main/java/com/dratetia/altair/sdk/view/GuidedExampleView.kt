package com.dratetia.altair.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.design.DesignVariant
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import chatbot.listeners.ElementLookup
import chatbot.listeners.StudyToolListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.GuidedExample
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

/**
 * The reader page's guided example (GuidedExampleViewHolder): its question, its steps and its answer,
 * each text part as one selectable MathML row tagged with its resource id, so the page's highlights,
 * search, scaling and page numbers act on those rows the way the other element views do.
 */
class GuidedExampleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    private var guidedExample: GuidedExample? = null
    private var holder: ElementViewHolder? = null
    private var scaleValue = -1f
    private var allCaps = false
    private var selectionEnabled = false
    private var fromQuickView = false
    private var highlightConfig: HighlightConfig? = null
    private var selectionListener: SelectionActionListener? = null
    private var parseListener: ElementLookup? = null
    private var interactiveTapListener: StudyToolListener? = null
    private var themeMode = 0
    private var designVariant = DesignVariant.DESIGN_1
    private val pageNumberView = MathMlTextView(context).apply { visibility = View.GONE }
    private val rows = ArrayList<MathMlTextView>()

    init {
        orientation = VERTICAL
    }

    fun setScaleValue(scaleValue: Float) { this.scaleValue = scaleValue }
    fun setAllCapsValue(allCaps: Boolean) { this.allCaps = allCaps }
    fun setSelectionEnabled(enabled: Boolean) { selectionEnabled = enabled }
    fun setHighlightConfig(highlightConfig: HighlightConfig?) { this.highlightConfig = highlightConfig }
    fun setTextSelectionListener(listener: SelectionActionListener?) { selectionListener = listener }
    fun setTextSelectionListerner(listener: SelectionActionListener?) = setTextSelectionListener(listener)
    fun setFromQuickView(fromQuickView: Boolean) { this.fromQuickView = fromQuickView }
    fun setParseListener(listener: ElementLookup?) { parseListener = listener }
    fun setInteractiveTapListener(listener: StudyToolListener?) { interactiveTapListener = listener }
    fun setThemeMode(themeMode: Int) { this.themeMode = themeMode }
    fun setAppDesignType(designVariant: DesignVariant) { this.designVariant = designVariant }

    /** Builds one row per text part: the question, the steps in order, then the answer. */
    fun bindGuidedExample(holder: ElementViewHolder, guidedExample: GuidedExample?) {
        this.holder = holder
        this.guidedExample = guidedExample
        removeAllViews()
        rows.clear()
        addView(pageNumberView)
        val example = guidedExample ?: return
        val parts = listOfNotNull(example.questionElement) + example.elements + listOfNotNull(example.answerElement)
        for (part in parts.filterIsInstance<Text>()) {
            val row = MathMlTextView(context)
            row.setResourceId(part.resourceId)
            row.setTag(R.string.resource_id, part.resourceId)
            row.setTag(R.string.tag_element, part)
            row.setThemeMode(themeMode)
            row.setAppDesignType(designVariant)
            highlightConfig?.let { row.setHighlightConfig(it) }
            row.setTextIsSelectable(selectionEnabled)
            holder.applyTextContent(row, part)
            addView(row)
            rows.add(row)
        }
    }

    fun applyScale() {
        // A scale of -1 or lower leaves the text size as it is.
        if (scaleValue > -1) ViewUtils.scaleViewText(this, scaleValue, fromQuickView)
    }

    fun applyAllCaps() = ViewUtils.setAllCapsRecursive(this, allCaps)

    fun setLineSpacing(lineSpacing: Float) = ViewUtils.scaleLineSpacing(context, this, lineSpacing)

    fun updatePageNumber(holder: ElementViewHolder, citPageNumber: CitPageNumber) {
        val example = guidedExample ?: return
        holder.applyCitPageNumber(example.resourceId, example.tags, citPageNumber, pageNumberView)
    }

    /** Paints the highlight on each row it covers: from its start in the first, to its end in the last. */
    fun refreshHighlights(highlight: CITHighlight) = paintHighlight(rows, highlight, designVariant, themeMode)

    /** Takes the highlight off the rows it covers. */
    fun applyHighlight(highlight: CITHighlight) = clearHighlight(rows, highlight)

    fun resetHighlightState() = rows.forEach { it.clearHighlights() }

    /** Sets the colour that the next selection in any row takes. */
    fun moveToNextSelection(view: View?, selectionColor: Int) {
        rows.forEach { it.setDefaultSelectionColor(selectionColor) }
    }

    fun selectTextRange(resourceId: String, color: Int, start: Int, end: Int): View? =
        holder?.selectTextRange(this, resourceId, color, start, end)

    fun highlightMatchingText(holder: ElementViewHolder, text: String) {
        rows.forEach { holder.highlightSearchTerm(it, text) }
    }

    val isTextSelected: Boolean
        get() = rows.any { it.isCursorActive }
}

/** The range of [highlight] in [row]: from its start in its first row, to its end in its last (null: not covered). */
private fun highlightRange(row: MathMlTextView, highlight: CITHighlight): Pair<Int, Int>? {
    val ids = highlight.selectedResourceIds ?: return null
    val id = row.resourceId ?: return null
    if (ids.isEmpty() || ids.none { it.equals(id, ignoreCase = true) }) return null
    val start = if (id.equals(ids.first(), ignoreCase = true)) highlight.startOffsetValue else 0
    val end = if (id.equals(ids.last(), ignoreCase = true)) highlight.endOffsetValue else row.text.length
    return start to end
}

/** Draws [highlight] in its colour on the rows it covers (the rows of a guided example or a show/hide). */
internal fun paintHighlight(rows: List<MathMlTextView>, highlight: CITHighlight, designVariant: DesignVariant, themeMode: Int) {
    for (row in rows) {
        val (start, end) = highlightRange(row, highlight) ?: continue
        row.setDefaultSelectionColor(ViewUtils.getHighlightColor(highlight, designVariant, themeMode))
        row.removeSelectionRange(start, end)
        row.addSelectionSpan(start, end - start, highlight.isNoteAdded, false)
    }
}

internal fun clearHighlight(rows: List<MathMlTextView>, highlight: CITHighlight) {
    for (row in rows) {
        val (start, end) = highlightRange(row, highlight) ?: continue
        row.removeSelectionRange(start, end)
    }
}
