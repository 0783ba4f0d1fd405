/*
 * Defines a link span over question or equation text. A click gathers the span's range, the card
 * and view positions from the TextView tag, and an on-screen anchor point, then posts them
 * together as an EquationSpanData on EventBus. The three constructors differ only in whether a
 * LaTeX format or an equation label is stored, and the question id is also the span's URL.
 * Click-time values are kept in fields, so a later click where the tag or text lacks them reuses
 * the earlier values.
 */
package com.dratetia.assessment.utils

import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import app.equation.EquationSpanData
import embedded.assessment.EmbeddedAssessmentView
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import de.greenrobot.event.EventBus

/**
 * The URL is the question id. A click posts an EquationSpanData on EventBus rather than opening
 * it.
 */
class QuestionClickableSpan : URLSpan {
    private var questionType: String
    private var questionId: String
    private var assessmentItemId: String? = null
    private var spanPosition: Int = 0
    private var spannable: Spannable? = null
    private var spanStart: Int = 0
    private var spanEnd: Int = 0
    private var latexFormat: String? = null
    private var eqLabel : String? = null
    private var textColor: Int = 0
    /**
     * This and viewPosition stay -1 until a click finds CardPositionData in the view's tag; later
     * clicks without it keep the last value.
     */
    private var cardPosition: Int = -1
    private var viewPosition: Int = -1

    constructor(questionType: String, questionId: String, spanPosition: Int, latexFormat: String,
                textColor: Int ) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.spanPosition = spanPosition
        this.latexFormat = latexFormat
        this.textColor = textColor
    }

    constructor(
        questionType: String, questionId: String, spanPosition: Int,
        textColor: Int
    ) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.spanPosition = spanPosition
        this.textColor = textColor
    }

    constructor(
        questionType: String, questionId: String, spanPosition: Int,
        textColor: Int,eqLabel: String
    ) : super(questionId) {
        this.questionType = questionType
        this.questionId = questionId
        this.spanPosition = spanPosition
        this.textColor = textColor
        this.eqLabel = eqLabel
    }

    /**
     * Finds where a popup should anchor, in screen pixels. The span's line bounds are shifted by
     * the view's screen location, scroll and compound padding, and the width comes from the
     * horizontal offsets of the span's start and end. Y is the line's bottom. X is the span's
     * centre when the span fits on one line, else its left edge. For example, a span whose left
     * reaches 148 and that is 60 px wide gets right 208 and X 178.
     */
    private fun computeAnchorPosition(parentTextView: TextView): Pair<Int, Int>? {
        val span = Rect()
        val text = parentTextView.text as SpannableString
        val layout = parentTextView.layout
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        val left = layout.getPrimaryHorizontal(start.toDouble().toInt())
        val right = layout.getPrimaryHorizontal(end.toDouble().toInt())
        val spanNumberOfLines = layout.getLineForOffset(start.toDouble().toInt()) != layout.getLineForOffset(end.toDouble().toInt())
        var lineStart = layout.getLineForOffset(start.toDouble().toInt())
        layout.getLineBounds(lineStart, span) // For the case if span is in more than one line
        val screenPosition = IntArray(2)
        parentTextView.getLocationOnScreen(screenPosition)
        val yOffset = screenPosition[1] - parentTextView.scrollY + parentTextView.compoundPaddingTop
        span.top += yOffset
        span.bottom += yOffset
        span.left += (screenPosition[0] + left + parentTextView.compoundPaddingLeft - parentTextView.scrollX).toInt()
        span.right = (span.left + right - left).toInt()
        val popupPositionX = if (spanNumberOfLines) span.left else (span.right + span.left) / 2
        val popupPositionY = span.bottom
        return Pair(popupPositionX, popupPositionY)
    }

    fun setAssessmentItemId(assessmentItemId: String) {
        this.assessmentItemId = assessmentItemId
    }

    override fun onClick(widget: View) {
        widget as TextView
        with(widget.tag) {
    if (this is CardPositionData){
        this@QuestionClickableSpan.cardPosition = this.cardPosition
        this@QuestionClickableSpan.viewPosition = this.viewPosition
    }
}
        with(widget.text) {
            if (this is Spannable) {
                spannable = this
                spanStart = (spannable)!!.getSpanStart(this@QuestionClickableSpan)
                spanEnd = (spannable)!!.getSpanEnd(this@QuestionClickableSpan)
            }
        }
        // The item id is pushed to EmbeddedAssessmentView only when set and non-empty; otherwise
        // that tag is left unchanged.
        if (!TextUtils.isEmpty(assessmentItemId)) {
            EmbeddedAssessmentView.setTag(assessmentItemId)
        }
        val anchorData = computeAnchorPosition(widget)
        val popupPosition = EquationSpanData(questionId, questionType, latexFormat,spannable, cardPosition,
            viewPosition, eqLabel,spanStart, spanEnd, spanPosition, anchorData).apply {
            textView = widget
        }
        EventBus.getDefault().post(popupPosition)
    }

    /**
     * With a text colour of 0 the base styling is skipped entirely; otherwise the span is drawn in
     * textColor without the link underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        if (textColor != 0) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = textColor
        }
    }

    companion object {
        private val TAG = QuestionClickableSpan::class.java.simpleName
    }
}
