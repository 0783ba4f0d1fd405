/*
 * Marks a vocab label in a TextView. A tap posts an EquationSpanData event on the default EventBus
 * with the question ids, the card and view positions from the view's tag, and the span's bounds in
 * the text. startVocabDrag drags the label with a fixed-size shadow. Positions and bounds live in
 * fields, so a click without a CardPositionData tag or Spannable text reuses earlier values.
 */
package assessment.ui2

import android.content.ClipData
import android.text.Spannable
import android.text.Spanned
import android.text.TextPaint
import android.view.View
import android.widget.TextView
import app.di2.AssessmentSdk
import app.equation.EquationSpanData
import app.vocab.ui.CustomDragShadowBuilder
import com.dratetia.assessment.tdxassessment.response.ParseUtil.CardPositionData
import de.greenrobot.event.EventBus
class VocabSpan(
    private val questionType: String,
    private val questionId: String,
    private val spanPosition: Int,
    private val textColor: Int
) : BaseClickableSpan() {
    companion object {
        private val TAG: String = VocabSpan::class.java.simpleName
    }

    private var contentId: String? = null
    private var selectionStart = 0
    private var selectionEnd = 0
    private var cardPosition = -1
    private var viewPosition = -1
    private var spannable: Spannable? = null
    private var eqLabel: String? = null


    /**
     * eqLabel, used in the drag clip and the posted event, is set only through this constructor.
     */
    constructor(
        questionType: String,
        questionId: String,
        spanPosition: Int,
        textColor: Int,
        eqLabel: String
    ) : this(questionType, questionId, spanPosition, textColor) {
        this.eqLabel = eqLabel
    }

    fun startVocabDrag(widget: View?, xPos: Int?, yPos: Int?) {
        widget?.let {
            // The widget must be a TextView; a null widget does nothing.
            val textView = widget as TextView
            if (textView.text is Spanned) {

                val x = xPos ?: -1
                val y = yPos ?: -1

                // Converts view coordinates to text coordinates: x 100 with 16 px of left padding
                // and no scroll gives 84; a null position becomes -1 first.
                var touchX: Int = x - textView.totalPaddingLeft
                var touchY: Int = y - textView.totalPaddingTop
                touchX += textView.scrollX
                touchY += textView.scrollY

                // Shadow box of 167dp x 18dp starting at the touch point
                val screenDensity =
                    AssessmentSdk.getInstance().context.getResources().getDisplayMetrics().density
                val left = touchX
                // At density 2.0 the box is 334 px wide and 36 px tall; adding 0.5 before
                // truncating rounds to the nearest pixel.
                val right = left + (167 * screenDensity + 0.5f).toInt()
                val top = touchY
                val bottom = top + (18 * screenDensity + 0.5f).toInt()
                val shadowBuilder = CustomDragShadowBuilder(
                    it,
                    left,
                    top,
                    right,
                    bottom,
                    eqLabel
                )

                val data = ClipData.newPlainText(questionId, "vocab~" + eqLabel)
                // The view itself is passed as local state, which drop targets can read from the
                // drag event; the flags are 0.
                it.startDragAndDrop(data, shadowBuilder, it, 0)

            }
        }
    }


    override fun onClick(widget: View) {
        val tv = widget as TextView
        (tv.tag as? CardPositionData)?.let {
            cardPosition = it.cardPosition
            viewPosition = it.viewPosition
        }

        if (tv.text is Spannable) {
            spannable = tv.text as Spannable
            // getSpanStart and getSpanEnd return -1 when this span is not attached to the text.
            selectionStart = spannable!!.getSpanStart(this)
            selectionEnd = (spannable as Spanned).getSpanEnd(this)
        }

        EventBus.getDefault().post(
            EquationSpanData(
                questionId,
                questionType,
                contentId,
                spannable,
                cardPosition,
                viewPosition,
                eqLabel,
                selectionStart,
                selectionEnd,
                spanPosition
            )
        )
    }

    override fun updateDrawState(ds: TextPaint) {
        // A zero textColor leaves the paint untouched; otherwise the base style is applied, the
        // underline is removed and the color is set.
        if (0 != textColor) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
            ds.color = textColor
        }
    }
}
