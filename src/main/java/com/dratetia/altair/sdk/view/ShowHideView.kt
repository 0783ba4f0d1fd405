package com.dratetia.altair.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.design.DesignVariant
import chatbot.listeners.ItemClickListener
import app.model3.CitPageNumber
import app.selection.SelectionActionListener
import chatbot.listeners.ElementClickListener
import chatbot.listeners.ElementLookup
import chatbot.listeners.StudyToolListener
import chatbot.listeners.TextSelectionListener
import chatbot.listeners.ViewStateListener
import com.dratetia.altair.sdk.R
import com.dratetia.altair.sdk.annotations.modal.CITHighlight
import com.dratetia.altair.sdk.model.DivParagraphElement
import com.dratetia.altair.sdk.model.Element
import com.dratetia.altair.sdk.model.HighlightConfig
import com.dratetia.altair.sdk.model.ShowHideElement
import com.dratetia.altair.sdk.model.ShowHideViewState
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils
import com.dratetia.aquila.media.novy.view.NVPEmbeddedView
import assessment.ui2.ProgramKind

/**
 * The reader page's show/hide (ShowHideCiteViewHolder): the question rows, a button that shows or
 * hides the answer rows, and the answer rows. Each text part is one selectable MathML row tagged
 * with its resource id, so highlights, search, scaling and page numbers act on the rows; a toggle
 * is handed to the state listener as a ShowHideViewState so the page can restore it.
 */
class ShowHideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val questionContainer = LinearLayout(context).apply { orientation = VERTICAL }
    val answerContainer = LinearLayout(context).apply { orientation = VERTICAL }
    private val toggleButton = Button(context)
    private val pageNumberView = MathMlTextView(context).apply { visibility = View.GONE }
    private val rows = ArrayList<MathMlTextView>()
    private var element: ShowHideElement? = null
    private var holder: ElementViewHolder? = null
    private var scaleValue = -1f
    private var allCaps = false
    private var lineSpacing = 0f
    private var flashCardEnabled = false
    private var interactiveAnnotable = false
    private var highlightConfig: HighlightConfig? = null
    private var themeMode = 0
    private var designVariant = DesignVariant.DESIGN_1
    private var interactiveTapListener: StudyToolListener? = null
    private var selectionListener: SelectionActionListener? = null
    private var customHighlightListener: TextSelectionListener? = null
    private var showHideHighlightListener: ElementClickListener? = null
    private var pipCallback: NVPEmbeddedView.PipCallback? = null
    private var parseListener: ElementLookup? = null
    private var stateChangeListener: ViewStateListener? = null
    private var itemClickListener: ItemClickListener? = null
    private var programKind: ProgramKind? = null
    private var bookResourceId: String? = null
    private var aiStudyToolIconResourceId: Int? = null

    init {
        orientation = VERTICAL
        addView(pageNumberView)
        addView(questionContainer)
        addView(toggleButton)
        addView(answerContainer)
        toggleButton.setOnClickListener { setAnswerVisible(answerContainer.visibility != View.VISIBLE, true) }
    }

    fun setScaleValue(scaleValue: Float) { this.scaleValue = scaleValue }
    fun setFlashCardEnabled(enabled: Boolean) { flashCardEnabled = enabled }
    fun setAllCapsValue(allCaps: Boolean) { this.allCaps = allCaps }
    fun setHighlightConfig(highlightConfig: HighlightConfig?) { this.highlightConfig = highlightConfig }
    fun applyViewConfig(highlightConfig: HighlightConfig?) = setHighlightConfig(highlightConfig)
    fun setThemeMode(themeMode: Int) { this.themeMode = themeMode }
    fun setInteractiveTapListener(listener: StudyToolListener?) { interactiveTapListener = listener }
    fun setTextSelectionListerner(listener: SelectionActionListener?) { selectionListener = listener }
    fun setCustomHighlightListener(listener: TextSelectionListener?) { customHighlightListener = listener }
    fun setShowHideHighlightListener(listener: ElementClickListener?) { showHideHighlightListener = listener }
    fun setPipCallback(callback: NVPEmbeddedView.PipCallback?) { pipCallback = callback }
    fun setParseListener(listener: ElementLookup?) { parseListener = listener }
    fun setInteractiveAnnotabale(annotable: Boolean) { interactiveAnnotable = annotable }
    fun setStateChangeListener(listener: ViewStateListener?) { stateChangeListener = listener }
    fun setAppDesignType(designVariant: DesignVariant) { this.designVariant = designVariant }
    fun setBrisaBexImageResourceId(resourceId: Int?) { aiStudyToolIconResourceId = resourceId }

    fun setResourceContext(itemClickListener: ItemClickListener?, programKind: ProgramKind?, resourceId: String?) {
        this.itemClickListener = itemClickListener
        this.programKind = programKind
        this.bookResourceId = resourceId
    }

    /** Builds the question rows (the shown parts, else the title) and the answer rows (the hidden parts, else the body). */
    fun bindElement(holder: ElementViewHolder, element: ShowHideElement?) {
        this.holder = holder
        this.element = element
        rows.clear()
        questionContainer.removeAllViews()
        answerContainer.removeAllViews()
        val showHide = element ?: return
        val question: List<Element> = showHide.showElements.ifEmpty { listOfNotNull(showHide.titleElement) }
        val answer: List<Element> = showHide.hideElements.ifEmpty { listOfNotNull(showHide.body) }
        question.forEach { addRow(questionContainer, holder, it) }
        answer.forEach { addRow(answerContainer, holder, it) }
        // The answer starts hidden; the button shows it.
        setAnswerVisible(false, false)
    }

    private fun addRow(container: LinearLayout, holder: ElementViewHolder, part: Element) {
        // A paragraph shows its text children; other parts are not drawn here.
        val texts = if (part is Text) listOf(part) else (part as? DivParagraphElement)?.children?.filterIsInstance<Text>().orEmpty()
        for (text in texts) {
            val row = MathMlTextView(context)
            row.setResourceId(text.resourceId)
            row.setTag(R.string.resource_id, text.resourceId)
            row.setTag(R.string.tag_element, text)
            row.setThemeMode(themeMode)
            row.setAppDesignType(designVariant)
            highlightConfig?.let { row.setHighlightConfig(it) }
            // attached first: applyTextContent sets the style's margins on the row's layout params
            container.addView(row)
            holder.applyTextContent(row, text)
            rows.add(row)
        }
    }

    private fun setAnswerVisible(visible: Boolean, notify: Boolean) {
        answerContainer.visibility = if (visible) View.VISIBLE else View.GONE
        val label = if (visible) element?.hideLabel ?: context.getString(R.string.show_hide_hide)
        else element?.showLabel ?: context.getString(R.string.show_hide_show)
        toggleButton.text = label
        if (notify) {
            stateChangeListener?.onViewStateChanged(ShowHideViewState(element?.label2 ?: "", label, visible))
        }
    }

    /** Restores a toggle the page saved (see ContentAdapter's view states). */
    fun restoreState(state: ShowHideViewState) = setAnswerVisible(state.isAnswerVisible, false)

    fun bindPageNumber(holder: ElementViewHolder, citPageNumber: CitPageNumber) {
        val showHide = element ?: return
        holder.applyCitPageNumber(showHide.resourceId, showHide.tags, citPageNumber, pageNumberView)
    }

    /** The holder's clearing call (addHighlight): takes the highlight off its rows. */
    fun applyHighlight(highlight: CITHighlight) = clearHighlight(rows, highlight)

    /** The holder's painting call (removeHighlight, the name the page list paints with). */
    fun removeHighlight(highlight: CITHighlight?) {
        if (highlight != null) paintHighlight(rows, highlight, designVariant, themeMode)
    }

    fun bindResource(holder: ElementViewHolder, searchText: String?) {
        if (!searchText.isNullOrEmpty()) rows.forEach { holder.highlightSearchTerm(it, searchText) }
    }

    fun refreshContent() {
        // A scale of -1 or lower leaves the text size as it is.
        if (scaleValue > -1) ViewUtils.scaleViewText(this, scaleValue, false)
    }

    fun releaseContent() = ViewUtils.setAllCapsRecursive(this, allCaps)

    fun setLineSpacing(lineSpacing: Float) {
        this.lineSpacing = lineSpacing
        ViewUtils.scaleLineSpacing(context, this, lineSpacing)
    }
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
